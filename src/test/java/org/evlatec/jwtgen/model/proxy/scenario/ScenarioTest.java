/*
 * Checks the static Scenario model end to end: building the page tree from added or loaded items,
 * page numbering, saving and reloading the scenario file, JUnit code generation and the Mediator's
 * blocking command hand-over. Scenario and Application hold static state that every test reads and
 * changes, so setUp clears it before each one. The tree returned by getScenarioTree is one shared
 * Vector updated in place, which is why a reference taken early still shows later changes.
 */
package org.evlatec.jwtgen.model.proxy.scenario;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.nio.file.Files;
import java.util.Vector;

import org.apache.log4j.Level;
import org.evlatec.jwtgen.model.junitgenerator.JunitCodeGenerator;
import org.evlatec.jwtgen.model.mediator.Mediator;
import org.evlatec.jwtgen.model.proxy.filemanagement.FileManagement;
import org.evlatec.jwtgen.model.testEditor.Application;
import org.junit.Before;
import org.junit.Test;

/** The scenario tree and numbering, its file, the generated code and the mediator's hand-over. */
public class ScenarioTest {

	@Before
	public void setUp() {
		// The scenario, its page counter and the JUnit flag persist across tests, so each test
		// starts from an empty scenario with reset numbering.
		Scenario.deleteScenario();
		Scenario.reinitializeNumPage(true);
		Application.getInstance().setJunit(false);
	}

	@Test
	public void treeGroupsItemsByPageAndDropsEmptyPages() {
		Scenario.setFirstPage("http://site/start");
		UserAction a = new UserAction(0, "a()");
		UserAction b = new UserAction(1, "b()");
		Scenario.addItemToScenario(a);
		Scenario.addItemToScenario(b);
		Scenario.addItemToScenario(new TestDOM(0, "c()"));
		Vector<Page> tree = Scenario.getScenarioTree();
		assertEquals("http://site/start", tree.get(0).toString());
		// Entry 0 is the first page; the items then come grouped under page rows, and this row
		// holds the two page-0 items, the action and the DOM test.
		assertEquals(2, ((ScenarioPage) tree.get(1)).getNbChildren());
		assertEquals(2, Scenario.getNumbScenarioItems(0));
		Scenario.removeItemScenario(b);
		// Removing the only item of page 1 also removes its now empty page row, leaving the first
		// page and the page-0 row.
		assertEquals(2, tree.size());
		Scenario.setFirstPage("http://site/other");
		// A new first page replaces entry 0 rather than adding a row.
		assertEquals(2, tree.size());
		assertEquals("http://site/other", tree.get(0).toString());
	}

	@Test
	public void loadedItemsAreGroupedByConsecutivePageAndNumberingResumes() {
		Scenario.setFirstPage("first");
		Vector<ScenarioItem> items = new Vector<>();
		for (int page : new int[] { 2, 2, 3, 2 })
			items.add(new UserAction(page, "x"));
		Scenario.setScenarioItems(items);
		Vector<Page> tree = Scenario.getScenarioTree();
		// Grouping follows runs of the same page, not distinct numbers: pages 2,2,3,2 give rows
		// Page[2] (two items), Page[3] and Page[2] again, plus the first page, so 4 rows.
		assertEquals(4, tree.size());
		assertTrue(tree.get(0) instanceof FirstPage);
		assertEquals(2, ((ScenarioPage) tree.get(1)).getNbChildren());
		assertEquals("Page[2]", tree.get(3).toString());
		Scenario.reinitializeNumPage(true);
		// With true the counter resumes from the loaded items, whose last page is 2; with false it
		// reads 1.
		assertEquals(2, Scenario.getNumPage());
		Scenario.reinitializeNumPage(false);
		assertEquals(1, Scenario.getNumPage());
		Scenario.incrementNumPage();
		assertEquals(2, Scenario.getNumPage());

		// loaded while the tree holds no first page
		Vector<ScenarioItem> copy = new Vector<>(items);
		Scenario.deleteScenario();
		Scenario.setScenarioItems(copy);
		// The same shared tree now has only the three page rows, with no first-page entry.
		assertEquals(3, tree.size());
	}

