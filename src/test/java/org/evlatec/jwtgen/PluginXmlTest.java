/*
 * Checks plugin.xml against the code. The document is indexed into handler classes by commandId
 * and into declared ids with their classes; then the static ID of each listed class is read by
 * reflection and must appear there. A second test checks the Active property of EditorTester on a
 * new JUnit editor.
 */
package org.evlatec.jwtgen;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.ui.editors.junit.EditorTester;
import org.evlatec.jwtgen.ui.editors.junit.JunitEditor;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** plugin.xml registers every id the code names, with the classes that serve it. */
public class PluginXmlTest {

	/**
	 * Fails with NoSuchFieldException when the class has no public ID field; the target is null
	 * because the field is static.
	 */
	private static String id(String className) throws Exception {
		return (String) Class.forName(className).getField("ID").get(null);
	}

	@Test
	public void everyIdOfTheCodeIsRegisteredWithItsClass() throws Exception {
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(System.getProperty("user.dir"), "../../plugin.xml"));
		Map<String, String> handlers = new HashMap<>();
		Map<String, String> ids = new HashMap<>();
		NodeList all = xml.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// Handler elements fill only handlers; a later handler with the same commandId
			// replaces the earlier one.
			if (e.getTagName().equals("handler"))
				handlers.put(e.getAttribute("commandId"), e.getAttribute("class"));
			else if (e.hasAttribute("id"))
				ids.put(e.getAttribute("id"), e.getAttribute("class"));
			// Every plain class attribute must load, or ClassNotFoundException fails the test;
			// values containing a colon are skipped, as Class.forName could not take them as they
			// stand.
			if (e.hasAttribute("class") && !e.getAttribute("class").contains(":"))
				Class.forName(e.getAttribute("class"));
		}
		String ui = "org.evlatec.jwtgen.ui.";
		for (String handler : new String[] { "actions.HRecord", "actions.HReplay", "actions.Hbrowser", "actions.HSaveScen",
				"actions.HloadScen", "editors.junit.HCopy", "editors.junit.HCut", "editors.junit.HPaste", "editors.junit.HSave",
				"editors.junit.HSaveAs", "editors.junit.HOpen", "views.scenario.HExpColl", "views.scenario.HLinkEditor",
				"views.stream.ToolSearch", "views.scenario.HPlay", "views.scenario.HPopDelete", "views.scenario.HPopModif",
				"views.domtest.ToolAdd", "views.domtest.ToolStop", "views.regexpr.ToolAdd", "views.regexpr.ToolSelectAll",
				"perspective.ToolRestart" }) {
			// The short name is the assertion message, so a failure tells which handler; the
			// handler must both serve the id and have it declared.
			assertEquals(handler, ui + handler, handlers.get(id(ui + handler)));
			assertTrue(handler, ids.containsKey(id(ui + handler)));
		}
		assertTrue(ids.containsKey(id(ui + "editors.junit.RefreshAction")));
		for (String part : new String[] { "views.scenario.ScenarioView", "views.stream.StreamView", "views.imagetest.ImageTestView",
				"views.domtest.DomTestView", "views.pdftest.PdfTestView", "views.regexpr.RegularExprView", "log4j.ErrorView",
				"perspective.Browser", "perspective.Record", "perspective.Replay", "editors.junit.JunitEditor",
				"editors.junit.EditorTester", "views.scenario.ScenarioPropertyTester", "preference.GeneralPreferencePage" })
			assertTrue(part, ids.containsKey(id(ui + part)));
		// The clear command is checked by its literal id.
		assertEquals(ui + "log4j.HClear", handlers.get("org.evlatec.jwtgen.ui.log4j.clear"));
	}

	@Test
	public void anOpenJUnitEditorIsActiveForItsTester() {
		JunitEditor editor = new JunitEditor();
		try {
			assertTrue(new EditorTester().test(editor, "Active", null, true));
			assertFalse(new EditorTester().test(editor, "Active", null, false));
		} finally {
			// Runs even when an assertion fails, so the editor is no longer a Scenario listener
			// for later tests.
			Scenario.removeListener(editor);
		}
	}
}
