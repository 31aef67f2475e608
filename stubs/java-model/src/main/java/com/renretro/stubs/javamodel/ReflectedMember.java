// Stand-in for the IDE's Java model: members read by Java reflection from compiled classes.
package com.renretro.stubs.javamodel;

import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMemberFilter;
import com.renretro.model.common.members.IModelType;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * What fields, methods and types share: modifiers, deprecation and the declaring type.
 */
abstract class ReflectedMember implements IModelMember {
	final ReflectedModel model;
	private final AnnotatedElement element;
	private final int modifiers;
	private final Class<?> declaringClass;

	ReflectedMember(ReflectedModel model, AnnotatedElement element, int modifiers, Class<?> declaringClass) {
		this.model = model;
		this.element = element;
		this.modifiers = modifiers;
		this.declaringClass = declaringClass;
	}

	public boolean exists() {
		return true;
	}

	/**
	 * Classes of the JDK count as binary; the project's own classes as source.
	 */
	public boolean isBinary() {
		return ReflectedModel.isBinary(declaringClass != null ? declaringClass : (Class<?>) element);
	}

	public boolean isDeprecated() {
		return element.isAnnotationPresent(Deprecated.class);
	}

	public boolean isModified(String modifier) {
		return Arrays.asList(Modifier.toString(modifiers).split(" ")).contains(modifier);
	}

	public boolean isTopLevel() {
		return false;
	}

	public IModelType getDeclaringType() {
		return declaringClass == null ? null : model.type(declaringClass);
	}

	public int getSerializedIconId() {
		throw new UnsupportedOperationException("the exporter's icon serializer gives icon ids");
	}

	public boolean isIDENavigable() {
		return false;
	}

	public List<IModelMember> findOwnedElements(boolean directChildrenOnly, IModelMemberFilter filter) {
		throw new UnsupportedOperationException();
	}
}