	@Test
	public void scenarioFileRoundTripsAndRefusesForeignClasses() throws Exception {
		Scenario.setFirstPage("http://site/start");
		Scenario.addItemToScenario(new UserAction(0, "a()"));
		Scenario.addItemToScenario(new TestRegExp(0, "r+", "text/html", 5));
		File file = File.createTempFile("scenario", ".ser");
		Application.getInstance().saveScenario(file);
		Scenario.deleteScenario();
		Vector<ScenarioItem> loaded = new FileManagement().loadScenario(file);
		// Loading also restores the first page as a side effect, since it is the first object in
		// the file.
		assertEquals("http://site/start", Scenario.getFirstPage());
		assertEquals(2, loaded.size());
		assertEquals("r+", loaded.get(1).getInstruction());

		// The file is a plain object stream: the first-page string, then the items, one object
		// each; an object of any other class in it must fail the whole load.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject("http://site/start");
			out.writeObject(new UserAction(0, "kept()"));
			out.writeObject(Level.ERROR);
		}
		try {
			new FileManagement().loadScenario(file);
			fail("a foreign class fails the load");
		} catch (StreamCorruptedException e) {
			// HloadScen shows its load error dialog
		}

		Files.write(file.toPath(), "not a scenario".getBytes());
		try {
			Application.getInstance().loadScenario(file);
			fail();
		} catch (StreamCorruptedException e) {
			// HloadScen shows its load error dialog
		}
	}

	@Test
	public void generatedCodeReplaysEachItemAndCountsActionsPerPage() {
		Scenario.setFirstPage("http://site/start");
		Scenario.addItemToScenario(new UserAction(0, "a(\"q\")"));
		Scenario.addItemToScenario(new UserAction(2, "b()"));
		Scenario.addItemToScenario(new TestDOM(2, "c()"));
		String code = JunitCodeGenerator.generateCode("MyTest");
		assertTrue(code.contains("public class MyTest extends TestCase"));
		// Counts are by page index: page 0 has one item, page 1 none, page 2 two (the action and
		// the DOM test), giving {1, 0, 2}.
		assertTrue(code.contains("int [] numbActionPerPage = {1, 0, 2};"));
		assertTrue(code.contains("Browser.openURL(\"http://site/start\");"));
		// Instructions are written as Java string literals, so the quotes inside a("q") come out
		// escaped.
		assertTrue(code.contains("mediator.executeCommand(new UserAction(0, \"a(\\\"q\\\")\"));"));
		assertTrue(code.contains("mediator.executeCommand(new TestDOM(2, \"c()\"));"));
		// An end marker is appended on the last page number used, here 2.
		assertTrue(code.contains("mediator.executeCommand(new UserAction(2, \"_jwtgen_FIN\"));"));
		assertTrue(code.contains("new Proxy( Integer.parseInt(port) ).start();"));
		// The class is preceded by its Javadoc block.
		assertTrue(code.indexOf("public class") > code.indexOf("/**"));
		assertTrue(JunitCodeGenerator.generateCode().contains("class Untitled"));
	}

	@Test(timeout = 10000)
	public void mediatorHandsOneCommandAtATimeAndRecordsFailures() throws Exception {
		Mediator mediator = Mediator.getInstance();
		Application.getInstance().deleteTraceExec();
		UserAction action = new UserAction(0, "act()");
		// executeCommand blocks its caller, so it runs on its own thread while this thread plays
		// the consumer.
		Thread test = new Thread(() -> mediator.executeCommand(action));
		test.start();
		mediator.nextInstructionDemand();
		assertSame(action, mediator.getCommand());
		Thread.sleep(100);
		// Once handed over, the command still blocks until a returned value is set.
		assertTrue("waits for the returned value", test.isAlive());
		mediator.setReturnedValue("false");
		test.join(2000);
		assertFalse(test.isAlive());
		assertEquals("false", mediator.getReturnedValue());
		// A command answered with "false" is recorded in the execution trace.
		assertEquals("[act()]", org.evlatec.jwtgen.TestSite.trace().toString());

		// The end marker is called on this thread and returns without waiting for a returned
		// value; otherwise the test would hang until its timeout.
		mediator.executeCommand(new UserAction(0, "_jwtgen_FIN"));
		mediator.nextInstructionDemand();
		assertEquals("_jwtgen_FIN", mediator.getCommand().getInstruction());
	}
}
