/*
 * Tests how a prepared filter decides includes for an exported member. The filter looks up the
 * member's stored ExportedFilterResult under its own signature, then compares the given switch
 * patterns with the stored values, where '*' stands for any run of characters. Members are built
 * from a proxy source and a provider that returns fixed results.
 */
package com.renretro.filters.common.prepared.filters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renretro.model.common.export.ExportedFilterResult;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.serialized.SerializedMember;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PreparedMemberFilterTest {

	/** A member exported with the given filter results. */
	private static SerializedMember exported(final ExportedFilterResult... results) {
		// Every String-returning method answers "getName" and every boolean one false, so the
		// member can be built without a real model.
		IModelMember source = (IModelMember) Proxy.newProxyInstance(IModelMember.class.getClassLoader(),
				new Class<?>[] { IModelMember.class }, (proxy, method, args) -> {
					if (method.getReturnType() == String.class) {
						return "getName";
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		// Every member gets the same fixed results, whatever is asked.
		SerializedMember.IFilterResultProvider provider = member -> Arrays.asList(results);
		return new SerializedMember(source, type -> { }, 0, "Owner", provider) {
			private static final long serialVersionUID = 1L;
		};
	}

	@Test
	public void switchPatternsMatchAnyStoredValueWithWildcards() {
		PreparedMethodFilter filter = new PreparedMethodFilter("methods named {name}", "by name",
				Arrays.asList("{name}"));
		// The stored text "setName,getName" is split at the comma, so "get*" matches only through
		// the second value.
		SerializedMember member = exported(new ExportedFilterResult("methods named {name}",
				Arrays.asList("setName,getName")));
		assertTrue(filter.includes(member, Arrays.asList("get*")));
		assertTrue(filter.includes(member, Arrays.asList("*Name")));
		assertTrue(filter.includes(member, Arrays.asList("s*N*e")));
		// A pattern must match a whole value: "get" is no prefix match, and "*Names" fails at the
		// end.
		assertFalse(filter.includes(member, Arrays.asList("get")));
		assertFalse(filter.includes(member, Arrays.asList("*Names")));
		// With a second pattern "x" added, the member is excluded.
		assertFalse(filter.includes(member, Arrays.asList("get*", "x")));
	}

	@Test
	public void onlyAResultOfTheSameSignatureCounts() {
		PreparedTypeFilter filter = new PreparedTypeFilter("interface", "all interfaces", "",
				Collections.<String>emptyList());
		List<String> none = Collections.emptyList();
		assertTrue(filter.includes(exported(new ExportedFilterResult("all interfaces", none)), none));
		// A result stored under another signature does not count, even with the same empty switch
		// values.
		assertFalse(filter.includes(exported(new ExportedFilterResult("all enums", none)), none));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aLiveMemberIsRefused() {
		// A null member, which is not an exported SerializedMember, raises
		// IllegalArgumentException.
		new PreparedFieldFilter("all fields", "", Collections.<String>emptyList())
				.includes(null, Collections.<String>emptyList());
	}
}
