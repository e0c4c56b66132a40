/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only the members JWTgen
 * calls, done with the JDK's own ImageIO TIFF support.
 */
package com.sun.media.jai.codec;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageDecoder {
	private final String format;
	private final SeekableStream in;

	ImageDecoder(String format, SeekableStream in) {
		this.format = format;
		this.in = in;
	}

	public RenderedImage decodeAsRenderedImage() throws IOException {
		BufferedImage image = ImageIO.read(in);
		if (image == null)
			throw new IOException("not a readable " + format + " image");
		return image;
	}
}
