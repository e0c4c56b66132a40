package org.evlatec.jwtgen.ui.views.pdftest;

/**
 * State of the PDF test view's viewer: the document bytes and the page shown.
 */
public class Values extends org.jpedal.examples.simpleviewer.Values {
}
