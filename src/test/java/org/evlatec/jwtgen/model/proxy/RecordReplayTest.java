/*
 * Drives record and replay the way the page scripts do, by sending Commande_JWTGen requests
 * through the proxy and reading the answers. Recording is checked on the scenario tree. Replay
 * runs Application.sendCommands on its own thread, which hands out one command at a time through
 * Mediator, while the test plays the browser with isNewPageForReplay, RequestNextCmd and
 * ReturnedValue. Failed checks end up in the execution trace. The last test compiles the JUnit
 * code generated for every kind of item.
 */
package org.evlatec.jwtgen.model.proxy;

import static org.evlatec.jwtgen.TestSite.get;
import static org.evlatec.jwtgen.TestSite.text;
import static org.evlatec.jwtgen.TestSite.trace;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.evlatec.jwtgen.TestSite;
import org.evlatec.jwtgen.model.junitgenerator.JunitCodeGenerator;
import org.evlatec.jwtgen.model.mediator.Mediator;
import org.evlatec.jwtgen.model.ocr.OcrTessLanguage;
import org.evlatec.jwtgen.model.proxy.scenario.FirstPage;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioPage;
import org.evlatec.jwtgen.model.proxy.scenario.TestDOM;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;
import org.evlatec.jwtgen.model.proxy.scenario.TestPDF;
import org.evlatec.jwtgen.model.proxy.scenario.TestRegExp;
import org.evlatec.jwtgen.model.proxy.scenario.UserAction;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.testEditor.Application;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.junit.Rule;
import org.junit.Test;

/**
 * Record and replay through the proxy, the test sending the Commande_JWTGen requests that the page
 * scripts send.
 */
public class RecordReplayTest {
	@Rule
	public final TestSite site = new TestSite(false);
	final int proxy = TestSite.proxy();

	private String command(String query) throws Exception {
		// Returns the body of the proxy's answer to the command as text.
		return text(get(proxy, site.url("/Commande_JWTGen?" + query)));
	}

	/**
	 * Waits until the replay thread has handed the command out: a previous replay's closing
	 * command may have left the browser a turn ahead.
	 */
	private static void awaitHandedOut(String instruction) throws InterruptedException {
		// Polls through ProxyTest.waitFor until the current command is the expected one.
		ProxyTest.waitFor(() -> Mediator.getInstance().getCommand() != null
				&& instruction.equals(Mediator.getInstance().getCommand().getInstruction()));
	}

	/** Starts the replay of the scenario on a thread of its own, as HPlay does */
	private static Thread startReplay() {
		Application.getInstance().setMode(2);
		Scenario.reinitializeNumPage(true);
		ProxyProcessor.setFirstChargementAtTrue();
		Application.getInstance().deleteTraceExec();
		// The result starts as true before the run.
		Application.getInstance().setResultatExec(true);
		Thread replay = new Thread(() -> Application.getInstance().sendCommands());
		replay.start();
		return replay;
	}

	@Test(timeout = 20000)
	public void recordBuildsTheScenarioPageByPage() throws Exception {
		Application.getInstance().setMode(1);
		// The first page of a recording is numbered 0 and becomes the first page of the scenario.
		assertEquals("0", command("isNewPage=&urlPage=" + site.url("/start.html")));
		command("AddCmdToScenario=0%20document.getElementById('q').value%20%3D%20'x'");
		command("AddCmdToScenario=0%20document.getElementById('go').click()");
		assertEquals("1", command("isNewPage=&urlPage=" + site.url("/next.html")));
		command("AddCmdToScenario=1%20document.forms%5B0%5D.submit()");

		assertEquals(site.url("/start.html"), Scenario.getFirstPage());
		Vector<?> tree = Scenario.getScenarioTree();
		// The tree holds the FirstPage followed by one ScenarioPage per recorded page.
		assertEquals(3, tree.size());
		assertTrue(tree.get(0) instanceof FirstPage);
		assertEquals(2, ((ScenarioPage) tree.get(1)).getNbChildren());
		// Child 1 is the second action recorded on page 0.
		assertEquals("document.getElementById('go').click()",
				((ScenarioPage) tree.get(1)).getChildren(1).getItem().getInstruction());
		assertEquals(1, ((ScenarioPage) tree.get(2)).getNum());
	}

