// Stand-in for the IDE's Java model: members read by Java reflection from compiled classes.
package com.renretro.stubs.javamodel;

import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A class, interface or enum. Its relations reach the types of the model's diagrams only where
 * the other side must be found among them (subtypes, inward dependencies).
 */
class ReflectedType extends ReflectedMember implements IModelType {
	private final Class<?> type;

	ReflectedType(ReflectedModel model, Class<?> type) {
		super(model, type, type.getModifiers(), type.getDeclaringClass());
		this.type = type;
	}

	public String getElementName() {
		return type.getSimpleName();
	}

	public String getModelMemberIdentifier() {
		return ReflectedModel.identifier(type);
	}

	public String getFullyQualifiedName() {
		return ReflectedModel.identifier(type);
	}

	@Override
	public boolean isTopLevel() {
		return type.getDeclaringClass() == null;
	}

	public boolean isInterface() {
		return type.isInterface();
	}

	public boolean isEnum() {
		return type.isEnum();
	}

	public boolean isClass() {
		return !type.isInterface() && !type.isEnum();
	}

	public boolean isPrimitive() {
		return false;
	}

	public String getPackageName() {
		return type.getPackageName();
	}

	public String getJavaProjectName() {
		return isBinary() ? "JRE System Library" : "renretro";
	}

	public IModelType getOutermostType() {
		return model.type(ReflectedModel.outermost(type));
	}

	public List<IModelField> getFields() {
		List<IModelField> result = new ArrayList<IModelField>();
		// Class.getDeclaredFields, like getDeclaredMethods below, returns members in no particular
		// order, so these lists need not follow the order of declaration in the source.
		for (Field field : type.getDeclaredFields()) {
			if (!field.isSynthetic()) {
				result.add(new ReflectedField(model, field));
			}
		}
		return result;
	}

	public List<IModelMethod> getMethods() {
		List<IModelMethod> result = new ArrayList<IModelMethod>();
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			if (!constructor.isSynthetic()) {
				result.add(new ReflectedMethod(model, constructor));
			}
		}
		for (Method method : type.getDeclaredMethods()) {
			if (!method.isSynthetic() && !method.isBridge()) {
				result.add(new ReflectedMethod(model, method));
			}
		}
		return result;
	}

	public List<IModelType> getTypes() {
		List<IModelType> result = new ArrayList<IModelType>();
		for (Class<?> member : type.getDeclaredClasses()) {
			if (!member.isSynthetic()) {
				result.add(model.type(member));
			}
		}
		return result;
	}

	/**
	 * The qualified name with the type parameters, e.g. "java.util.List<E>".
	 */
	public String getParameterizedName(boolean capitalized) {
		List<String> parameters = new ArrayList<String>();
		for (TypeVariable<?> parameter : type.getTypeParameters()) {
			parameters.add(parameter.getName());
		}
		return getFullyQualifiedName() + (parameters.isEmpty() ? "" : "<" + String.join(", ", parameters) + ">");
	}

	public Set<IModelType> getOutwardDependencies() {
		return model.types(model.outwardDependencies(type));
	}

	public Set<IModelType> getInwardDependencies() {
		return model.types(model.inwardDependencies(type));
	}

	public Set<IModelType> getSuperTypes(boolean recursive) {
		return model.types(model.superTypes(type, recursive));
	}

	public Set<IModelType> getSubTypes(boolean recursive) {
		return model.types(model.subTypes(type, recursive));
	}

	public boolean hasOutwardDependencyTo(IModelType other) {
		throw new UnsupportedOperationException();
	}

	public String getInheritanceRelationshipTo(IModelType targetType) {
		throw new UnsupportedOperationException();
	}

	public long getResourceLocalTimeStamp() {
		throw new UnsupportedOperationException();
	}
}
