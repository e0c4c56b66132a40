package org.evlatec.jwtgen.model.log4j;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Reads and writes the threshold of the log4j XML configuration, config/log4j.xml of the working
 * folder.
 */
public class XMLConfigManager
{
	static final Logger logger = Logger.getLogger(XMLConfigManager.class);

	public static File getFile()
	{
		return new File(System.getProperty("user.dir"), "config/log4j.xml");
	}

	private static Document read() throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// log4j.dtd is log4j's own: the file is read without it
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(getFile());
	}

	/** The threshold attribute of the configuration, or "" */
	public static String getThreshold()
	{
		try {
			return read().getDocumentElement().getAttribute("threshold");
		} catch (Exception e) {
			logger.error("", e);
			// A missing or unreadable file reads as no threshold.
			return "";
		}
	}

	/** Writes the threshold into the configuration and applies it at once */
	public static void writeNewThreshold(String threshold)
	{
		try {
			Document doc = read();
			// Only the root element's attribute changes; appenders and categories are written back
			// as read.
			doc.getDocumentElement().setAttribute("threshold", threshold);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The identity transform writes no DOCTYPE of its own, so it is put back for log4j to
			// accept the file.
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "log4j.dtd");
			transformer.transform(new DOMSource(doc), new StreamResult(getFile()));
			// Level.toLevel turns an unknown name into DEBUG, while the file keeps the name as
			// given.
			LogManager.getLoggerRepository().setThreshold(Level.toLevel(threshold));
		} catch (Exception e) {
			logger.error("", e);
		}
	}
}
