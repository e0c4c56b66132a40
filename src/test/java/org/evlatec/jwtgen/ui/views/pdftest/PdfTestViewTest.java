/*
 * Exercises the PDF test view and its viewer commands on PDFs built in memory with PDFBox. A
 * rectangle drawn in screen pixels on a page becomes a TestPDF with its text and page coordinates,
 * and replaying that test passes on the same document and fails on other text or on bytes that are
 * not a PDF. The other tests check page navigation against bad input and how TestPDF compares and
 * escapes text.
 */
package org.evlatec.jwtgen.ui.views.pdftest;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.evlatec.jwtgen.model.ocr.OcrTest;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.TestPDF;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.evlatec.jwtgen.model.timer.TimerJWTgen;
import org.jpedal.examples.simpleviewer.gui.generic.GUISearchWindow;
import org.jpedal.examples.simpleviewer.gui.generic.GUIThumbnailPanel;
import org.jpedal.examples.simpleviewer.utils.Printer;
import org.jpedal.examples.simpleviewer.utils.PropertiesFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The PDF test view and its viewer commands under Xvfb, and TestPDF on the same documents. */
public class PdfTestViewTest {
	/**
	 * Created fresh for each test in setUp and disposed in tearDown.
	 */
	Shell shell;

	/** A letter-size PDF, one line of text a page at x 100 and the given baselines */
	public static byte[] pdf(String[] lines, int[] baselines) throws IOException {
		// Each string becomes its own page, drawn at the baseline of the same index, so both
		// arrays must be of equal length.
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < lines.length; i++) {
				PDPage page = new PDPage();
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.beginText();
					content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
					// PDF coordinates start at the bottom left, so the baseline counts up from the
					// bottom of the page.
					content.newLineAtOffset(100, baselines[i]);
					content.showText(lines[i]);
					content.endText();
				}
			}
			// Saved inside the try so the bytes are taken before the document is closed.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
	}

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		Scenario.deleteScenario();
		Requests.removeAll();
	}

	@After
	public void tearDown() {
		shell.dispose();
		Scenario.deleteScenario();
		Requests.removeAll();
	}

	@Test
	public void rectangleDrawnOnThePageGivesItsTextAndATestThatPassesAtReplay() throws Exception {
		byte[] document = pdf(new String[] { "First page text", "Total: 42 EUR" }, new int[] { 700, 500 });
		PdfTestView view = new PdfTestView();
		view.createPartControl(shell);
		view.setPdfData(document, 30);
		// page 1 of 792 points, shown at 72 dpi: the baseline 700 is 92 pixels from the top
		view.select(400, 100, 90, 70);
		view.addTest();
		TestPDF test = (TestPDF) Scenario.getScenarioItems().get(0);
		assertEquals("First page text", test.getInstruction().trim());
		assertTrue(test.generateJUnitCode().contains(", 1, 90, 722, 400, 692));"));

		Replay.chrono = new TimerJWTgen();
		Requests.addExchange(OcrTest.exchange("application/pdf", document));
		test.execute();
		assertTrue(test.getReturnedValue());
		Requests.removeAll();
		// Same rectangle on a document with other text: the test must fail.
		Requests.addExchange(OcrTest.exchange("application/pdf", pdf(new String[] { "Other text" }, new int[] { 700 })));
		test.execute();
		assertFalse(test.getReturnedValue());
		Requests.removeAll();
		// Bytes that are not a PDF give a failed test rather than an exception.
		Requests.addExchange(OcrTest.exchange("application/pdf", "not a pdf".getBytes()));
		test.execute();
		assertFalse(test.getReturnedValue());
	}

	@Test
	public void gotoPageKeepsThePageWhenOutOfRangeOrNotANumber() throws Exception {
		PdfTestView view = new PdfTestView();
		view.createPartControl(shell);
		Text field = new Text(shell, SWT.SINGLE);
		List<String> messages = new ArrayList<>();
		Values values = new Values();
		PdfDecoder decoder = new PdfDecoder(true);
		// Overriding the dialog records the messages, so no window opens and each error can be
		// counted.
		SwingGUI gui = new SwingGUI(view, decoder, values, field) {
			public void showMessageDialog(String message) {
				messages.add(message);
			}
		};
		Commands commands = new Commands(values, gui, decoder, new GUIThumbnailPanel(), new PropertiesFile(),
				new GUISearchWindow(), new Printer());
		values.setPdfArray(pdf(new String[] { "one", "two", "three" }, new int[] { 700, 700, 700 }));
		commands.openFile();
		assertEquals(3, values.getPageCount());
		assertEquals("1", field.getText());
		commands.gotoPage("3");
		assertEquals(3, values.getCurrentPage());
		// The whole page of page 3, from top 792 to bottom 0 and across 612 points, holds only its
		// own line.
		assertEquals("three", decoder.getGroupingObject().extractTextInRectangle(0, 792, 612, 0, 3, false, true).trim());
		commands.gotoPage("4");
		commands.gotoPage("0");
		commands.gotoPage("x");
		// Page 4 (past the end), page 0 and a non-number each leave page 3 and its field text
		// unchanged.
		assertEquals(3, values.getCurrentPage());
		assertEquals("3", field.getText());
		// One message for each of the three rejected inputs.
		assertEquals(3, messages.size());
		assertTrue(messages.get(0).contains(" 4 "));
		assertTrue(messages.get(2).startsWith(">x<"));
	}

	@Test
	public void textIsComparedWithLineSeparatorsAsSpacesAndEscapedInJUnitCode() throws Exception {
		String nl = System.lineSeparator();
		byte[] document = pdf(new String[] { "a < b & c" }, new int[] { 700 });
		TestPDF test = new TestPDF(0, 30, "a < b & c" + nl, 1, 0, 792, 612, 0);
		// Extraction ends the text with the platform line separator.
		assertEquals("a < b & c" + nl, test.extractText(document));
		Replay.chrono = new TimerJWTgen();
		Requests.addExchange(OcrTest.exchange("application/pdf", document));
		// The expected text has a space where the extracted text has its line separator, yet the
		// test passes: line separators compare as spaces.
		test.setInstruction("a < b & c ");
		test.execute();
		assertTrue(test.getReturnedValue());
		String code = new TestPDF(2, 5, "say \"hi\"\\" + nl + "x", 1, 1, 2, 3, 4).generateJUnitCode();
		// Quotes and the backslash are escaped, and a line separator becomes \n closing the
		// literal, followed by + and a new line continuing it.
		assertTrue(code, code.startsWith("\t\tmediator.executeCommand(new TestPDF(2, 5, \"say \\\"hi\\\"\\\\\\n\"+" + nl + "\"x\", 1, 1, 2, 3, 4));"));
	}
}