	@Test(timeout = 30000)
	public void replayHandsOutTheCommandsOfASavedAndLoadedScenario() throws Exception {
		site.put("/welcome.html", "text/html", "<html><body>Welcome 42</body></html>");
		Scenario.setFirstPage(site.url("/start.html"));
		Scenario.addItemToScenario(new UserAction(0, "a()"));
		Scenario.addItemToScenario(new TestDOM(0, "check()"));
		Scenario.addItemToScenario(new TestRegExp(1, "Welcome \\d+", "text/html", 100));
		Scenario.addItemToScenario(new UserAction(1, "b()"));
		File saved = File.createTempFile("scenario", ".ser");
		// Saving, deleting and loading back makes the replay run on the loaded scenario.
		Application.getInstance().saveScenario(saved);
		Scenario.deleteScenario();
		Application.getInstance().loadScenario(saved);
		assertEquals(site.url("/start.html"), Scenario.getFirstPage());

		Thread replay = startReplay();
		awaitHandedOut("a()");

		// Across these tests the answer is the current page followed by the number of pages: here
		// page 0 of two.
		assertEquals("0 2", command("isNewPageForReplay="));
		assertEquals("a()", command("RequestNextCmd=0"));
		command("ReturnedValue=true");
		assertEquals("check()", command("RequestNextCmd=0"));
		// A false result for check() is what puts it into the trace.
		command("ReturnedValue=false");
		get(proxy, site.url("/welcome.html"));
		assertEquals("1 2", command("isNewPageForReplay="));
		// The regular expression check is answered "Test" instead of an instruction, and the next
		// command follows without a ReturnedValue.
		assertEquals("Test", command("RequestNextCmd=1"));
		assertEquals("b()", command("RequestNextCmd=1"));
		command("ReturnedValue=true");
		replay.join(5000);
		// Once b() has reported true, the replay thread ends.
		assertFalse(replay.isAlive());
		// After the end, the next command asked for is _jwtgen_FIN.
		assertEquals("_jwtgen_FIN", command("RequestNextCmd=1"));
		assertEquals("STOP", command("isNewPageForReplay="));
		// Only the failed check() is in the trace, and the passing regular expression is not.
		assertEquals(Arrays.asList("check()"), trace());
	}

	@Test(timeout = 30000)
	public void regularExpressionCheckFailsWhenTheSiteChanged() throws Exception {
		// The page says Goodbye, so the pattern finds no match.
		site.put("/welcome.html", "text/html", "<html><body>Goodbye</body></html>");
		Scenario.setFirstPage(site.url("/start.html"));
		Scenario.addItemToScenario(new UserAction(0, "a()"));
		Scenario.addItemToScenario(new TestRegExp(0, "Welcome \\d+", "text/html", 100));
		Thread replay = startReplay();
		awaitHandedOut("a()");
		assertEquals("0 2", command("isNewPageForReplay="));
		assertEquals("a()", command("RequestNextCmd=0"));
		command("ReturnedValue=true");
		get(proxy, site.url("/welcome.html"));
		assertEquals("Test", command("RequestNextCmd=0"));
		replay.join(5000);
		// A failed regular expression check is traced by its pattern.
		assertEquals(Arrays.asList("Welcome \\d+"), trace());
	}

	@Test(timeout = 30000)
	public void aFailingCheckFailsAsTheFirstCommandOfANewRun() throws Exception {
		site.put("/start.html", "text/html", "<html><body>Goodbye</body></html>");
		Scenario.setFirstPage(site.url("/start.html"));
		Scenario.addItemToScenario(new TestRegExp(0, "Welcome \\d+", "text/html", 100));
		// as in a new program run, no command has started the replay timer
		Replay.chrono = null;
		Thread replay = startReplay();
		// The check itself is the first command handed out.
		awaitHandedOut("Welcome \\d+");
		get(proxy, site.url("/start.html"));
		assertEquals("0 1", command("isNewPageForReplay="));
		assertEquals("Test", command("RequestNextCmd=0"));
		replay.join(5000);
		assertEquals(Arrays.asList("Welcome \\d+"), trace());
	}

	@Test
	public void generatedJUnitCodeCompilesWithEveryKindOfItem() throws Exception {
		Scenario.setFirstPage("http://127.0.0.1/start.html");
		// Quotes, backslashes, LF, CRLF and the line separator in these items test the escaping of
		// the generated Java string literals.
		Scenario.addItemToScenario(new UserAction(0, "document.getElementById(\"q\").value = 'a\\\\b'"));
		Scenario.addItemToScenario(new UserAction(0, "document.getElementById('t').value = 'line\nbreak'"));
		Scenario.addItemToScenario(new TestDOM(0, "document.body.textContent ==\n\"x\""));
		Scenario.addItemToScenario(new TestRegExp(1, "Total: \"\\d+\"\r\nend", "text/html", 20));
		Scenario.addItemToScenario(new TestPDF(1, 20, "Line one" + System.lineSeparator() + "\"two\"", 2, 10, 700, 300, 650));
		Scenario.addItemToScenario(new TestImage(1, OcrTessLanguage.GERMAN, 20, "Bild\\Text" + System.lineSeparator(), 0, 50, 0, 20));
		File dir = java.nio.file.Files.createTempDirectory("generated").toFile();
		File source = new File(dir, "RecordedTest.java");
		// The generated source declares a class with the given name, so each file is named after
		// it.
		java.nio.file.Files.write(source.toPath(), JunitCodeGenerator.generateCode("RecordedTest").getBytes());
		// and a scenario of a first page alone
		Scenario.deleteScenario();
		Scenario.setFirstPage("http://127.0.0.1/start.html");
		File empty = new File(dir, "EmptyTest.java");
		java.nio.file.Files.write(empty.toPath(), JunitCodeGenerator.generateCode("EmptyTest").getBytes());
		// Compiles both files against the test class path, and 0 means both compiled.
		int result = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), "-cp",
				System.getProperty("java.class.path"), source.getPath(), empty.getPath());
		assertEquals(0, result);
	}
}
