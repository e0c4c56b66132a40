/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only the members JWTgen
 * calls, done with the JDK's own ImageIO TIFF support.
 */
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;

public class ByteArraySeekableStream extends SeekableStream {
	private final ByteArrayInputStream in;

	public ByteArraySeekableStream(byte[] data) {
		in = new ByteArrayInputStream(data);
	}

	public int read() {
		return in.read();
	}

	public int read(byte[] b, int off, int len) {
		return in.read(b, off, len);
	}
}
