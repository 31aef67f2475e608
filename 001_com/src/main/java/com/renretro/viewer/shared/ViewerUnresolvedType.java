/*
 * Model type known only by a name, which is the text after the last dash of the given identifier.
 * It answers every query as a nonexistent, non-navigable, top-level type with no package, members,
 * supertypes, subtypes or dependencies. The collection getters build a new empty collection on
 * each call. That name also serves as the element name, member identifier, fully qualified name
 * and parameterized name.
 */
package com.renretro.viewer.shared;

import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMemberFilter;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewerUnresolvedType implements IModelType, Serializable {
	private static final long serialVersionUID = -3150299270433670030L;

	private String identifier;
	
	/**
	 * Leaves identifier null, so every name getter returns null.
	 */
	public ViewerUnresolvedType (){}
	
	/**
	 * For "a-b-c" the name is "c". With no dash, lastIndexOf gives -1 and the whole identifier is
	 * kept. A null identifier throws NullPointerException.
	 */
	public ViewerUnresolvedType (String identifier){
		int lastDashIndex = identifier.lastIndexOf( "-" );
		this.identifier = identifier.substring( lastDashIndex +1 );
	}
	
	public boolean exists() {
		return false;
	}

	public boolean isBinary() {
		return false;
	}

	public boolean isDeprecated() {
		return false;
	}

	public boolean isModified( String currentStamp ) {
		return false;
	}

	public boolean isIDENavigable() {
		return false;
	}

	public IModelType getDeclaringType() {
		return null;
	}

	public String getElementName() {
		return identifier;
	}

	public List< IModelMember > findOwnedElements(
			boolean includingHiddenMembers, IModelMemberFilter filter ) {
		return new ArrayList<IModelMember> (); // should be empty
	}

	public String getModelMemberIdentifier() {
		return identifier;
	}

	/**
	 * Icon id 0 is returned for every instance.
	 */
	public int getSerializedIconId() {
		return 0;
	}

	public boolean isInterface() {
		return false;
	}

	public boolean isEnum() {
		return false;
	}

	public boolean isClass() {
		return false;
	}

	/**
	 * Because it reports itself as top level, getOutermostType returns this object.
	 */
	public boolean isTopLevel() {
		return true;
	}

	public boolean isPrimitive() {
		return false;
	}

	public boolean hasOutwardDependencyTo( IModelType modelType ) {
		return false;
	}

	public String getFullyQualifiedName() {
		return identifier;
	}

	public String getPackageName() {
		return "";
	}

	/**
	 * Unlike the other getters, this one has no fallback value and always throws.
	 */
	public String getJavaProjectName() {
		throw new UnsupportedOperationException();
	}

	public String getInheritanceRelationshipTo( IModelType supertype ) {
		return "unknown"; // TODO have some decent value or remove this code
	}

	public List< IModelField > getFields() {
		return new ArrayList<IModelField> ();
	}

	public List< IModelMethod > getMethods() {
		return new ArrayList<IModelMethod> ();
	}

	public List< IModelType > getTypes() {
		return new ArrayList<IModelType> ();
	}

	/**
	 * A timestamp of 0 is returned regardless of the stamp or state.
	 */
	public long getResourceLocalTimeStamp() {
		return 0;
	}

	public IModelType getOutermostType() {
		return this;
	}

	public Set< IModelType > getSubTypes( boolean includingMembers ) {
		return new HashSet<IModelType>();
	}

	public Set< IModelType > getSuperTypes( boolean includingMembers ) {
		return new HashSet<IModelType>();
	}

	public Set< IModelType > getOutwardDependencies() {
		return new HashSet<IModelType>();
	}

	public Set< IModelType > getInwardDependencies() {
		return new HashSet<IModelType>();
	}

	public String getParameterizedName( boolean typeVariables ) {
		return identifier;
	}

}
