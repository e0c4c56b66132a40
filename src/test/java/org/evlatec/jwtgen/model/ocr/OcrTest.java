/*
 * Tests OCR of rendered text through TestImage and OcrTess. picture draws two words in black on a
 * white 600 by 120 image, and bytes encodes it in a chosen format. The tests read the text of a
 * region back, check how a region is cut from the image, and run the image check against responses
 * placed in Requests. The image check test sets and clears the static Replay and Requests state it
 * depends on.
 */
package org.evlatec.jwtgen.model.ocr;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;
import org.evlatec.jwtgen.model.proxy.scenario.TestImage;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.evlatec.jwtgen.model.timer.TimerJWTgen;
import org.junit.Test;

/** OCR of images with known text through tesseract, and the image check built on it. */
public class OcrTest {

	/** A white image with the words in black, the second one at the right half */
	public static BufferedImage picture(String left, String right) {
		// The canvas is 600 wide so that the word drawn at x=320 lies entirely in the right half,
		// which the regions 300..600 below select.
		BufferedImage image = new BufferedImage(600, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 600, 120);
		g.setColor(Color.BLACK);
		// A bold 48-point font on baseline 80 keeps both words inside the 120-pixel height.
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
		g.drawString(left, 20, 80);
		g.drawString(right, 320, 80);
		g.dispose();
		return image;
	}

	public static byte[] bytes(BufferedImage image, String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer exists for the format, so this assertion
		// stops a missing writer from passing empty bytes on to the OCR.
		assertTrue(ImageIO.write(image, format, out));
		return out.toByteArray();
	}

	@Test
	public void readsTheTextOfARegionOfATiffAndOfAPng() throws IOException {
		BufferedImage image = picture("HELLO", "WORLD");
		// The last four arguments are the x start, x end, y start and y end, so 0..300 by 0..120
		// covers only HELLO. Of the three extractText calls below, only the TIFF bytes are passed
		// with the flag true.
		TestImage test = new TestImage(0, OcrTessLanguage.ENGLISH, 10, "", 0, 300, 0, 120);
		assertEquals("HELLO\n", test.extractText(bytes(image, "tiff"), true));
		assertEquals("HELLO\n", test.extractText(bytes(image, "png"), false));
		assertEquals("HELLO\n", test.extractText(bytes(image, "bmp"), false));
		// OcrTess takes its corners as x1, y1, x2, y2, unlike TestImage's x range followed by y
		// range. Here 300,0 to 600,120 is the right half, which holds WORLD.
		assertEquals("WORLD\n", new OcrTess(image, 300, 0, 600, 120, OcrTessLanguage.ENGLISH).ocrRecognition());
		// Recognition works through image.tif and text.txt in the working directory, and neither
		// file may remain after the runs above.
		assertFalse("the work files are removed", new File("image.tif").exists() || new File("text.txt").exists());
		// Bytes that decode to no image yield an empty string instead of an exception.
		assertEquals("", new TestImage().extractText("not an image".getBytes(), true));
	}

	/** A captured exchange whose response has that type and body */
	public static HttpExchange exchange(String type, byte[] body) throws IOException {
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		// The response has no Content-Length, so its body is read to the end of the stream, which
		// here is the end of the byte array.
		response.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\n\r\n").getBytes());
		response.write(body);
		HttpExchange exchange = new HttpExchange();
		exchange.setResponse(new HttpResponse(new java.io.ByteArrayInputStream(response.toByteArray())));
		return exchange;
	}

	@Test
	public void imageCheckPassesOnTheSameTextAndFailsWhenItChanged() throws IOException {
		// Replay.chrono is static, and another test sets it to null, so a fresh timer is set
		// before execute runs.
		Replay.chrono = new TimerJWTgen();
		Requests.removeAll();
		// The HTML exchange comes first, so the check has to pick the image exchange rather than
		// the first exchange.
		Requests.addExchange(exchange("text/html", "<html/>".getBytes()));
		Requests.addExchange(exchange("image/png", bytes(picture("OPEN", "SHUT"), "png")));
		TestImage same = new TestImage(0, OcrTessLanguage.ENGLISH, 1, "SHUT\n", 300, 600, 0, 120);
		same.execute();
		assertTrue(same.getReturnedValue());
		Requests.removeAll();
		// The same check runs again on a TIFF whose right word changed from SHUT to CLOSED, so the
		// expected "SHUT\n" no longer matches.
		Requests.addExchange(exchange("image/tiff", bytes(picture("OPEN", "CLOSED"), "tiff")));
		same.execute();
		assertFalse(same.getReturnedValue());
		Requests.removeAll();
	}

	@Test
	public void regionIsFromOriginToEndAndWholeImageByDefault() throws IOException {
		BufferedImage image = picture("A", "B");
		OcrTess ocr = new OcrTess(image, 10, 20, 50, 120, OcrTessLanguage.FRENCH);
		// The corners 10,20 and 50,120 give a width of 50-10=40 and a height of 120-20=100.
		assertEquals(40, ocr.extractSubImage().getWidth());
		assertEquals(100, ocr.extractSubImage().getHeight());
		// setImage drops the earlier selection, so the whole 600-pixel width is used.
		ocr.setImage(image);
		assertEquals(600, ocr.extractSubImage().getWidth());
		// An x end of 610 goes past the 600-pixel edge, so cutting the sub-image throws, and
		// ocrRecognition turns that failure into an empty string.
		ocr.setSelection(590, 0, 610, 10);
		try {
			ocr.extractSubImage();
			fail();
		} catch (RasterFormatException e) {
			assertEquals("", ocr.ocrRecognition());
		}
		File text = File.createTempFile("ocr", ".txt");
		Files.write(text.toPath(), "one\r\ntwo".getBytes());
		ocr.setText_file(text);
		// readText turns CRLF into \n and ends every line with \n, including a last line that had
		// none.
		assertEquals("one\ntwo\n", ocr.readText());
		// Each language prints as its tesseract three-letter code.
		assertEquals("fra nld ita spa deu eng", OcrTessLanguage.FRENCH + " " + OcrTessLanguage.DUTCH + " "
				+ OcrTessLanguage.ITALIAN + " " + OcrTessLanguage.SPANISH + " " + OcrTessLanguage.GERMAN + " " + OcrTessLanguage.ENGLISH);
	}

	@Test
	public void generatedCodeEscapesTheTextAndNamesTheLanguage() {
		String nl = System.lineSeparator();
		// The expected code escapes the quote and the backslash, writes the line separator as \n,
		// and continues the literal on the next source line with a + concatenation.
		String code = new TestImage(3, OcrTessLanguage.SPANISH, 20, "a\"b\\c" + nl + "d", 1, 2, 3, 4).generateJUnitCode();
		assertTrue(code, code.startsWith("\t\tmediator.executeCommand(new TestImage(3, OcrTessLanguage.SPANISH, 20, \"a\\\"b\\\\c\\n\"+"
				+ nl + "\"d\", 1, 2, 3, 4));"));
	}
}
