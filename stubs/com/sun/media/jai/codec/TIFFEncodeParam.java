/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only the members JWTgen
 * calls, done with the JDK's own ImageIO TIFF support.
 */
package com.sun.media.jai.codec;

public class TIFFEncodeParam {
}
