/*
 * Checks that a SerializedMethod leaves out a called method that cannot be resolved when its
 * references load. Proxy stubs answer from a map by method name, and give defaults for everything
 * else.
 */
package com.renretro.model.common.serialized;

import static org.junit.Assert.assertTrue;

import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SerializedMethodTest {

	/** A stand-in that answers from the map by method name, else false, an empty list or null. */
	private static <T> T stub(Class<T> type, Map<String, Object> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> answers.containsKey(method.getName()) ? answers.get(method.getName())
						: method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType() == List.class ? new ArrayList<Object>() : null));
	}

	@Test
	public void calledMethodMissingFromItsTypeIsLeftOut() {
		// The caller, a constructor "run" of type T, calls one method whose identifier is
		// "T=gone".
		IModelMethod called = stub(IModelMethod.class, Map.of("getModelMemberIdentifier", "T=gone"));
		IModelMethod caller = stub(IModelMethod.class, Map.of("getModelMemberIdentifier", "T=run",
				"getElementName", "run", "isConstructor", true, "getCalledMethods", Collections.singleton(called)));
		SerializedMethod method = new SerializedMethod(caller, type -> { }, 0, "T", member -> null);
		IModelType declaringType = stub(IModelType.class, Map.of());
		// Every key resolves to the same stub type with an empty answer map, so its lists are
		// empty and no method "T=gone" is there.
		method.loadReferences(key -> declaringType);
		assertTrue(method.getCalledMethods().isEmpty());
	}
}
