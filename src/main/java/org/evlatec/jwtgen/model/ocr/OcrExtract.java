/*
 * Abstract OCR base that holds a source image, a selection rectangle and the last recognized text.
 * Subclasses implement the ocrRecognition variants and crop with extractSubImage. lX and lY are
 * end coordinates, not sizes: the crop width is lX minus orX. The no-argument constructor leaves
 * the image null and every coordinate at -1.
 */
package org.evlatec.jwtgen.model.ocr;

import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.Serializable;

public abstract class OcrExtract implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String text;
	
	private BufferedImage image;
	
	/**
	 * orX/orY are the top-left corner; lX/lY are the right and bottom edges, e.g. orX 10 and lX 50
	 * give a width of 40.
	 */
	private int orX;
	private int orY;
	private int lX;
	private int lY;
	

	public OcrExtract(BufferedImage im)
	{
		image = im;
		text = "";
		orX = 0;
		orY = 0;
		// Selects the whole image; a null image throws here.
		lX = image.getWidth();
		lY = image.getHeight();
	}

	public OcrExtract(BufferedImage im, int orX, int orY, int lX, int lY)
	{
		this(im);
		this.orX = orX;
		this.orY = orY;
		this.lX = lX;
		this.lY = lY;
	}
	
	/**
	 * -1 marks an unset selection; with a null image, extractSubImage returns null.
	 */
	public OcrExtract()
	{
		text = "";
		image = null;
		orX = -1;
		orY = -1;
		lX = -1;
		lY = -1;
	}

	public abstract String ocrRecognition();
	
	public abstract String ocrRecognition(int orX,int orY,int lX,int lY);

	public abstract String ocrRecognition(BufferedImage im);
	
	public abstract String ocrRecognition(BufferedImage im,int orX,int orY,int lX,int lY);

	/**
	 * Returns null when there is no image; a rectangle outside the image, or an end coordinate not
	 * past its origin, makes getSubimage throw RasterFormatException.
	 */
	public BufferedImage extractSubImage() throws RasterFormatException
	{
		BufferedImage res = null;
		int width = this.getLx()-this.getOrX();
		int height = this.getLy()-this.getOrY();
		if (image != null)
			res = image.getSubimage(this.getOrX(), this.getOrY(), width, height);
		return res;
	}
	
	public String getText()
	{
		return text;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public int getLx()
	{
		return lX;
	}

	public int getLy()
	{
		return lY;
	}

	public int getOrX()
	{
		return orX;
	}

	public int getOrY()
	{
		return orY;
	}

	protected void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * Replacing the image also clears the text and resets the selection to the full image;
	 * setSelection changes only the rectangle.
	 */
	public void setImage(BufferedImage im)
	{
		image = im;
		text = "";
		orX = 0;
		orY = 0;
		lX = image.getWidth();
		lY = image.getHeight();
	}
	
	public void setImage(BufferedImage im,int orX, int orY, int lX, int lY)
	{
		image = im;
		text = "";
		this.orX = orX;
		this.orY = orY;
		this.lX = lX;
		this.lY = lY;
	}

	public void setSelection(int orX, int orY, int lX, int lY)
	{
		this.orX = orX;
		this.orY = orY;
		this.lX = lX;
		this.lY = lY;
	}

	public void setLx(int lX)
	{
		this.lX = lX;
	}

	public void setLy(int lY)
	{
		this.lY = lY;
	}

	public void setOrX(int orX)
	{
		this.orX = orX;
	}

	public void setOrY(int orY)
	{
		this.orY = orY;
	}
	
	
}
