package org.evlatec.jwtgen.model.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The program's settings in jwtgen.properties: config/jwtgen.properties of the working folder, else
 * the file at the root of the class path (as the generated tests read it).
 */
public class Config {
	static final Logger logger = Logger.getLogger(Config.class);

	public static final String PORT = "actual_port";

	private static Config instance = null;

	/**
	 * Always the file saveProperties writes, even when the settings were read from the class path.
	 */
	private final File file = new File(System.getProperty("user.dir"), "config/jwtgen.properties");
	private final Properties properties = new Properties();

	private Config() {
		try (InputStream in = file.exists() ? new FileInputStream(file)
				: Config.class.getResourceAsStream("/jwtgen.properties")) {
			// With neither file present the settings stay empty and every getter falls back to its
			// default.
			if (in != null)
				properties.load(in);
		} catch (IOException e) {
			logger.error("", e);
		}
	}

	public static synchronized Config getInstance() {
		if (instance == null)
			instance = new Config();
		return instance;
	}

	/** The proxy port, 9999 unless set */
	public int getPort() {
		// Spaces around the value are allowed; any other non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(properties.getProperty(PORT, "9999").trim());
	}

	public void setPort(String port) {
		// Kept in memory only until saveProperties, and not checked, so a bad value surfaces at
		// the next getPort.
		properties.setProperty(PORT, port);
	}

	public void saveProperties() {
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "JWTgen");
		} catch (IOException e) {
			logger.error("", e);
		}
	}
}
