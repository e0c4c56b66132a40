package org.evlatec.jwtgen.model.proxy.streamTreatment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.config.Configuration;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpModifiedResponse;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;
import org.evlatec.jwtgen.model.proxy.utils.SSLHelper;
import org.evlatec.jwtgen.model.proxy.utils.SocketPool;

/**
 * @see Replay
 */
public abstract class AStreamTreatment{

	static final Logger logger = Logger.getLogger(AStreamTreatment.class);
	/**
	 * Shared pool of up to 20 reusable sockets for plain HTTP connections; SSL sockets are created
	 * new each time and are not taken from this pool.
	 */
	public static SocketPool socketPool = new SocketPool(20);
	/**
	 * Read once when the class loads; configuration changes after that have no effect here.
	 */
	private static boolean externalProxyEnabled = Configuration.isExternalProxyEnabled();
	private static String externalProxyHost = null;
	private static int externalProxyPort = 80; 
	
	static {
		if (externalProxyEnabled) {
			externalProxyHost = Configuration.getExternalProxyHost();
			externalProxyPort = Configuration.getExternalProxyPort();
		}
	}

	/**
	 * Main stream treatment.
	 * It transfers the data between java browser and java HTTP server
	 * @param request
	 * @param modify
	 * @return response for java browser
	 */
	public abstract HttpResponse execute(HttpRequest request, boolean modify);

	/**
	 * Gets a socket connected to a hostname and port as found in the request object.
	 */
	public Socket getSocketToHost(HttpRequest request) throws IOException {
		logger.debug("AStreamTreatment - getSocketToHost");

		if (request.isSSL()) {
			return getSSLSocketToHost(request);
		} else {
			return getNormalSocket(request);
		}
	}

	private Socket getSSLSocketToHost(HttpRequest request) throws IOException {
		logger.debug("AStreamTreatment - getSSLSocketToHost");

		if (externalProxyEnabled) {
			return getTunnelledSecureSocket(request);
		} else {
			// Direct SSL connection. getByName resolves the host name and throws if the name
			// cannot be resolved.
			return new SSLHelper().getSocket(request, InetAddress.getByName(request.host()), request.port());
		}
	}

	private Socket getNormalSocket(HttpRequest request) throws IOException {
		logger.debug("AStreamTreatment - getNormalSocket");

		if (externalProxyEnabled) {
			// Plain HTTP through the proxy connects to the proxy itself; the target host is
			// carried in the request.
			return getReusableSocket(externalProxyHost, externalProxyPort, true);
		} else {
			return getReusableSocket(request.host(), request.port(), true);
		}
	}

	private Socket getReusableSocket(String host,
										int port, boolean reusable) throws IOException {
		logger.debug("AStreamTreatment - getReusableSocket");

		Socket socket = socketPool.getSocket(host, port);
		socket.setReuseAddress(reusable);
		return socket;
	}

	private Socket getTunnelledSecureSocket(HttpRequest request) throws IOException {
		logger.debug("AStreamTreatment - getTunnelledSecureSocket");

		Socket tunnel = new Socket(externalProxyHost, externalProxyPort);
		handShakeExternalProxy(tunnel, request);
		// The TLS session with the target host runs over the tunnel opened by the CONNECT request.
		return new SSLHelper().convertToSecureSocket(tunnel, request.host());
	}

	/*
	 * Sends a CONNECT request to the external proxy and reads its reply up to the first empty line
	 */
	private void handShakeExternalProxy(Socket tunnel, HttpRequest request) throws IOException {
		logger.debug("AStreamTreatment - handShakeExternalProxy");

		tunnel.getOutputStream().write(createConnectRequest(request));
		InputStream inputStream = tunnel.getInputStream();
		char ch;
		int read;
		// True at the start of each line. A \n seen while it is still true means an empty line,
		// which ends the headers. \r is skipped so that \r\n line endings work.
		boolean lineStart = true;
		// If the stream ends before an empty line, the method returns quietly and the proxy's
		// status is never checked.
		while ((read = inputStream.read()) != -1) {
			ch = (char) read;
			switch (ch) {
			case '\r':
				break;
			case '\n':
				if (lineStart) {
					return;
				}
				lineStart = true;
				break;
			default:
				lineStart = false;
				break;
			}
		}
	}

	private byte[] createConnectRequest(HttpRequest request) {
		logger.debug("AStreamTreatment - createConnectRequest");

		String str = "CONNECT " + request.host() + ":" + request.port() + " HTTP/1.0\r\n";
		str += "User-agent: Mozilla/1.1N\r\n";
		str += "\r\n";
		// Encoded with the platform default charset.
		return str.getBytes();
	}

	/*
	 * Modifies the request object, writes it to the host,
	 * reads the response and possibly wraps it in a modified response
	 */
	protected HttpResponse getResponseFromHost(InputStream inputStreamFromHost, OutputStream outputStreamToHost, HttpRequest request, boolean modify) throws IOException {
		logger.debug("AStreamTreatment - getResponseFromHost");

		request.modifyForFetch();
		
		// Write the request
		outputStreamToHost.write(request.rawHeaders());
		if (request.isPost())
			outputStreamToHost.write(request.data());
		outputStreamToHost.flush();

		HttpResponse response;
		// The response is wrapped only when modify is set and the url matches no exclusion
		// pattern.
		if (modify && !excluded(request))
			response = new HttpModifiedResponse(new HttpResponse(inputStreamFromHost), request.isSSL(), request.fileExtension());
		else
			response = new HttpResponse(inputStreamFromHost);
		
		return response;
	}
	
	/*
	 * Closes a socket that a failed exchange did not release to the pool
	 */
	protected void closeUnreleased(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.error("", e);
			}
		}
	}

	/*
	 * Checks whether the request url matches a pattern of the exclusion list
	 */
	protected boolean excluded(HttpRequest request) {
		logger.debug("AStreamTreatment - excluded");

		String url = request.url();
		String[] exclusionList = Configuration.getExclusionList();
		for (int i = 0; i < exclusionList.length; i++) {
			String pattern = exclusionList[i];
			// Each pattern is trimmed and must match the whole url, not just part of it.
			if (url.matches(pattern.trim()))
				return true;
		}
		return false;
	}
}
