/*
 * Serves the two page scripts from local files, and sends every other request to its host over a
 * pooled socket, returning the host's response, or null on an I/O failure.
 */
package org.evlatec.jwtgen.model.proxy.streamTreatment;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.config.Configuration;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpFileResponse;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;

/**
 * Forwards an ordinary request to its host and returns the host's response; the two page scripts
 * are answered from the htdocs folder.
 */
public class RequestTreatment extends AStreamTreatment {

	static final Logger logger = Logger.getLogger(RequestTreatment.class);

	private static final String[] SCRIPTS = { "espionnage.js", "rejeu.js" };

	@Override
	public HttpResponse execute(HttpRequest request, boolean modify) {
		logger.debug("RequestTreatment - execute");

		for (String script : SCRIPTS) {
			if (request.url().endsWith("/" + script)) {
				return new HttpFileResponse(Configuration.getHtdocsRoot() + script, true);
			}
		}
		Socket socket = null;
		try {
			socket = getSocketToHost(request);
			// A read blocks at most 120 seconds before failing with an IOException.
			socket.setSoTimeout(120000);
			HttpResponse response = getResponseFromHost(socket.getInputStream(), socket.getOutputStream(), request, modify);
			// After the release the variable is set to null, so only a socket left unreleased by a
			// failure reaches closeUnreleased.
			socketPool.release(socket);
			socket = null;
			return response;
		} catch (IOException e) {
			logger.error("", e);
			return null;
		} finally {
			closeUnreleased(socket);
		}
	}
}
