/*
 * Configures log4j from the application's XML file and checks that its custom appender collects
 * events at or above the threshold as a tree: each event a node with its level, the stack trace
 * lines as its children. Clearing through HClear empties that tree and notifies the appender's
 * listeners once.
 */
package org.evlatec.jwtgen.ui.log4j;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.evlatec.jwtgen.model.log4j.MyAppender;
import org.evlatec.jwtgen.model.log4j.XMLConfigManager;
import org.junit.Test;

/** Log events reach the error view's appender with their level and stack lines; Clear empties it. */
public class ErrorViewTest {

	@Test
	public void eventsOfTheConfigurationReachTheViewAndClearEmptiesIt() throws Exception {
		// Configuring from the same file the program uses attaches MyAppender with the file's
		// threshold.
		DOMConfigurator.configure(XMLConfigManager.getFile().getPath());
		MyAppender appender = MyAppender.getInstance();
		// A one-element array so the listener lambda can count refreshes.
		int[] refreshed = { 0 };
		appender.addMyAppenderListener(() -> refreshed[0]++);
		Logger.getLogger("test").debug("hidden below the threshold");
		Logger.getLogger("test").error("it failed", new IOException("disk"));
		// other tests' proxy threads may log too: only this test's events are looked at
		Vector<Error> tree = new Vector<>();
		for (Error e : appender.getTree())
			if (e.getError().contains(" test - "))
				tree.add(e);
		// Exactly one match, so the debug event below the threshold never reached the appender.
		assertEquals(1, tree.size());
		Error error = tree.get(0);
		assertEquals("ERROR", error.getLevel());
		assertTrue(new TreeLabel().getText(error).endsWith("ERROR test - it failed"));
		Content content = new Content();
		assertTrue(content.hasChildren(error));
		Object[] lines = content.getChildren(error);
		// The exception's first line becomes the first child, and each child knows its parent
		// event.
		assertEquals("java.io.IOException: disk", new TreeLabel().getText(lines[0]));
		assertSame(error, content.getParent(lines[0]));
		int before = refreshed[0];
		assertTrue(before >= 1);

		// The handler does not use its event, so null is passed.
		new HClear().execute(null);
		assertEquals(0, content.getElements(appender.getTree()).length);
		// Clearing fires the listener exactly once more.
		assertEquals(before + 1, refreshed[0]);
	}
}
