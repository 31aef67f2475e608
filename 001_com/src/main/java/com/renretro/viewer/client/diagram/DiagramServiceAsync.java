/*
 * Async form of DiagramService; the DiagramData is delivered to the callback.
 */
package com.renretro.viewer.client.diagram;

import com.renretro.viewer.shared.DiagramData;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface DiagramServiceAsync {
    void getDiagramData(String xmlRequest, AsyncCallback<DiagramData> callback);
}
