/*
 * Image check run during replay. It runs OCR on a rectangle of each image response captured in
 * Requests.lastHttpExchanges, and passes when the recognised text equals the recorded instruction
 * exactly. execute first scans the exchanges already present. Then, while a time budget derived
 * from the replay chronometer stays positive, it examines newly appended exchanges or waits on the
 * shared list's monitor. Bytes are decoded with ImageIO, or with JAI for TIFF, and handed to
 * OcrTess in the chosen language. generateJUnitCode emits Java source that rebuilds the same test
 * and asserts the mediator's returned value is "true".
 */
package org.evlatec.jwtgen.model.proxy.scenario;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.media.jai.RenderedImageAdapter;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.ocr.OcrTess;
import org.evlatec.jwtgen.model.ocr.OcrTessLanguage;
import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.testEditor.Requests;

public class TestImage extends TestHttp
{
	static final Logger logger = Logger.getLogger(TestImage.class);

	private static final long serialVersionUID = 1L;
	/**
	 * Rectangle given to OcrTess. The constructor takes these as minX, maxX, minY, maxY, but
	 * ocrRecognition receives them as minX, minY, maxX, maxY.
	 */
	private int minX, maxX, minY, maxY;
	private OcrTessLanguage language;

	public TestImage(int pageTestNum, OcrTessLanguage lang, int timeout,
			String text, int minX, int maxX, int minY, int maxY)
	{
		this.idPageTest = pageTestNum;
		this.timeout = timeout;
		this.instruction = text;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.language = lang;
	}

	public TestImage()
	{}

	public void execute()
	{
		logger.debug("TestImage - execute");
		HttpExchange ctx;
		Vector<HttpExchange> httpExchanges = Requests.lastHttpExchanges;
		boolean ok = false;
		int index;
		// Extra allowance added to the budget. For example, timeout 30 with a chronometer delay of
		// 1000 gives 30 - 1000 + 3000 = 2030.
		int marge = timeout * 100;
		
		logger.debug("Requests Number : -->"+Requests.lastHttpExchanges.size());
		logger.debug("Langue -->"+this.language.toString());
		{
			// With no match, index ends equal to the list size, so the waiting phase starts at the
			// first exchange not yet scanned.
			for (index = 0; index < httpExchanges.size() && ok == false; index++)
			{
				ctx = httpExchanges.elementAt(index);
				HttpResponse response = ctx.getResponse();
				// Responses without a content type are skipped.
				if (response.contentType()!=null){
					// The type is matched by suffix, so "image/png" and "image/jpeg" both qualify.
					// Only the tif and tiff suffixes take the JAI decoder.
					if (response.contentType().endsWith("jpg")
							|| response.contentType().endsWith("bmp")
							|| response.contentType().endsWith("gif")
							|| response.contentType().endsWith("jpeg")
							|| response.contentType().endsWith("png"))
					{
						byte[] data = response.data();
						String textRep = this.extractText(data, false);
						logger.debug("Texte enrg: " + this.instruction
								+ "\nTexte rejeu: " + textRep);
						// Exact comparison, so case, spacing and line breaks from OCR must all
						// match the recording.
						if (textRep.equals(this.instruction))
							ok = true;
					} else if (response.contentType().endsWith("tif")
							|| response.contentType().endsWith("tiff"))
					{
						byte[] data = response.data();
						String textRep = this.extractText(data, true);
						logger.debug("Texte enrg: " + this.instruction
								+ "\nTexte rejeu: " + textRep);
						if (textRep.equals(this.instruction))
							ok = true;
					}
				}
			}
		}
		// recuperer le timeout du chronometre
		if (ok == false)
		{
			// The budget is recomputed from the chronometer after every iteration, so the loop
			// ends once the elapsed delay exceeds timeout plus marge.
			int timeoutReplay = timeout - Replay.chrono.getDelay() + marge;
			logger.debug("Timeout : " + timeoutReplay);
			while (ok == false && timeoutReplay > 0)
			{
				// An exchange arrived past the scanned ones; one exchange is examined per
				// iteration.
				if (index < Requests.lastHttpExchanges.size())
				{
					logger
							.debug("Nouvelle reponse reçue : "
									+ Requests.lastHttpExchanges
											.elementAt(index).getRequest()
									.url());
					ctx = httpExchanges.elementAt(index);
					
					HttpResponse response = ctx.getResponse();
					if (response.contentType() != null) {
						if (response.contentType().endsWith("jpg")
								|| response.contentType().endsWith("bmp")
								|| response.contentType().endsWith("gif")
								|| response.contentType().endsWith("jpeg")
								|| response.contentType().endsWith("png"))
						{
							byte[] data = response.data();
							String textRep = this.extractText(data, false);
							logger.debug("Texte enrg: " + this.instruction
									+ "\nTexte rejeu: " + textRep);
							if (textRep.equals(this.instruction))
							{
								ok = true;
								// Leaves the loop at once, so index is not advanced past the
								// match.
								break;
							}
						} else if (response.contentType().endsWith("tif")
								|| response.contentType().endsWith("tiff"))
						{
							byte[] data = response.data();
							String textRep = this.extractText(data, true);
							logger.debug("Texte enrg: " + this.instruction
									+ "\nTexte rejeu: " + textRep);
							if (textRep.equals(this.instruction))
							{
								ok = true;
								break;
							}
						}
					}
					// Index advances only when this exchange did not match.
					index++;
				} else
				{
					try
					{
						// Owning the list's monitor is required to call wait on it; without it,
						// wait throws IllegalMonitorStateException.
						synchronized (Requests.lastHttpExchanges)
						{
							logger.debug("************synchronized");

							// Sets the static wait field while a response is awaited; it is
							// cleared after each iteration.
							wait = true;
							logger.debug("Wait synchronisation");
							// Sleeps until notified on the shared list or the remaining time runs
							// out, then the loop checks again. The size is checked again under the
							// lock, so a response added since the check above is not waited for.
							if (index >= Requests.lastHttpExchanges.size())
								Requests.lastHttpExchanges.wait(timeoutReplay);
							// Logs how many responses are now available beyond index.
							if (index <= Requests.lastHttpExchanges.size())
								logger
										.debug((Requests.lastHttpExchanges
												.size() - index)
												+ " Reponses recues");
						}
					} catch (InterruptedException e)
					{
						// An interruption is only logged; the loop continues with a recomputed
						// budget.
						logger.error("", e);
					}
				}

				wait = false;
				timeoutReplay = timeout - Replay.chrono.getDelay() + marge;
				logger.debug("Timeout 2 : " + timeoutReplay);
			}
		}
		// Stored for the mediator to read back as this step's result.
		this.setReturnedValue(ok);
	}

