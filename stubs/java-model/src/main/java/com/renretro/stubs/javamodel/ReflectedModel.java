// Stand-in for the IDE's Java model: members read by Java reflection from compiled classes.
package com.renretro.stubs.javamodel;

import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.members.ModelTypeReference;
import com.renretro.model.common.serialized.SerializedPrimitive;

import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Java model of a set of diagrams: one type object a class, and the relations between types,
 * read by reflection. Subtypes and inward dependencies are looked for among the diagrams' classes
 * and their nested classes, as an IDE looks for them in its workspace.
 */
class ReflectedModel {
	private final Map<Class<?>, IModelType> types = new HashMap<Class<?>, IModelType>();
	private final Set<Class<?>> topLevelClasses = new LinkedHashSet<Class<?>>();
	private final Set<Class<?>> workspace = new LinkedHashSet<Class<?>>();

	ReflectedModel(Collection<Class<?>> diagramClasses) {
		for (Class<?> diagramClass : diagramClasses) {
			topLevelClasses.add(outermost(diagramClass));
			addToWorkspace(outermost(diagramClass));
		}
	}

	private void addToWorkspace(Class<?> type) {
		if (workspace.add(type)) {
			for (Class<?> member : type.getDeclaredClasses()) {
				addToWorkspace(member);
			}
		}
	}

	/**
	 * The top-level classes of the diagrams' classes.
	 */
	Set<Class<?>> getTopLevelClasses() {
		return topLevelClasses;
	}

	/**
	 * The qualified name, with a dot before a nested class's name: "a.Outer.Inner".
	 */
	static String identifier(Class<?> type) {
		return type.getName().replace('$', '.');
	}

	static Class<?> outermost(Class<?> type) {
		while (type.getDeclaringClass() != null) {
			type = type.getDeclaringClass();
		}
		return type;
	}

	/**
	 * The JDK's classes have no code source: they count as binary.
	 */
	static boolean isBinary(Class<?> type) {
		return type.isPrimitive() || type.getProtectionDomain().getCodeSource() == null;
	}

	IModelType type(Class<?> type) {
		if (type.isPrimitive()) {
			return SerializedPrimitive.fromModelMemberID("primitive-type-" + type.getName());
		}
		IModelType result = types.get(type);
		if (result == null) {
			result = new ReflectedType(this, type);
			types.put(type, result);
		}
		return result;
	}

	Set<IModelType> types(Set<Class<?>> classes) {
		Set<IModelType> result = new LinkedHashSet<IModelType>();
		for (Class<?> type : classes) {
			result.add(type(type));
		}
		return result;
	}

	/**
	 * Arrays and containers (Iterable, Map) count as many; a container's contained type is its
	 * last type argument, e.g. String for List&lt;String&gt; and Integer for Map&lt;String, Integer&gt;.
	 */
	ModelTypeReference reference(Type type) {
		int arrayDimensions = 0;
		while (type instanceof GenericArrayType || (type instanceof Class && ((Class<?>) type).isArray())) {
			type = type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType()
					: ((Class<?>) type).getComponentType();
			arrayDimensions++;
		}
		Class<?> rawType = erasure(type);
		boolean container = Iterable.class.isAssignableFrom(rawType) || Map.class.isAssignableFrom(rawType);
		Class<?> containedType = rawType;
		List<String> argumentValues = new ArrayList<String>();
		if (type instanceof ParameterizedType) {
			Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
			for (Type argument : arguments) {
				argumentValues.add(argument.getTypeName().replace('$', '.'));
			}
			if (container) {
				containedType = erasure(arguments[arguments.length - 1]);
			}
		}
		return new ModelTypeReference(type(rawType), arrayDimensions, argumentValues, type(containedType),
				arrayDimensions > 0 || container);
	}

	private static Class<?> erasure(Type type) {
		if (type instanceof ParameterizedType) {
			return erasure(((ParameterizedType) type).getRawType());
		} else if (type instanceof GenericArrayType) {
			return erasure(((GenericArrayType) type).getGenericComponentType());
		} else if (type instanceof TypeVariable) {
			return erasure(((TypeVariable<?>) type).getBounds()[0]);
		} else if (type instanceof WildcardType) {
			return erasure(((WildcardType) type).getUpperBounds()[0]);
		}
		Class<?> result = (Class<?>) type;
		return result.isArray() ? erasure(result.getComponentType()) : result;
	}

	Set<Class<?>> superTypes(Class<?> type, boolean recursive) {
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		List<Class<?>> direct = new ArrayList<Class<?>>();
		if (type.getSuperclass() != null) {
			direct.add(type.getSuperclass());
		}
		for (Class<?> superInterface : type.getInterfaces()) {
			direct.add(superInterface);
		}
		for (Class<?> superType : direct) {
			result.add(superType);
			if (recursive) {
				result.addAll(superTypes(superType, true));
			}
		}
		return result;
	}

	Set<Class<?>> subTypes(Class<?> type, boolean recursive) {
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		for (Class<?> candidate : workspace) {
			if (superTypes(candidate, recursive).contains(type)) {
				result.add(candidate);
			}
		}
		return result;
	}

	/**
	 * The top-level classes that the type, its members and its nested types use, but its own.
	 */
	Set<Class<?>> outwardDependencies(Class<?> type) {
		Set<Class<?>> used = new LinkedHashSet<Class<?>>();
		collectUsed(type, used);
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		for (Class<?> usedType : used) {
			if (!usedType.isPrimitive() && outermost(usedType) != outermost(type)) {
				result.add(outermost(usedType));
			}
		}
		return result;
	}

	private void collectUsed(Class<?> type, Set<Class<?>> used) {
		used.addAll(superTypes(type, false));
		for (Field field : type.getDeclaredFields()) {
			collectUsed(field.getGenericType(), used);
		}
		List<Executable> executables = new ArrayList<Executable>();
		executables.addAll(List.of(type.getDeclaredConstructors()));
		executables.addAll(List.of(type.getDeclaredMethods()));
		for (Executable executable : executables) {
			for (Type parameterType : executable.getGenericParameterTypes()) {
				collectUsed(parameterType, used);
			}
			if (executable instanceof Method) {
				collectUsed(((Method) executable).getGenericReturnType(), used);
			}
			used.addAll(List.of(executable.getExceptionTypes()));
		}
		for (Class<?> member : type.getDeclaredClasses()) {
			collectUsed(member, used);
		}
	}

	private static void collectUsed(Type type, Set<Class<?>> used) {
		used.add(erasure(type));
		if (type instanceof ParameterizedType) {
			for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
				collectUsed(argument, used);
			}
		}
	}

	/**
	 * The top-level classes of the workspace that use the type's top-level class.
	 */
	Set<Class<?>> inwardDependencies(Class<?> type) {
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		for (Class<?> candidate : topLevelClasses) {
			if (outwardDependencies(candidate).contains(outermost(type))) {
				result.add(candidate);
			}
		}
		return result;
	}
}
