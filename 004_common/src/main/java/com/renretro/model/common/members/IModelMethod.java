package com.renretro.model.common.members;

import java.util.List;
import java.util.Set;

public interface IModelMethod extends IModelMember {

    public boolean isConstructor();

    public boolean throwsAnyExceptions();

    /**
     * @return Type reference for the return type for this method or null if this
     * is a constructor
     */
    public ModelTypeReference getReturnTypeReference();

    public List<String> getParameterNames();

    /**
     * @return Model type references describing the parameter types for this method
     */
    public List<ModelTypeReference> getParameterTypeReferences();

    public List<IModelType> getExceptionTypes();

    /**
     * @return Model type references corresponding to the return values, parameter
     * types and exception types for the given method
     */
    public Set<ModelTypeReference> getAllTypeReferences();

    /**
     * For SerializedMethod this is null until loadReferences runs on a non-shallow method.
     */
    public Set<IModelMethod> getCalledMethods();

    /**
     * SerializedMethod does not support this and always throws UnsupportedOperationException.
     */
    public Set<IModelMethod> getCallers(Set<IModelType> callerOwners);

}
