/*
 * Tests of DiagramServiceImpl over a temporary web application folder: each test writes .ajsv
 * diagram XML under data/diagrams, initialises the servlet through FolderServletContext so that
 * its resources resolve in that folder, and reads the result back with getDiagramData. They cover
 * a name that climbs out of the diagrams folder, a data folder lacking icons and filters, and an
 * exported model reloaded with its types, dependencies, icons and filters.
 */
package com.renretro.viewer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.serialized.SerializedType;
import com.renretro.stubs.javamodel.Exporter;
import com.renretro.viewer.shared.DiagramData;
import com.renretro.viewer.shared.ViewerUnresolvedType;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiagramServiceDelegateTest {

	/**
	 * JUnit gives each test a fresh folder, removed afterwards, which serves as the web
	 * application root.
	 */
	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	private void write(String path, String text) throws Exception {
		FolderServletContext.write(webapp.getRoot(), path, text);
	}

	@Test
	public void aNameWithADotDotSegmentIsRefused() throws Exception {
		String diagram = "<ajsv><diagram licenseGrade='evaluation'><filterScript>// none</filterScript></diagram></ajsv>";
		write("data/diagrams/inside.ajsv", diagram);
		// The same diagram one level above data/diagrams, so a real file exists where "../outside"
		// would point.
		write("data/outside.ajsv", diagram);
		// The icon and filter folders exist here, so only the name decides the answer.
		new File(webapp.getRoot(), "data/icons").mkdirs();
		new File(webapp.getRoot(), "data/filters").mkdirs();
		DiagramServiceImpl servlet = FolderServletContext.init(new DiagramServiceImpl(), webapp.getRoot());

		assertEquals("evaluation", servlet.getDiagramData("inside").licenseGrade);
		// The refused name is answered with null rather than the outside diagram.
		assertNull(servlet.getDiagramData("../outside"));
	}

	@Test
	public void aDataFolderWithoutIconsOrFiltersStillServesItsDiagrams() throws Exception {
		write("data/diagrams/bare.ajsv", "<ajsv><diagram licenseGrade='evaluation'><filterScript>// none</filterScript></diagram></ajsv>");
		DiagramData diagramData = FolderServletContext.init(new DiagramServiceImpl(), webapp.getRoot()).getDiagramData("bare");
		assertEquals("evaluation", diagramData.licenseGrade);
		// Missing folders give empty collections, not null.
		assertTrue(diagramData.iconMap.isEmpty() && diagramData.filters.isEmpty());
	}

	@Test
	public void anExportedDiagramLoadsBackWithItsReferencesIconsAndFilters() throws Exception {
		// Four class entries: a serialized class at (10, 20), a type it refers to, a nested enum
		// named with a dot after its outer class, and an id with the unresolved-type- prefix.
		write("data/diagrams/exported.ajsv", "<ajsv><diagram licenseGrade='evaluation'>"
				+ "<filterScript>show all interfaces in blue</filterScript>"
				+ "<class xLocation='10' yLocation='20' modelMemberId='com.renretro.model.common.serialized.SerializedField'/>"
				+ "<class xLocation='0' yLocation='0' modelMemberId='com.renretro.model.common.members.ModelTypeReference'/>"
				+ "<class xLocation='0' yLocation='0' modelMemberId='com.renretro.filters.common.display.TextStyle.Bias'/>"
				+ "<class xLocation='0' yLocation='0' modelMemberId='unresolved-type-com.example.Gone'/>"
				+ "</diagram></ajsv>");
		File data = new File(webapp.getRoot(), "data");
		// The export writes the serialized model under data; the two file checks show that a
		// nested type shares its top-level type's file, and it also writes a thumbnail named after
		// the diagram.
		Exporter.export(data);
		assertTrue(new File(data, "model_deep/com.renretro.filters.common.display.TextStyle.ser").isFile());
		assertFalse(new File(data, "model_deep/com.renretro.filters.common.display.TextStyle.Bias.ser").exists());
		assertTrue(new File(data, "thumbnails/exported.png").isFile());

		DiagramData diagramData = FolderServletContext.init(new DiagramServiceImpl(), webapp.getRoot()).getDiagramData("exported");

		// Class positions keep the order of the class elements, so the first carries xLocation 10.
		assertEquals(10.0, diagramData.classPositions.get(0).xPosition, 0);
		IModelType field = diagramData.classPositions.get(0).topLevelType;
		assertEquals("com.renretro.model.common.serialized.SerializedField", field.getFullyQualifiedName());
		IModelType reference = diagramData.classPositions.get(1).topLevelType;
		// The dependency is linked in both directions after loading.
		assertTrue(field.hasOutwardDependencyTo(reference));
		assertTrue(reference.getInwardDependencies().contains(field));
		assertEquals("SerializedMember", field.getSuperTypes(false).iterator().next().getElementName());
		assertFalse(((SerializedType) field).getFilterResults().isEmpty());
		// Every field points back to the type that owns it and has a resolved raw type.
		for (IModelField ownedField : field.getFields()) {
			assertEquals(field, ownedField.getDeclaringType());
			assertTrue(ownedField.getTypeReference().getRawType() != null);
		}

		IModelType bias = diagramData.classPositions.get(2).topLevelType;
		assertEquals("com.renretro.filters.common.display.TextStyle.Bias", bias.getModelMemberIdentifier());
		assertTrue(bias.isEnum());
		assertEquals("TextStyle", bias.getDeclaringType().getElementName());
		// The unresolved-type- id loads as a ViewerUnresolvedType rather than failing.
		assertTrue(diagramData.classPositions.get(3).topLevelType instanceof ViewerUnresolvedType);

		// These counts come from the data the exporter writes.
		assertEquals(6, diagramData.iconMap.size());
		assertTrue(diagramData.iconMap.get(((SerializedType) field).getSerializedIconId()).data.length() > 0);
		assertEquals(11, diagramData.filters.size());
	}
}
