/*
 * Read-only view of an XML node: named or all attributes, typed attribute reads, child lookup by
 * name, node name and text. DiagramFileLoader supplies the DOM-backed implementation.
 */
package com.renretro.viewer.server;

import java.util.List;
import java.util.Map;

/**
 * Abstraction for a node in an XML tree.
 */
public interface INode {
	
	String getAttribute(String attributeName);

	Boolean getBooleanAttribute(String attributeName);

	int getIntegerAttribute(String attributeName);

	boolean getPrimitiveBooleanAttribute(String attributeName);

	Map<String, String> getAttributes();
	
	List<INode> getChildNodes(String childName);
	
	List<INode> getChildNodes();
	
	INode getChildNode(String childName);

	String getNodeName();

	String getNodeText();
}
