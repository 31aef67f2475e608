/*
 * Provides one shared IModelType instance for each Java primitive keyword and for void, so
 * serialized members can point at a constant rather than building a new type object. The methods
 * that report a name return the keyword. getModelMemberIdentifier prefixes the keyword with
 * "primitive-type-", and fromModelMemberID maps such an identifier back to the matching constant.
 * Queries about structure, hierarchy, dependencies, project, timestamp or icon throw
 * UnsupportedOperationException. The flag methods give fixed answers: the type exists, is binary,
 * is top-level and is primitive, and is not a class, interface or enum.
 */
package com.renretro.model.common.serialized;

import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMemberFilter;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * This implementation of {@link IModelType} is static because primitive
 * types are really static elements of Java language. The enumerated values
 * that are available on this class are then used with serialized members
 * instead of instantiating one-by-one.
 */
public class SerializedPrimitive implements IModelType, Serializable {

	private static final long serialVersionUID = -7429538179052975528L;

	/**
	 * Holds the keyword, such as "int". It is returned by getElementName, getFullyQualifiedName
	 * and getParameterizedName, and it is the suffix of the member identifier.
	 */
	private String source;
	
	public static final SerializedPrimitive BOOLEAN = new SerializedPrimitive("boolean"); 
	public static final SerializedPrimitive BYTE = new SerializedPrimitive("byte"); 
	public static final SerializedPrimitive CHAR = new SerializedPrimitive("char"); 
	public static final SerializedPrimitive DOUBLE = new SerializedPrimitive("double");
	public static final SerializedPrimitive FLOAT = new SerializedPrimitive("float");
	public static final SerializedPrimitive INT = new SerializedPrimitive("int"); 
	public static final SerializedPrimitive LONG = new SerializedPrimitive("long"); 
	public static final SerializedPrimitive SHORT = new SerializedPrimitive("short"); 
	public static final SerializedPrimitive VOID = new SerializedPrimitive("void"); 
	
	public SerializedPrimitive() { }
	
	/**
	 * Only identifiers for primitives are valid as constructor arguments.
	 * This will be used only by the constants defined above.
	 */
	private SerializedPrimitive(String source) {
		this.source = source;
	}
	
	/**
	 * Will return enumerated primitive from a valid primitive identifier.
	 */
	public static IModelType fromModelMemberID(String id) {
		// Matching is exact and case-sensitive, and equals is called on id, so a null id throws
		// NullPointerException. For example, "primitive-type-int" returns INT, the same object on
		// every call.
		if (id.equals("primitive-type-boolean")) {
			return BOOLEAN;
		}
		if (id.equals("primitive-type-byte")) {
			return BYTE;
		}
		if (id.equals("primitive-type-char")) {
			return CHAR;
		}
		if (id.equals("primitive-type-double")) {
			return DOUBLE;
		}
		if (id.equals("primitive-type-float")) {
			return FLOAT;
		}
		if (id.equals("primitive-type-int")) {
			return INT;
		}
		if (id.equals("primitive-type-long")) {
			return LONG;
		}
		if (id.equals("primitive-type-short")) {
			return SHORT;
		}
		if (id.equals("primitive-type-void")) {
			return VOID;
		}
		// Any other string ends here, including a bare keyword such as "int" without the prefix,
		// or a non-primitive name.
		throw new IllegalArgumentException("No matching primitive found for " + id);
	}
	
	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public boolean isBinary() {
		return true;
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}

	@Override
	public boolean isModified(String modifier) {
		return false;
	}

	@Override
	public boolean isIDENavigable() {
		return false;
	}

	@Override
	public IModelType getDeclaringType() {
		// A primitive has no enclosing type, which matches isTopLevel returning true and
		// getOutermostType returning this.
		return null;
	}

	@Override
	public String getElementName() {
		return source;
	}

	@Override
	public List<IModelMember> findOwnedElements(boolean recursive, IModelMemberFilter filter) {
		// This throws instead of returning an empty list, so code that walks owned elements must
		// not pass a primitive here.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getModelMemberIdentifier() {
		// For example, LONG gives "primitive-type-long", and fromModelMemberID turns that back
		// into LONG.
		return "primitive-type-" + source;
	}

	@Override
	public int getSerializedIconId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isInterface() {
		return false;
	}

	@Override
	public boolean isEnum() {
		return false;
	}

	@Override
	public boolean isClass() {
		return false;
	}

	@Override
	public boolean isTopLevel() {
		return true;
	}

	@Override
	public boolean isPrimitive() {
		return true;
	}

	@Override
	public boolean hasOutwardDependencyTo(IModelType modelType) {
		return false;
	}

	@Override
	public String getFullyQualifiedName() {
		return source;
	}

	@Override
	public String getPackageName() {
		// The package name is the empty string rather than null.
		return "";
	}

	@Override
	public String getJavaProjectName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getInheritanceRelationshipTo(IModelType supertype) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IModelField> getFields() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IModelMethod> getMethods() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IModelType> getTypes() {
		throw new UnsupportedOperationException();
	}

	@Override
	public long getResourceLocalTimeStamp() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IModelType getOutermostType() {
		return this;
	}

	@Override
	public Set<IModelType> getSubTypes(boolean recursively) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<IModelType> getSuperTypes(boolean recursively) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<IModelType> getOutwardDependencies() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<IModelType> getInwardDependencies() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getParameterizedName(boolean fullyQualify) {
		// fullyQualify is ignored because a primitive keyword has no qualifier to strip.
		return source;
	}
	
}
