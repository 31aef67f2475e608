package com.renretro.viewer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiagramServiceDelegateTest {

	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	private void write(String path, String text) throws Exception {
		File file = new File(webapp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aNameWithADotDotSegmentIsRefused() throws Exception {
		String diagram = "<ajsv><diagram licenseGrade='evaluation'><filterScript>// none</filterScript></diagram></ajsv>";
		write("data/diagrams/inside.ajsv", diagram);
		write("data/outside.ajsv", diagram);
		new File(webapp.getRoot(), "data/icons").mkdirs();
		new File(webapp.getRoot(), "data/filters").mkdirs();
		DiagramServiceImpl servlet = FolderServletContext.init(new DiagramServiceImpl(), webapp.getRoot());

		assertEquals("evaluation", servlet.getDiagramData("inside").licenseGrade);
		assertNull(servlet.getDiagramData("../outside"));
	}
}
