/*
 * Stand-in for the JPedal PDF library API that JWTgen was written against, which no package
 * registry serves: only the members JWTgen calls, rendering pages and reading text with Apache
 * PDFBox.
 */
package org.jpedal.utils;

/** Runs construct() on a thread of its own */
public abstract class SwingWorker {

	public abstract Object construct();

	public void start() {
		new Thread(this::construct).start();
	}
}
