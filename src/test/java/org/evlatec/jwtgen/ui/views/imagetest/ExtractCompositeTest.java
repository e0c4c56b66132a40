/*
 * Drives the image test panel with SWT widgets: a selection made on the displayed image is scaled
 * back to image pixels, read by OCR, added to the scenario as a TestImage and replayed against a
 * recorded exchange. The second test checks how ImageContainer turns a mouse release into
 * selection bounds for each axis's scale.
 */
package org.evlatec.jwtgen.ui.views.imagetest;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.evlatec.jwtgen.model.ocr.OcrTest;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.evlatec.jwtgen.model.timer.TimerJWTgen;
import org.junit.Test;

/** The extraction panel of the image test view, under Xvfb. */
public class ExtractCompositeTest {

	@Test
	public void selectionOfTheShownImageIsReadAddedAndPassesAtReplay() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			// One PNG with two words, so the text read depends on the selected half.
			byte[] png = OcrTest.bytes(OcrTest.picture("OPEN", "SHUT"), "png");
			Image image = new Image(shell.getDisplay(), new ImageData(new ByteArrayInputStream(png)));
			ExtractComposite panel = new ExtractComposite(shell, SWT.NONE, image, 250);
			// the container shows the image at 50 %: the right half in its displayed pixels
			panel.setUserSelection(0.5f, 0.5f, 150, 300, 0, 60);
			assertEquals("SHUT\n", panel.extract());
			Scenario.deleteScenario();
			panel.addTest();
			TestImage test = (TestImage) Scenario.getScenarioItems().get(0);
			// The generated call carries the language, the value 250 given to the panel and the
			// expected text.
			assertTrue(test.generateJUnitCode().contains("OcrTessLanguage.ENGLISH, 250, \"SHUT"));
			assertTrue(test.generateJUnitCode().contains(", 300, 600, 0, 120));"));

			// Replay needs a timer before execute; the test then reads the image from the exchange
			// registered in Requests.
			Replay.chrono = new TimerJWTgen();
			Requests.removeAll();
			Requests.addExchange(OcrTest.exchange("image/png", png));
			test.execute();
			assertTrue(test.getReturnedValue());
		} finally {
			Requests.removeAll();
			Scenario.deleteScenario();
			shell.dispose();
		}
	}

	@Test
	public void releasedSelectionIsRoundedToTheScaleOfEachAxis() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ImageContainer container = new ImageContainer(shell, new Image(shell.getDisplay(), 100, 100));
			container.setResize(2, 1);
			Event down = new Event();
			down.button = 1;
			container.getContent().notifyListeners(SWT.MouseDown, down);
			Event up = new Event();
			up.button = 1;
			up.x = 17;
			up.y = 17;
			container.getContent().notifyListeners(SWT.MouseUp, up);
			// With a scale of 2 on x the release at 17 comes back as 16; with 1 on y it stays 17.
			assertEquals(16, container.getMaxX());
			assertEquals(17, container.getMaxY());
		} finally {
			shell.dispose();
		}
	}
}
