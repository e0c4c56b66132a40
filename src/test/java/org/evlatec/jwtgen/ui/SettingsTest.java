/*
 * Checks that the settings survive a write: the proxy port saved to config/jwtgen.properties and
 * the log threshold written to the log4j file and applied to the running repository. Both tests
 * put the default values back so later tests see 9999 and "error".
 */
package org.evlatec.jwtgen.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.evlatec.jwtgen.model.config.Config;
import org.evlatec.jwtgen.model.log4j.XMLConfigManager;
import org.junit.Test;

/** What the preference page writes: the proxy port and the log level. */
public class SettingsTest {

	@Test
	public void portIsSavedToJwtgenProperties() throws Exception {
		// The test assumes the port file holds the default 9999 on entry.
		assertEquals(9999, Config.getInstance().getPort());
		Config.getInstance().setPort("8123");
		Config.getInstance().saveProperties();
		assertTrue(new String(Files.readAllBytes(new File("config/jwtgen.properties").toPath())).contains("actual_port=8123"));
		assertEquals(8123, Config.getInstance().getPort());
		Config.getInstance().setPort("9999");
		Config.getInstance().saveProperties();
	}

	@Test
	public void logLevelIsWrittenToTheLog4jFileAndApplied() {
		assertEquals("error", XMLConfigManager.getThreshold());
		XMLConfigManager.writeNewThreshold("fatal");
		try {
			assertEquals("fatal", XMLConfigManager.getThreshold());
			assertEquals(Level.FATAL, LogManager.getLoggerRepository().getThreshold());
		} finally {
			// Restored in finally so a failed assertion does not leave the shared log4j file at
			// fatal.
			XMLConfigManager.writeNewThreshold("error");
		}
		assertEquals(Level.ERROR, LogManager.getLoggerRepository().getThreshold());
	}
}
