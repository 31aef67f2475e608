/*
 * Builds a serializable snapshot of an IModelType. The constructor copies the scalar properties,
 * recursively snapshots owned fields, methods and nested types, and for non-shallow types stores
 * each related type only as an identifier key, registering it with the type register as shallow.
 * After deserialization, loadReferences must be called to resolve keys into objects through an
 * ITypeLoader. It always resolves the outermost type and the owned members, but resolves the
 * relationship sets only for non-shallow types and only on the first call. Until then,
 * getOutermostType and the relationship getters return null.
 */
package com.renretro.model.common.serialized;

import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMemberFilter;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.util.ListSet;
import com.renretro.model.common.util.TypeNameUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A serialized type contains its owned fields, methods and nested types
 * as serialized members. Relationships to other types (dependencies,
 * supertypes and subtypes) are kept as keys instead, so that the client
 * can resolve and then share references in loadReferences.
 */
public class SerializedType extends SerializedMember implements IModelType{

	private static final long serialVersionUID = -6658786437560155088L;
	
	private boolean isInterface, isEnum, isClass, primitive;
	private String fullyQualifiedName, packageName, javaProjectName, 
		outermostTypeKey, parameterizedName;
	/**
	 * These keys are model member identifiers. They are created empty before the shallow check, so
	 * a shallow type carries empty, non-null key sets.
	 */
	private Set<String> outwardDependencyKeys, inwardDependencyKeys, 
		recursiveSupertypeKeys, nonRecursiveSupertypeKeys, 
		recursiveSubtypeKeys, nonRecursiveSubtypeKeys; 
	private List<IModelField> ownedFields;
	private List<IModelMethod> ownedMethods;
	private List<IModelType> ownedTypes;
	private IModelType outermostType;
	/**
	 * These are the resolved counterparts of the key sets. They stay null until loadReferences
	 * runs on a non-shallow type.
	 */
	private Set<IModelType> outwardDependencies, recursiveSupertypes, inwardDependencies,
		nonRecursiveSupertypes, recursiveSubtypes, nonRecursiveSubtypes;
	
	public SerializedType() {
		
	}
	
