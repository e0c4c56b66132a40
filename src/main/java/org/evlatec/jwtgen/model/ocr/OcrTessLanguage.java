/*
 * Fixed set of Tesseract language codes. The constructor is private, so only the static constants
 * exist, and toString returns the code passed to tesseract after -l.
 */
package org.evlatec.jwtgen.model.ocr;

import java.io.Serializable;

public class OcrTessLanguage implements Serializable
{
	public static OcrTessLanguage ENGLISH = new OcrTessLanguage("eng");
	public static OcrTessLanguage FRENCH = new OcrTessLanguage("fra");
	public static OcrTessLanguage DUTCH = new OcrTessLanguage("nld");
	public static OcrTessLanguage ITALIAN = new OcrTessLanguage("ita");
	public static OcrTessLanguage SPANISH = new OcrTessLanguage("spa");
	public static OcrTessLanguage GERMAN = new OcrTessLanguage("deu");
	
	private static final long serialVersionUID = 1L;

	
	
	private String symbole;

	private OcrTessLanguage(String sym)
	{
		symbole = sym;
	}
	
	/**
	 * This overload takes an OcrTessLanguage, so it runs only when the argument's static type is
	 * OcrTessLanguage; Object-typed calls use identity.
	 */
	public boolean equals(OcrTessLanguage lang)
	{
		return symbole.equals(lang.symbole);
	}
	
	public String toString()
	{
		return symbole;
	}
}
