/*
 * Tests IndexServiceImpl against a data/index/index.xml written into a temporary web application.
 * serve writes the given entries and initialises the servlet; stems reduces a result set to its
 * diagram identifiers in order, so each assertion shows which entries a query keeps. The tests
 * cover wildcard text matching, the per-population-method flags, paging, a missing index and the
 * suggestion list.
 */
package com.renretro.viewer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renretro.viewer.shared.IndexData;
import com.renretro.viewer.shared.IndexDataSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexServiceImplTest {

	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	private IndexServiceImpl serve(String entries) throws Exception {
		FolderServletContext.write(webapp.getRoot(), "data/index/index.xml", "<index>" + entries + "</index>");
		return FolderServletContext.init(new IndexServiceImpl(), webapp.getRoot());
	}

	private static List<String> stems(IndexDataSet set) {
		List<String> result = new ArrayList<String>();
		for (IndexData data : set.getResults()) {
			result.add(data.diagramIdentifier);
		}
		return result;
	}

	@Test
	public void keepsTickedMatchingEntriesPageByPage() throws Exception {
		// Four entries with four different population methods, so each flag can be tested on its
		// own.
		IndexServiceImpl service = serve(
				"<entry stemName='a' text='Alpha' populationMethod='package'/>"
				+ "<entry stemName='b' text='Beta' populationMethod='inheritance'/>"
				+ "<entry stemName='c' text='alphabet' populationMethod='method call'/>"
				+ "<entry stemName='d' text='Delta' populationMethod='dependency'/>");

		IndexDataSet all = service.getIndexData("*", true, true, true, true, true, 0, 10);
		assertEquals(Arrays.asList("a", "b", "c", "d"), stems(all));
		assertFalse(all.hasMore());
		IndexData first = all.getResults().get(0);
		// The thumbnail path is built with the platform's separator, so the expected string is
		// too.
		assertEquals("data" + File.separator + "thumbnails" + File.separator + "a.png", first.stampImageURL);
		assertEquals("Matches: Alpha", first.description);

		// Matching ignores case: "ALPHA*" finds both Alpha and alphabet. Clearing the first flag
		// drops the package entry a, leaving c.
		assertEquals(Arrays.asList("a", "c"), stems(service.getIndexData("ALPHA*", true, true, true, true, true, 0, 10)));
		assertEquals(Arrays.asList("c"), stems(service.getIndexData("alpha*", false, true, true, true, true, 0, 10)));
		// Clearing the last flag still keeps b and d, so that flag does not govern these two
		// entries.
		assertEquals(Arrays.asList("b", "d"), stems(service.getIndexData("*ta", true, true, true, true, false, 0, 10)));

		// Arguments 1 and 3 return the second and third entries, b and c, and hasMore reports that
		// d lies beyond them.
		IndexDataSet page = service.getIndexData("*", true, true, true, true, true, 1, 3);
		assertEquals(Arrays.asList("b", "c"), stems(page));
		assertTrue(page.hasMore());
	}

	@Test
	public void anUnreadableIndexGivesOneEmptyEntry() throws Exception {
		// No index file is written here.
		IndexServiceImpl service = FolderServletContext.init(new IndexServiceImpl(), webapp.getRoot());
		IndexDataSet set = service.getIndexData("*", true, true, true, true, true, 0, 10);
		// Rather than an empty set, a single entry with an empty identifier comes back.
		assertEquals(Arrays.asList(""), stems(set));
		assertTrue(service.getAllSuggestions().isEmpty());
	}

	@Test
	public void suggestionsAreTheEntriesTextsSorted() throws Exception {
		IndexServiceImpl service = serve("<entry stemName='b' text='beta' populationMethod='package'/>"
				+ "<entry stemName='a' text='Alpha' populationMethod='package'/>"
				+ "<entry stemName='c' text='alpha' populationMethod='package'/>");
		// The entries are listed as b, a, c, but the suggestions come back sorted, with "Alpha"
		// before "alpha".
		assertEquals(Arrays.asList("Alpha", "alpha", "beta"), service.getAllSuggestions());
	}
}
