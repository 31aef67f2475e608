/*
 * Declares the GWT RPC contract for the index page, served at the relative path "index", along
 * with a lazily created shared async proxy.
 */
package com.renretro.viewer.client.index;

import com.renretro.viewer.shared.IndexDataSet;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("index")
public interface IndexService extends RemoteService {

	/**
	 * IndexComposite passes the suggestion-box text, its five checkbox states and a range whose
	 * start is always 0.
	 */
	IndexDataSet getIndexData(String filterTypeName, boolean byPackage, boolean byInheritance, boolean byComposition, boolean byDependency, boolean byMethodCall, int start, int finish);
	
    List<String> getAllSuggestions();

	
    public static class Util {
        private static IndexServiceAsync instance;

        /**
         * GWT client code runs on one thread, so the null check creates the proxy once and hands
         * the same one to later callers.
         */
        public static IndexServiceAsync getInstance() {
            if (instance == null) {
                instance = GWT.create(IndexService.class);
            }
            return instance;
        }
    }
    
}
