/*
 * A serializable copy of a method. The constructor keeps the constructor and throws flags and a
 * copy of the parameter names. Unless shallow, it also stores as strings the return and parameter
 * type references, the exception type keys and the keys of called methods, registering types they
 * mention with the ITypeRegister. loadReferences decodes those strings once into type references,
 * exception types, a combined set of all type references and the loaded called methods. The
 * derived getters therefore return null before it runs, and for shallow methods. getCallers is not
 * supported.
 */
package com.renretro.model.common.serialized;

import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.members.ModelTypeReference;
import com.renretro.model.common.util.ListSet;
import com.renretro.model.common.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SerializedMethod extends SerializedMember implements IModelMethod {

    private static final long serialVersionUID = 6072028262977262921L;

    private boolean constructor;
    private boolean throwsAnyExceptions;
    private String storedReturnTypeReference;
    private List<String> parameterNames;
    private List<String> storedParameterTypeReferences;
    private List<String> exceptionTypeKeys;
    /**
     * Kept in a HashSet, so the order of called methods is not preserved.
     */
    private Set<String> calledMethodKeys;

    // derived
    private ModelTypeReference returnTypeReference;
    private List<ModelTypeReference> parameterTypeReferences;
    private List<IModelType> exceptionTypes;
    private Set<ModelTypeReference> allTypeReferences;
    private Set<IModelMethod> calledMethods;

    public SerializedMethod() {
        super();
    }

    /**
     * For a constructor no return type is stored, so loadReferences later unstringifies null and
     * the return type reference stays null, as the interface describes.
     */
    public SerializedMethod(IModelMethod method,
            ITypeRegister typeRegister, int serializedIconId,
            String declaringTypeKey, IFilterResultProvider filterResultProvider) {
        super(method, typeRegister, serializedIconId, declaringTypeKey,
                filterResultProvider);

        // The base constructor has already run, filter lookup included, by the time a null key is
        // rejected here.
        if (declaringTypeKey == null) {
            throw new IllegalArgumentException(
                    "declaring type key cannot be null");
        }

        this.constructor = method.isConstructor();
        this.throwsAnyExceptions = method.throwsAnyExceptions();
        this.parameterNames = new ArrayList<String>();
        // Parameter names go into a new list, so later changes to the source list are not seen
        // here.
        parameterNames.addAll(method.getParameterNames());

        if (isShallow()) {
            return;
        }

        if (!method.isConstructor()) {
            storedReturnTypeReference = method.getReturnTypeReference()
                    .stringify(typeRegister);
        }

        this.storedParameterTypeReferences = new ArrayList<String>();
        for (ModelTypeReference parameterTypeReference : method
                .getParameterTypeReferences()) {
            storedParameterTypeReferences.add(parameterTypeReference
                    .stringify(typeRegister));
        }

        this.exceptionTypeKeys = new ArrayList<String>();
        for (IModelType exceptionType : method.getExceptionTypes()) {
            exceptionTypeKeys.add(exceptionType.getModelMemberIdentifier());
            typeRegister.addShallowType(exceptionType);
        }

        this.calledMethodKeys = new HashSet<String>();
        for (IModelMethod calledMethod : method.getCalledMethods()) {
            calledMethodKeys.add(encodeMethod(calledMethod, typeRegister));
        }
    }

    /**
     * Registers the method's declaring type, each parameter's raw and contained types and its
     * exception types as shallow, but not its return type. It then returns the identifier
     * unchanged as the key.
     */
    private static String encodeMethod(IModelMethod method,
            ITypeRegister typeRegister) {
        typeRegister.addShallowType(method.getDeclaringType());

        for (ModelTypeReference modelTypeReference : method
                .getParameterTypeReferences()) {
            typeRegister.addShallowType(modelTypeReference.getRawType());
            typeRegister.addShallowType(modelTypeReference.getContainedType());
        }
        for (IModelType exceptionType : method.getExceptionTypes()) {
            typeRegister.addShallowType(exceptionType);
        }

        return method.getModelMemberIdentifier();
    }

    /**
     * Takes the text before the first "=" of the key as the declaring type key, loads that type
     * and scans its methods for one whose identifier equals the whole key. With no match, the key
     * is logged and null is returned.
     */
    public static IModelMethod decodeMethod(String methodKey,
            ITypeLoader typeLoader) {
        String[] tokens = methodKey.split("=");
        IModelType declaringType = typeLoader.loadType(tokens[0]);
        for (IModelMethod method : declaringType.getMethods()) {
            if (methodKey.equals(method.getModelMemberIdentifier())) {
                return method;
            }
        }
        Log.error("Unable to decode method key: " + methodKey, 254);
        return null;
    }

    /**
     * Resolves the declaring type first through the base method; shallow methods stop there.
     */
    public void loadReferences(ITypeLoader typeLoader) {
        super.loadReferences(typeLoader);

        if (isShallow()) {
            return;
        }

        if (referencesLoaded) {
            return;
        }
        // The flag is set before any decoding. When loading called methods reaches a method whose
        // flag is already set, that call returns at once, so a cycle of calls among the same
        // instances ends.
        referencesLoaded = true;

        returnTypeReference = ModelTypeReference.unstringify(
                storedReturnTypeReference, typeLoader);

        parameterTypeReferences = new ArrayList<ModelTypeReference>();
        for (String storedParameterTypeReference : storedParameterTypeReferences) {
            parameterTypeReferences.add(ModelTypeReference.unstringify(
                    storedParameterTypeReference, typeLoader));
        }

        exceptionTypes = new ArrayList<IModelType>();
        for (String exceptionTypeKey : exceptionTypeKeys) {
            exceptionTypes.add(typeLoader.loadType(exceptionTypeKey));
        }

        // Built from the decoded lists rather than stored, with the return type skipped for
        // constructors.
        allTypeReferences = new ListSet<ModelTypeReference>();
        if (!isConstructor()) {
            allTypeReferences.add(getReturnTypeReference());
        }
        for (ModelTypeReference parameterTypeReference : getParameterTypeReferences()) {
            allTypeReferences.add(parameterTypeReference);
        }
        for (IModelType exceptionType : this.getExceptionTypes()) {
            // Each exception type becomes a reference with depth 0, no arguments, itself as both
            // raw and contained type, and many false.
            allTypeReferences.add(new ModelTypeReference(exceptionType, 0,
                    new ArrayList<String>(), exceptionType, false));
        }

        calledMethods = new ListSet<IModelMethod>();
        for (String methodKey : calledMethodKeys) {
            SerializedMethod method = (SerializedMethod) decodeMethod(
                    methodKey, typeLoader);
            // A key that matches no method of its type decodes to null and is left out. Each
            // called method is fully loaded before being stored. decodeMethod must return a
            // SerializedMethod here for the cast to hold.
            if (method == null)
                continue;
            method.loadReferences(typeLoader);
            calledMethods.add(method);
        }
    }

    public boolean isConstructor() {
        return constructor;
    }

    public boolean throwsAnyExceptions() {
        return throwsAnyExceptions;
    }

    public ModelTypeReference getReturnTypeReference() {
        return returnTypeReference;
    }

    public List<String> getParameterNames() {
        return parameterNames;
    }

    public List<ModelTypeReference> getParameterTypeReferences() {
        return parameterTypeReferences;
    }

    public List<IModelType> getExceptionTypes() {
        return exceptionTypes;
    }

    public Set<ModelTypeReference> getAllTypeReferences() {
        return allTypeReferences;
    }

    public Set<IModelMethod> getCalledMethods() {
        return calledMethods;
    }

    public Set<IModelMethod> getCallers(Set<IModelType> callerOwners) {
        throw new UnsupportedOperationException();
    }

}