	public String generateJUnitCode()
	{
		logger.debug("TestImage - generateJUnitCode");
		String NL = System.getProperty("line.separator");
		// Escapes backslashes before quotes, so the added quote escapes are not doubled.
		String test = this.instruction.replace("\\", "\\\\").replace("\"",
				"\\\"");
		// Each platform line separator becomes a \n inside the literal, followed by a
		// concatenation onto the next source line.
		test = test.replace(NL, "\\n\"+" + NL + "\"");
		String language = "";
		// Maps the six OcrTess languages to their constant names; any other value leaves the
		// argument text empty.
		if (this.language.equals(OcrTessLanguage.FRENCH))
			language = "OcrTessLanguage.FRENCH";
		else if (this.language.equals(OcrTessLanguage.ENGLISH))
			language = "OcrTessLanguage.ENGLISH";
		else if (this.language.equals(OcrTessLanguage.DUTCH))
			language = "OcrTessLanguage.DUTCH";
		else if (this.language.equals(OcrTessLanguage.ITALIAN))
			language = "OcrTessLanguage.ITALIAN";
		else if (this.language.equals(OcrTessLanguage.GERMAN))
			language = "OcrTessLanguage.GERMAN";
		else if (this.language.equals(OcrTessLanguage.SPANISH))
			language = "OcrTessLanguage.SPANISH";

		// Arguments are emitted in the constructor's order, with the rectangle as minX, maxX,
		// minY, maxY.
		return "\t\tmediator.executeCommand(new TestImage("
				+ this.idPageTest + ", " + language + ", " + this.timeout
				+ ", \"" + test + "\", " + this.minX + ", " + this.maxX + ", "
				+ this.minY + ", " + this.maxY + "));" + NL
				+ "\t\tassertNotNull(mediator.getReturnedValue());" + NL
				+ "\t\tassertEquals(mediator.getReturnedValue(), \"true\");"
				+ NL + NL;
	}

	/**
	 * Returns the empty string when decoding throws IOException, so that response counts as a
	 * mismatch unless the instruction is empty.
	 */
	public String extractText(byte[] ba, boolean tif)
	{
		logger.debug("TestImage - extractText");
		BufferedImage imgOri;
		String text = "";
		if (tif)
		{
			try
			{
				imgOri = this.decodeTif(ba);
				text = new OcrTess(language).ocrRecognition(imgOri, minX, minY,
						maxX, maxY);
			} catch (IOException e)
			{
				logger.error("", e);
			}
		} else
		{
			// ImageIO decodes jpg, gif, png and bmp bytes, as the image test view does; the result
			// is redrawn into an RGB image for OCR.
			try
			{
				imgOri = this.conversion(ImageIO.read(new ByteArrayInputStream(ba)));
				text = new OcrTess(language).ocrRecognition(imgOri, minX, minY,
						maxX, maxY);
			} catch (IOException e)
			{
				logger.error("", e);
			}
		}
		return text;
	}

	public BufferedImage decodeTif(byte[] imgDecode) throws IOException
	{

		logger.debug("TestImage - decodeTif");
		SeekableStream s = new ByteArraySeekableStream(imgDecode);
		TIFFDecodeParam param = null;
		// A null parameter requests the TIFF decoder's default settings.
		ImageDecoder dec = ImageCodec.createImageDecoder("tiff", s, (ImageDecodeParam) param);
		// decodeAsRenderedImage with no index decodes only the first image in the file.
		RenderedImage myImage = dec.decodeAsRenderedImage();
		return getConvertedImage(myImage);
	}

	private BufferedImage getConvertedImage(RenderedImage img)
	{
		logger.debug("TestImage - getConvertedImage");
		// Copies the rendered image into a BufferedImage that OcrTess can read.
		return new RenderedImageAdapter(img).getAsBufferedImage();
	}

	public BufferedImage conversion(Image img)
	{
		logger.debug("TestImage - conversion");
		// Width and height are read without an observer, so the image must already be loaded, as
		// it is once ImageIO has read it.
		BufferedImage bufferedImage = new BufferedImage(img.getWidth(null), img
				.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = bufferedImage.createGraphics();
		// Drawing onto a TYPE_INT_RGB target drops any alpha channel; transparent pixels end up
		// over the image's initial black.
		g.drawImage(img, 0, 0, null);
		// Releases the graphics context once drawing is done.
		g.dispose();
		return bufferedImage;
	}
}
