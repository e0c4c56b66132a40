/*
 * Checks the JFace providers behind the scenario view on the live scenario tree: the rows and
 * labels shown, the property tester that enables or disables menu commands for a selection, and
 * inline editing through ScenarioTreeModifier. It also checks that the stream list shows each
 * recorded HTTP exchange by its URL.
 */
package org.evlatec.jwtgen.ui.views.scenario;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.evlatec.jwtgen.model.ocr.OcrTessLanguage;
import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;
import org.evlatec.jwtgen.model.proxy.scenario.UserAction;
import org.evlatec.jwtgen.ui.views.stream.StreamListContentProvider;
import org.evlatec.jwtgen.ui.views.stream.StreamListLabelProvider;
import org.junit.Before;
import org.junit.Test;

/** The scenario tree as the scenario view shows and edits it, and the stream list's rows. */
public class ScenarioViewTest {

	@Before
	public void setUp() {
		Scenario.deleteScenario();
	}

	@Test
	public void treeShowsPagesItemsAndThePlaceholderRow() {
		TreeContentProvider content = new TreeContentProvider();
		TreeLabelProvider labels = new TreeLabelProvider();
		Object[] empty = content.getElements(Scenario.getScenarioTree());
		// An empty scenario still shows one placeholder row.
		assertEquals(Messages.TreeContentProvider_0, empty[0]);
		// The placeholder row cannot be deleted.
		assertFalse(new ScenarioPropertyTester().test(new StructuredSelection(empty[0]), "DeleteItem", null, true));
		// The tester compares the property with the expected value passed last, so "Empty" with
		// true holds for an empty scenario.
		assertTrue(new ScenarioPropertyTester().test(null, "Empty", null, true));

		Scenario.setFirstPage("http://site/");
		String longAction = "document.getElementById('a-very-long-identifier-of-a-field').value = 'x'";
		Scenario.addItemToScenario(new UserAction(0, longAction));
		Scenario.addItemToScenario(new TestImage(0, OcrTessLanguage.ENGLISH, 1, "two\nlines", 0, 1, 0, 1));
		Object[] rows = content.getElements(Scenario.getScenarioTree());
		assertEquals("http://site/", labels.getText(rows[0]));
		assertEquals("Page[0]", labels.getText(rows[1]));
		Object[] items = content.getChildren(rows[1]);
		// Long labels are cut to their first 50 characters followed by "...".
		assertEquals(longAction.substring(0, 50) + "...", labels.getText(items[0]));
		// Line breaks in an item's text are shown as spaces.
		assertEquals("two lines", labels.getText(items[1]));
		assertSame(rows[1], content.getParent(items[0]));

		ScenarioPropertyTester tester = new ScenarioPropertyTester();
		// With items present, "Empty" now matches the expected value false.
		assertTrue(tester.test(null, "Empty", null, false));
		assertTrue(tester.test(new StructuredSelection(items[0]), "ModifyItem", null, true));
		// An image check is not editable, while an action and the first page are.
		assertTrue(tester.test(new StructuredSelection(items[1]), "ModifyItem", null, false));
		assertTrue(tester.test(new StructuredSelection(rows[0]), "ModifyItem", null, true));
		// The first page alone cannot be deleted, but a selection holding it with an item can.
		assertTrue(tester.test(new StructuredSelection(rows[0]), "DeleteItem", null, false));
		assertTrue(tester.test(new StructuredSelection(new Object[] { rows[0], items[0] }), "DeleteItem", null, true));
	}

	@Test
	public void inlineEditChangesTheInstructionOrTheFirstPageButNotAnImageCheck() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Scenario.setFirstPage("http://site/");
			UserAction action = new UserAction(0, "a()");
			Scenario.addItemToScenario(action);
			Scenario.addItemToScenario(new TestImage(0, OcrTessLanguage.ENGLISH, 1, "t", 0, 1, 0, 1));
			TreeViewer viewer = new TreeViewer(shell);
			viewer.setContentProvider(new TreeContentProvider());
			// the icons come from the plug-in, which only the running program has
			viewer.setLabelProvider(new TreeLabelProvider() {
				public Image getImage(Object element) {
					return null;
				}
			});
			viewer.setInput(Scenario.getScenarioTree());
			viewer.expandAll();
			// Row 0 is the first page; row 1 is the page holding both items.
			TreeItem page = viewer.getTree().getItem(1);
			ScenarioTreeModifier modifier = new ScenarioTreeModifier();
			assertFalse(modifier.canModify(page.getItem(1).getData(), "Instruction"));
			assertTrue(modifier.canModify(page.getItem(0).getData(), "Instruction"));
			// modify takes the tree row, and changes both the model item and the row's text.
			modifier.modify(page.getItem(0), "Instruction", "b()");
			assertEquals("b()", action.getInstruction());
			assertEquals("b()", page.getItem(0).getText());
			// Editing row 0 changes the scenario's first page.
			modifier.modify(viewer.getTree().getItem(0), "Instruction", "http://site/other");
			assertEquals("http://site/other", Scenario.getFirstPage());

		} finally {
			shell.dispose();
		}
	}

	@Test
	public void streamListShowsEachExchangeByItsUrl() throws Exception {
		HttpExchange exchange = new HttpExchange();
		// The request is parsed from a raw request line, so the URL comes from the text as
		// written.
		exchange.setRequest(new HttpRequest(new ByteArrayInputStream("GET http://site/img.png HTTP/1.1\r\n\r\n".getBytes()), false));
		Vector<HttpExchange> list = new Vector<>();
		list.add(exchange);
		assertSame(exchange, new StreamListContentProvider().getElements(list)[0]);
		// Each row is labelled with its request URL.
		assertEquals("http://site/img.png", new StreamListLabelProvider().getText(exchange));
	}
}
