/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only the members JWTgen
 * calls, done with the JDK's own ImageIO TIFF support.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

public class ImageCodec {

	/** An encoder of the named format ("tiff") writing to the stream */
	public static ImageEncoder createImageEncoder(String name, OutputStream out, TIFFEncodeParam param) {
		// param is ignored, unlike in JAI.
		return new ImageEncoder(name, out);
	}

	/** A decoder of the named format ("tiff") reading the stream */
	public static ImageDecoder createImageDecoder(String name, SeekableStream in, ImageDecodeParam param) {
		return new ImageDecoder(name, in);
	}
}
