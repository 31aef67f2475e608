package com.renretro.model.common.members;

import java.util.List;
import java.util.Set;

public interface IModelType extends IModelMember {
    public boolean isInterface();

    public boolean isEnum();

    public boolean isClass();

    /**
     * @return true iff this is a top-level type
     */
    public boolean isTopLevel();

    public boolean isPrimitive();

    /**
     * @return true iff this type has an outward dependency to the other type
     */
    public boolean hasOutwardDependencyTo(IModelType other);

    /**
     * ModelTypeReference.equals compares raw and contained types by this name.
     */
    public String getFullyQualifiedName();

    public String getPackageName();

    /**
     * @return JDT name of the project containing this type
     */
    public String getJavaProjectName();

    /**
     * @return null if this type does not have an inheritance relationship to
     * targetType, otherwise returns "subtype" indicating that this
     * type is subtype of the target type, or "supertype" indicating
     * that this type is a supertype of the target type.
     */
    public String getInheritanceRelationshipTo(IModelType targetType);

    /**
     * @return fields directly declared in this type
     */
    public List<IModelField> getFields();

    /**
     * SerializedMethod.decodeMethod scans this list on the declaring type for the method whose
     * identifier equals a stored key.
     */
    public List<IModelMethod> getMethods();

    /**
     * @return all the types local to this type (top level, nested and enclosed)
     */
    public List<IModelType> getTypes();

    /**
     * @return the local timestamp of the resource
     */
    public long getResourceLocalTimeStamp();

    /**
     * @return the outermost type enclosing this one, or this type if it is already
     * a top level type
     */
    public IModelType getOutermostType();

    /**
     * @param recursive
     *          if true then the subtypes of the direct subtypes will also be
     *          included in the return, otherwise just the direct subtypes will be
     *          returned
     */
    public Set<IModelType> getSubTypes(boolean recursive);

    /**
     * @param recursive
     *          if true then the supertypes of the direct supertypes will also be
     *          included in the return, otherwise just the direct supertypes will be
     *          returned
     */
    public Set<IModelType> getSuperTypes(boolean recursive);

    /**
     * @return The top level types of other types that have a relationship to this type
     * that is in a different project or not used by this type
     */
    public Set<IModelType> getOutwardDependencies();

    /**
     * @return The top level types of other types that have a relationship to this type
     * that is used by this type
     */
    public Set<IModelType> getInwardDependencies();

    /**
     * ModelTypeReference.createDisplayName passes true here. It keeps only the text before the
     * first '<' of the result and splices in its own argument values.
     */
    public String getParameterizedName(boolean capitalized);
}