	public SerializedType(IModelType source, ITypeRegister typeRegister, IIconSerializer iconSerializer,
			String declaringTypeKey, IFilterResultProvider filterResultProvider) {
		// The icon id is computed from the source by the serializer and handed to the superclass,
		// rather than being stored here.
		super(source, typeRegister, iconSerializer.getSerializedIconId(source), declaringTypeKey, filterResultProvider);
		this.fullyQualifiedName = source.getFullyQualifiedName();
		checkNotNullOrEmpty(fullyQualifiedName, "type fully qualified name");
		this.isInterface = source.isInterface();
		this.isEnum = source.isEnum();
		this.isClass = source.isClass();
		this.primitive = source.isPrimitive();
		this.packageName = source.getPackageName();
		javaProjectName = source.getJavaProjectName();
		checkNotNullOrEmpty(javaProjectName, "type project name");
		// The outermost type is kept as a key and resolved into an object only in loadReferences.
		this.outermostTypeKey = source.getOutermostType().getModelMemberIdentifier();
		checkNotNullOrEmpty(outermostTypeKey, "type outermost type");
		//Fields
		this.ownedFields = new ArrayList<IModelField>() ;
		for (IModelField field : source.getFields()) {
			// Each field receives this type's identifier as its declaring-type key, so a child
			// refers to its owner by key, not by object.
			ownedFields.add(new SerializedField(field, typeRegister, 
					iconSerializer.getSerializedIconId(field), source.getModelMemberIdentifier(), filterResultProvider));
		}
		//Methods
		this.ownedMethods = new ArrayList<IModelMethod>();
		for (IModelMethod method : source.getMethods()) {
			// Members named "<cinit>" or "<init>" never appear in getMethods or findOwnedElements.
			if (method.getElementName().equals("<cinit>") || 
					method.getElementName().equals("<init>")) {
				//skip the cinit and init methods
				continue;
			}
			ownedMethods.add(new SerializedMethod(method, typeRegister,
					iconSerializer.getSerializedIconId(method), source.getModelMemberIdentifier(), filterResultProvider));
		}
		//Nested types
		this.ownedTypes = new ArrayList<IModelType>();
		for (IModelType type : source.getTypes()) {
			// Nested types recurse through this same constructor with the same register,
			// serializer and filter provider, so each one keys its own relationships.
			ownedTypes.add(new SerializedType(type, typeRegister, iconSerializer, 
					source.getModelMemberIdentifier(), filterResultProvider));
		}
		//Parameterized name
		this.parameterizedName = source.getParameterizedName(true);
		// The name is fetched fully qualified, and the unqualified form is derived on demand in
		// getParameterizedName.
		checkNotNullOrEmpty(parameterizedName, "type parameterized name");
		//Relationships
		outwardDependencyKeys = new HashSet<String>();
		inwardDependencyKeys = new HashSet<String>();
		recursiveSupertypeKeys = new HashSet<String>();
		nonRecursiveSupertypeKeys = new HashSet<String>();
		recursiveSubtypeKeys = new HashSet<String>();
		nonRecursiveSubtypeKeys = new HashSet<String>();
		if (isShallow()) {
			/**
			 * We need to avoid walking all the deep-linked graph in case
			 * we are making a shallow serialized model.
			 */
			return;
		}
		for (IModelType outwardDependency : source.getOutwardDependencies()) {
			outwardDependencyKeys.add(outwardDependency.getModelMemberIdentifier());
			// Each related type is handed to the register as a shallow type, and its key here is
			// resolved by the loader later.
			typeRegister.addShallowType(outwardDependency);
		}
		for (IModelType inwardDependency : source.getInwardDependencies()) {
			inwardDependencyKeys.add(inwardDependency.getModelMemberIdentifier());
			typeRegister.addShallowType(inwardDependency);
		}
		for (IModelType supertype : source.getSuperTypes(true)) {
			recursiveSupertypeKeys.add(supertype.getModelMemberIdentifier());
			typeRegister.addShallowType(supertype);
		}
		for (IModelType supertype : source.getSuperTypes(false)) {
			// Direct supertypes and subtypes are only keyed here and are not passed to
			// addShallowType.
			nonRecursiveSupertypeKeys.add(supertype.getModelMemberIdentifier());
		}
		for (IModelType subtype : source.getSubTypes(true)) {
			recursiveSubtypeKeys.add(subtype.getModelMemberIdentifier());
			typeRegister.addShallowType(subtype);
		}
		for (IModelType subtype : source.getSubTypes(false)) {
			nonRecursiveSubtypeKeys.add(subtype.getModelMemberIdentifier());
		}
	}
	
	@Override
	public void loadReferences(ITypeLoader typeLoader) {
		// The superclass resolves its own references before this type resolves its own.
		super.loadReferences(typeLoader);
		//First load the set of element hierarchies
		this.outermostType = typeLoader.loadType(outermostTypeKey);
		//Use recursion to get the graph-like data
		for (IModelType innerType : ownedTypes) {
			((SerializedType) innerType).loadReferences(typeLoader);
		}
		for (IModelMethod ownedMethod : ownedMethods) {
			((SerializedMethod) ownedMethod).loadReferences(typeLoader);
		}
		for (IModelField ownedField : ownedFields) {
			((SerializedField) ownedField).loadReferences(typeLoader);
		}
		// A shallow type stops here, so its relationship sets stay null.
		if (isShallow()) {
			/**
			 * We need to avoid walking all the deep-linked graph in case
			 * we are making a shallow serialized model.
			 */
			return;
		}
		//next get links between elements
		if (referencesLoaded) {
			return;
		}
		referencesLoaded = true;
		outwardDependencies = new ListSet<IModelType>();
		for (String outwardDependencyKey : this.outwardDependencyKeys) {
			outwardDependencies.add(typeLoader.loadType(outwardDependencyKey));
		}
		inwardDependencies = new ListSet<IModelType>();
		for (String inwardDependencyKey : this.inwardDependencyKeys) {
			inwardDependencies.add(typeLoader.loadType(inwardDependencyKey));
		}
		recursiveSupertypes = new ListSet<IModelType>();
		for (String recursiveSupertypeKey : this.recursiveSupertypeKeys) {
			recursiveSupertypes.add(typeLoader.loadType(recursiveSupertypeKey));
		}
		nonRecursiveSupertypes = new ListSet<IModelType>();
		for (String nonRecursiveSupertypeKey : this.nonRecursiveSupertypeKeys) {
			nonRecursiveSupertypes.add(typeLoader.loadType(nonRecursiveSupertypeKey));
		}
		recursiveSubtypes = new ListSet<IModelType>();
		for (String recursiveSubtypeKey : this.recursiveSubtypeKeys) {
			recursiveSubtypes.add(typeLoader.loadType(recursiveSubtypeKey));
		}
		nonRecursiveSubtypes = new ListSet<IModelType>();
		for (String nonRecursiveSubtypeKey : this.nonRecursiveSubtypeKeys) {
			nonRecursiveSubtypes.add(typeLoader.loadType(nonRecursiveSubtypeKey));
		}
	}
	
