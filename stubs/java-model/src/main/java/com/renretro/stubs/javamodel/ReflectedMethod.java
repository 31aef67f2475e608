// Stand-in for the IDE's Java model: members read by Java reflection from compiled classes.
package com.renretro.stubs.javamodel;

import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.members.ModelTypeReference;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A method or a constructor.
 */
class ReflectedMethod extends ReflectedMember implements IModelMethod {
	private final Executable executable;

	ReflectedMethod(ReflectedModel model, Executable executable) {
		super(model, executable, executable.getModifiers(), executable.getDeclaringClass());
		this.executable = executable;
	}

	public String getElementName() {
		return isConstructor() ? executable.getDeclaringClass().getSimpleName() : executable.getName();
	}

	/**
	 * The declaring type's identifier, "=" and the signature, e.g. "a.B=get(int, java.lang.String)":
	 * SerializedMethod.decodeMethod finds the declaring type by the part before the first "=".
	 */
	public String getModelMemberIdentifier() {
		List<String> parameterTypes = new ArrayList<String>();
		for (Class<?> parameterType : executable.getParameterTypes()) {
			parameterTypes.add(parameterType.getTypeName().replace('$', '.'));
		}
		return ReflectedModel.identifier(executable.getDeclaringClass()) + "=" + getElementName() + "("
				+ String.join(", ", parameterTypes) + ")";
	}

	public boolean isConstructor() {
		return executable instanceof Constructor;
	}

	public boolean throwsAnyExceptions() {
		return executable.getExceptionTypes().length > 0;
	}

	public ModelTypeReference getReturnTypeReference() {
		return model.reference(((Method) executable).getGenericReturnType());
	}

	/**
	 * Reflection gives the declared parameter names only for classes compiled with -parameters;
	 * otherwise it gives names such as arg0 and arg1.
	 */
	public List<String> getParameterNames() {
		List<String> result = new ArrayList<String>();
		for (Parameter parameter : executable.getParameters()) {
			result.add(parameter.getName());
		}
		return result;
	}

	public List<ModelTypeReference> getParameterTypeReferences() {
		List<ModelTypeReference> result = new ArrayList<ModelTypeReference>();
		for (Parameter parameter : executable.getParameters()) {
			result.add(model.reference(parameter.getParameterizedType()));
		}
		return result;
	}

	public List<IModelType> getExceptionTypes() {
		List<IModelType> result = new ArrayList<IModelType>();
		for (Class<?> exceptionType : executable.getExceptionTypes()) {
			result.add(model.type(exceptionType));
		}
		return result;
	}

	/**
	 * Reflection does not see into method bodies, so no calls are known.
	 */
	public Set<IModelMethod> getCalledMethods() {
		return Collections.emptySet();
	}

	public Set<ModelTypeReference> getAllTypeReferences() {
		throw new UnsupportedOperationException();
	}

	public Set<IModelMethod> getCallers(Set<IModelType> callerOwners) {
		throw new UnsupportedOperationException();
	}
}
