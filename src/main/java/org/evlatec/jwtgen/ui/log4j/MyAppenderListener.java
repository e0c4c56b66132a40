package org.evlatec.jwtgen.ui.log4j;

/**
 * Interface used to refresh Error view when a new log
 * appears
 */
public interface MyAppenderListener {

	/**
	 * May be called from a non-UI thread; implementers must hand UI work to the display thread.
	 */
	public void refresh();

}
