package org.evlatec.jwtgen.model.timer;

import java.util.Date;

/**
 * <p>
 * Class represent a "Chronometer".
 * Provides useful methods for determining duration between exchange.
 * </p>
 */
public class TimerJWTgen {
	
	private long timer = new Date().getTime();

	public int getDelay() {
		// Milliseconds since construction, turned into an int through a string. Past
		// Integer.MAX_VALUE, about 24.8 days, this throws NumberFormatException.
		return Integer.valueOf(String.valueOf((new Date().getTime() - timer)));
	}
}
