/*
 * Declares the GWT RPC service at relative path "diagram", which returns DiagramData for an XML
 * request string; Util creates the async proxy with GWT.create on first use and hands the same
 * instance to later callers.
 */
package com.renretro.viewer.client.diagram;

import com.renretro.viewer.shared.DiagramData;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("diagram")
public interface DiagramService extends RemoteService {
    public static class Util {
        private static DiagramServiceAsync instance;

        public static DiagramServiceAsync getInstance() {
            if (instance == null) {
                instance = GWT.create(DiagramService.class);
            }

            return instance;
        }

    }

    DiagramData getDiagramData(String xmlRequest);
}