	@Override
	public boolean isInterface() {
		return isInterface;
	}

	@Override
	public boolean isEnum() {
		return isEnum;
	}

	@Override
	public boolean isClass() {
		return isClass;
	}

	@Override
	public boolean isPrimitive() {
		return primitive;
	}

	@Override
	public boolean hasOutwardDependencyTo(IModelType candidate) {
		// This needs loadReferences to have run on a non-shallow type. Membership is tested
		// against the objects the loader returned.
		return outwardDependencies.contains(candidate);
	}

	@Override
	public String getFullyQualifiedName() {
		return fullyQualifiedName;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getJavaProjectName() {
		return javaProjectName;
	}

	@Override
	public String getInheritanceRelationshipTo(IModelType supertype) {
		// Only a class or enum implementing an interface gives "implements". Everything else,
		// including an interface that extends an interface, gives "extends".
		if ((isClass() || isEnum()) && supertype.isInterface()) {
			return "implements";
		}
		return "extends";
	}

	@Override
	public List<IModelField> getFields() {
		return ownedFields;
	}

	@Override
	public List<IModelMethod> getMethods() {
		return ownedMethods;
	}

	@Override
	public List<IModelType> getTypes() {
		return ownedTypes;
	}

	@Override
	public long getResourceLocalTimeStamp() {
		// The snapshot carries no timestamp, so this always reports 0.
		return 0;
	}

	@Override
	public IModelType getOutermostType() {
		return outermostType;
	}

	@Override
	public Set<IModelType> getSubTypes(boolean recursively) {
		if (recursively) {
			// For example, getSubTypes(true) returns every key from getSubTypes(true) at capture
			// time, resolved, and getSubTypes(false) returns only the direct ones.
			return recursiveSubtypes;
		} else {
			return nonRecursiveSubtypes;
		}
	}

	@Override
	public Set<IModelType> getSuperTypes(boolean recursively) {
		if (recursively) {
			return recursiveSupertypes;
		} else {
			return nonRecursiveSupertypes;
		}
	}

	@Override
	public Set<IModelType> getOutwardDependencies() {
		return outwardDependencies;
	}

	@Override
	public Set<IModelType> getInwardDependencies() {
		return inwardDependencies;
	}

	@Override
	public String getParameterizedName(boolean fullyQualify) {
		if (fullyQualify) {
			return parameterizedName;
		} else {
			// The short form is computed on each call from the stored fully qualified name through
			// TypeNameUtils.unqualify.
			return TypeNameUtils.unqualify(parameterizedName);
		}
	}
	
	@Override
	public List<IModelMember> findOwnedElements(boolean recursive,
			IModelMemberFilter filter) {
		// Results come in a fixed order: this type's fields, then its methods, then its nested
		// types, then anything found recursively.
		List<IModelMember> result = new ArrayList<IModelMember>();
		for (IModelField modelField : ownedFields) {
			if (filter.isIncluded(modelField)) {
				result.add(modelField);
			}
		}
		for (IModelMethod modelMethod : ownedMethods) {
			if (filter.isIncluded(modelMethod)) {
				result.add(modelMethod);
			}
		}
		for (IModelType modelType : ownedTypes) {
			if (filter.isIncluded(modelType)) {
				result.add(modelType);
			}
		}
		if (!recursive) {
			return result;
		}
		// The filter does not prune descent, so an excluded nested type is still searched. For
		// example, if A has nested type B with field f and the filter accepts only fields, a
		// recursive search from A returns f even though B is left out.
		for (IModelType modelType : ownedTypes) {
			result.addAll(modelType.findOwnedElements(recursive, filter));
		}
		return result;
	}
	
}
