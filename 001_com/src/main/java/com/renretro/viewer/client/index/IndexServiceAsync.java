/*
 * Mirrors IndexService for client calls: each method takes the same parameters plus a trailing
 * AsyncCallback, which receives the result or failure instead of a return value.
 */
package com.renretro.viewer.client.index;

import com.renretro.viewer.shared.IndexDataSet;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IndexServiceAsync {

	void getIndexData(String filterTypeName, boolean byPackage, boolean byInheritance, boolean byComposition, boolean byDependency, boolean byMethodCall, int start, int finish,
			AsyncCallback<IndexDataSet> callback);

	void getAllSuggestions(AsyncCallback<List<String>> callback);
	
	
}
