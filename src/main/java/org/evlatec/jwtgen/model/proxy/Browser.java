/*
 * Launches an external browser process from the command line in the proxy settings, filling its
 * placeholders so the browser uses a new profile folder and this proxy's port.
 */
package org.evlatec.jwtgen.model.proxy;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.config.Config;
import org.evlatec.jwtgen.model.proxy.config.Configuration;

/**
 * Starts the web browser of the settings on a URL, reaching the web through the proxy.
 */
public class Browser {
    static final Logger logger = Logger.getLogger(Browser.class);

    public static void openURL(String url) {
        try {
            // A new temporary folder on each call, so every launch gets its own profile.
            String profile = Files.createTempDirectory("jwtgen-browser").toString();
            List<String> command = new ArrayList<String>();
            // Splitting on whitespace means no argument can contain a space; "chromium {url}"
            // gives the two words chromium and the URL.
            for (String word : Configuration.getBrowserCommand().trim().split("\\s+")) {
                command.add(word.replace("{url}", url)
                        .replace("{port}", String.valueOf(Config.getInstance().getPort()))
                        .replace("{profile}", profile));
            }
            logger.debug("Browser - openURL " + command);
            // Output is discarded and the process is not waited for, so only a failure to start
            // reaches the catch.
            new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            logger.error("", e);
        }
    }
}
