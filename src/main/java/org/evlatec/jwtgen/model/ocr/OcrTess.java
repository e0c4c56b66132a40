/*
 * Tesseract-backed OCR. The selected area is cropped and written as a TIFF through JAI, then the
 * tesseract executable runs as an external process with an output base name and a language code.
 * The resulting text file is read and both files are deleted. The files are the relative paths
 * image.tif and text.txt in the working directory, so instances sharing that directory use the
 * same files. The result is stored with setText and returned, and it is the empty string when
 * there is no image.
 */
package org.evlatec.jwtgen.model.ocr;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

public class OcrTess extends OcrExtract implements Serializable
{
	private static final long serialVersionUID = 1L;

	private File image_file;
	
	private File text_file;
	
	private OcrTessLanguage language;
	
	public OcrTess(BufferedImage im,OcrTessLanguage lang)
	{
		super(im);
		language = lang;
		try 
		{
			image_file = new File("image.tif");
			text_file = new File("text.txt");			
		}
		catch (Exception e) {e.printStackTrace();}
	}

	public OcrTess(BufferedImage im,int orX, int orY, int lX, int lY,OcrTessLanguage lang)
	{
		super(im,orX,orY,lX,lY);
		language = lang;

		try 
		{
			image_file = new File("image.tif");
			text_file = new File("text.txt");			
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * No image is set, so ocrRecognition returns "" until setImage is called.
	 */
	public OcrTess(OcrTessLanguage lang)
	{
		language = lang;
		
		image_file = new File("image.tif");
		text_file = new File("text.txt");			
	}
	

	public String ocrRecognition()
	{
		String res = "";

		if(this.getImage() != null)
		{
			try
			{
				// An out-of-range selection throws RasterFormatException here, caught below, so
				// the result stays "" and no files were written.
				this.encodeTiff(this.extractSubImage());
	
		
				String [] param = new String[3];
					
				param[0] = this.image_file.toString();
				// tesseract takes the output base name and appends the extension itself
				int last = this.text_file.toString().lastIndexOf(".");
				// For "text.txt" the base is "text", and tesseract then writes text.txt, which
				// readText opens.
				param[1] = this.text_file.toString().substring(0, last);
				// The language's code, such as "eng", follows the -l option.
				param[2] = this.language.toString();
				Process tess;
				
				try
				{
					// The executable name depends on os.name; waitFor blocks until tesseract
					// exits, so the text file is complete before it is read.
					if(System.getProperty("os.name").contains("Windows"))
					{
						tess = Runtime.getRuntime().exec("tesseract.exe "+param[0]+" "+param[1] +" -l "+param[2]);
						
						tess.waitFor();
						tess.destroy();
					}
					else
					{
						tess = Runtime.getRuntime().exec("tesseract "+param[0]+" "+param[1] +" -l "+param[2]);
						tess.waitFor();
						tess.destroy();
					}
				}
				catch(Exception e) { e.printStackTrace(); }
	
				res = this.readText();
				
				// Both work files are removed after each run, so the next call starts from fresh
				// files.
				image_file.delete();
				text_file.delete();
			}
			catch(RasterFormatException e) {e.printStackTrace();}
		}
		this.setText(res);
		return res;
	}
	
	public String ocrRecognition(BufferedImage im)
	{
		this.setImage(im);
		return this.ocrRecognition();
	}

	/**
	 * Each overload updates the stored image or selection before delegating, so the new state
	 * persists after the call.
	 */
	public String ocrRecognition(BufferedImage im, int orX, int orY, int lX, int lY)
	{
		this.setImage(im,orX,orY,lX,lY);
		return this.ocrRecognition();
	}

	public String ocrRecognition(int orX,int orY,int lX,int lY)
	{
		this.setOrX(orX);
		this.setOrY(orY);
		this.setLx(lX);
		this.setLy(lY);
		
		return this.ocrRecognition();
	}
	
	/**
	 * Appends "\n" after every line, so non-empty output ends with a newline; if the file cannot
	 * be read, the trace is printed and "" is returned.
	 */
	public String readText()
	{
		String res = "";
		FileReader input = null;
		try
		{
			input = new FileReader(text_file);
			BufferedReader reader = new BufferedReader(input);

			boolean ok = true;
            while(ok)
            {
            	String tmp = reader.readLine();
            	if (tmp != null) res += tmp+"\n";
            	else ok = false;
            }
		}
		catch (Exception e) {e.printStackTrace();}
		finally
		{
			if(input != null)
			{
				try {input.close();}
				catch (IOException e) {e.printStackTrace();}
			}
		}
		return res;
	}

	/**
	 * Returns false on any encoding or write error; the stream is closed in finally either way.
	 */
	public boolean encodeTiff(BufferedImage im)
	{
		boolean res = true;
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(image_file);
			ImageEncoder encoder = ImageCodec.createImageEncoder("tiff", stream, new TIFFEncodeParam());
			encoder.encode(im);
			stream.close();
		}
		catch(Exception e)
		{
			res = false;
			e.printStackTrace();
		}
		finally
		{
			if (stream != null ) try {stream.close();} catch (IOException e) {e.printStackTrace();}
		}
		return res;
	}
	
	public File getImage_file()
	{
		return image_file;
	}

	public void setImage_file(File image_file)
	{
		this.image_file = image_file;
	}

	public OcrTessLanguage getLanguage()
	{
		return language;
	}

	public void setLanguage(OcrTessLanguage language)
	{
		this.language = language;
	}

	public File getText_file()
	{
		return text_file;
	}

	public void setText_file(File text_file)
	{
		this.text_file = text_file;
	}
	
	
}
