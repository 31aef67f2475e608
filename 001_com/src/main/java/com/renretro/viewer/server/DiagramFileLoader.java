/*
 * Parses a diagram XML file into a DiagramData holding its filter script text, its metadata
 * attributes and one class position per class element. Type references stay as plain identifiers
 * for the caller to resolve, which makes the load shallow. The DOM tree is read through INode
 * adapters that toINode builds on demand, so all navigation goes through the INode interface.
 */
package com.renretro.viewer.server;

import com.renretro.viewer.shared.DiagramData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains code to load the diagram data.
 */
public class DiagramFileLoader {
	/**
	 * Expects the path ajsv, diagram, filterScript under the document root. A missing element
	 * makes getChildNode return null, and the next call on that null throws, so the exception
	 * reaches the caller. The stream is parsed but not closed here; the caller owns it.
	 */
	public static DiagramData shallowLoadDiagramData(InputStream inputStream) throws Exception {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// no external entities or DTDs are resolved while parsing diagram files
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// the parser does not support these features; keep its defaults
		}
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		Document document = documentBuilder.parse(inputStream);
		// The root is the Document node itself, so its child element "ajsv" is found by the same
		// child-name lookup as any deeper element.
		INode rootNode = toINode(document);
		INode ajsvNode = rootNode.getChildNode("ajsv");
		INode diagramNode = ajsvNode.getChildNode("diagram");
		INode filterScriptNode = diagramNode.getChildNode("filterScript");
		DiagramData result = new DiagramData();
		result.setup(filterScriptNode.getNodeText(), diagramNode.getAttribute("creationDate"), diagramNode.getAttribute("licenseGrade"), diagramNode.getAttribute("licenseeName"), diagramNode.getAttribute("licenseeOrganization"), diagramNode.getAttribute("populationMethod"), diagramNode.getAttribute("version"));
		// Every class element becomes a ClassPosition in document order. A missing xLocation or
		// yLocation becomes 0, and a non-numeric one throws NumberFormatException out of the whole
		// load.
		for (INode classNode : diagramNode.getChildNodes("class")) {
			result.classPositions.add(new DiagramData.ClassPosition(classNode.getIntegerAttribute("xLocation"), classNode.getIntegerAttribute("yLocation"), classNode.getAttribute("modelMemberId")));
		}
		return result;
	}
	
	/**
	 * Each call returns a new adapter over the given node and nothing is cached. Every child
	 * lookup wraps its result again, so two lookups of the same child give different INode objects
	 * over one DOM node.
	 */
	private static INode toINode(final Node delegate) {
		return new INode() {
			// A missing attribute reads as false. Boolean.parseBoolean gives true only for "true"
			// in any letter case, so "yes" or "1" also give false.
			public boolean getPrimitiveBooleanAttribute(String attributeName) {
				String textValue = getAttribute(attributeName);
				if (textValue == null) {
					return false;
				}
				return Boolean.parseBoolean(textValue);
			}

			public String getNodeName() {
				return delegate.getNodeName();
			}

			// A missing attribute reads as 0, which is indistinguishable from an explicit "0".
			public int getIntegerAttribute(String attributeName) {
				String textValue = getAttribute(attributeName);
				if (textValue == null) {
					return 0;
				}
				return Integer.parseInt(textValue);
			}

			// Unlike the primitive variant, this keeps "absent" (null) distinct from "false".
			public Boolean getBooleanAttribute(String attributeName) {
				String textValue = getAttribute(attributeName);
				if (textValue == null) {
					return null;
				}
				return Boolean.valueOf(textValue);
			}

			// Nodes other than elements, such as the Document, have no attribute map, and for them
			// every attribute reads as null.
			public String getAttribute(String attributeName) {
				NamedNodeMap namedNodeMap = delegate.getAttributes();
				if (namedNodeMap == null) {
					return null;
				}
				Node att = namedNodeMap.getNamedItem(attributeName);
				if (att == null) {
					return null;
				}
				return att.getNodeValue();
			}

			public Map<String, String> getAttributes() {
				Map<String, String> result = new HashMap<String, String>(delegate.getAttributes().getLength());
				for (int i = 0; i < delegate.getAttributes().getLength(); i++) {
					result.put(delegate.getAttributes().item(i).getNodeName(), delegate.getAttributes().item(i).getNodeValue());
				}
				return result;
			}

			// Returns the first direct child with that name in document order, or null. Text nodes
			// are compared too, under their DOM name "#text".
			public INode getChildNode(String childName) {
				NodeList nl = delegate.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					if (nl.item(i).getNodeName().equals(childName)) {
						return toINode(nl.item(i));
					}
				}
				return null;
			}

			// Returns every direct child with that name in document order, or an empty list when
			// none match.
			public List<INode> getChildNodes(String childName) {
				NodeList nl = delegate.getChildNodes();
				List<INode> result = new ArrayList<INode>(nl.getLength());
				for (int i = 0; i < nl.getLength(); i++) {
					if (childName.equals(nl.item(i).getNodeName())) {
						result.add(toINode(nl.item(i)));
					}
				}
				return result;
			}

			public List<INode> getChildNodes() {
				NodeList nl = delegate.getChildNodes();
				List<INode> result = new ArrayList<INode>(nl.getLength());
				for (int i = 0; i < nl.getLength(); i++) {
					result.add(toINode(nl.item(i)));
				}
				return result;
			}

			// getTextContent concatenates the text of all descendants, so nested markup inside
			// filterScript would be flattened into one string.
			public String getNodeText() {
				return delegate.getTextContent();
			}
		};
	}
}
