/*
 * Checks that, with an external proxy configured, the program's proxy sends both a plain GET and
 * an HTTPS CONNECT through it. serve runs a small forwarding proxy on the configured external
 * port: each accepted client gets its own thread, which parses one request, records its first line
 * in requestLines and then copies bytes to the host on 127.0.0.1. requestLines is a
 * CopyOnWriteArrayList because handler threads append to it while the test thread reads it. The
 * test then reads the first two recorded lines in order.
 */
package org.evlatec.jwtgen.model.proxy;

import static org.evlatec.jwtgen.TestSite.get;
import static org.evlatec.jwtgen.TestSite.send;
import static org.evlatec.jwtgen.TestSite.text;
import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.ExtendedSSLSession;
import javax.net.ssl.SSLSocket;

import org.evlatec.jwtgen.TestSite;
import org.evlatec.jwtgen.model.proxy.config.Configuration;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.utils.SSLHelper;
import org.junit.Rule;
import org.junit.Test;

import com.sun.net.httpserver.HttpsExchange;

/** With an external proxy set (src/test/work-external), plain and TLS requests go through it. */
public class ExternalProxyTest {
	@Rule
	public final TestSite site = new TestSite(false);
	/**
	 * Port of the program's own proxy, which the client sockets connect to.
	 */
	final int proxy = TestSite.proxy();
	final List<String> requestLines = new CopyOnWriteArrayList<>();

	/** A small forwarding proxy: a plain request goes on to its host, CONNECT opens a tunnel */
	private void serve(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				new Thread(() -> {
					try (Socket c = client) {
						HttpRequest request = new HttpRequest(c.getInputStream(), false);
						// Only the request line is kept. Entry 0 is the plain GET and entry 1 is
						// the CONNECT.
						requestLines.add(new String(request.rawHeaders()).split("\r\n")[0]);
						// every host of the tests is on this machine, whatever its name
						try (Socket host = new Socket("127.0.0.1", request.port())) {
							if (request.isConnect()) {
								c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
								// In a tunnel, client-to-host bytes are copied on a second thread
								// while this thread copies host to client, so both directions flow
								// at the same time.
								new Thread(() -> pipe(c, host)).start();
							} else {
								// A plain request is passed on with its headers exactly as parsed,
								// absolute URL included, and then its body.
								host.getOutputStream().write(request.rawHeaders());
								host.getOutputStream().write(request.data());
							}
							// This blocks until the host ends its output. The try-with-resources
							// then closes both sockets.
							pipe(host, c);
						}
					} catch (IOException e) {
						// the connection is over
					}
				}).start();
			} catch (IOException e) {
				// accept throws once the test closes the server socket, which ends the accept
				// loop.
				return;
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			// Half-closing signals end of data in this direction, while the reverse copy can still
			// finish.
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	@Test
	public void plainAndTlsRequestsGoThroughTheExternalProxy() throws Exception {
		TestSite secure = new TestSite(true);
		// The server is bound on loopback at the external proxy port from Configuration, so the
		// program's proxy, configured to use that external proxy, connects here.
		try (ServerSocket external = new ServerSocket(Configuration.getExternalProxyPort(), 50, InetAddress.getLoopbackAddress())) {
			new Thread(() -> serve(external)).start();
			site.put("/plain.html", "text/plain", "plain text");
			assertEquals("plain text", text(get(proxy, site.url("/plain.html"))));
			// The recorded line keeps the full URL, which shows the absolute form is kept when the
			// request goes on to another proxy.
			assertEquals("GET " + site.url("/plain.html") + " HTTP/1.1", requestLines.get(0));

			secure.put("/secret.html", "text/plain", "secret");
			// the name the host is asked for in the TLS handshake
			secure.server.createContext("/sni", exchange -> {
				byte[] names = ((ExtendedSSLSession) ((HttpsExchange) exchange).getSSLSession()).getRequestedServerNames()
						.toString().getBytes();
				exchange.sendResponseHeaders(200, names.length);
				exchange.getResponseBody().write(names);
				exchange.close();
			});
			String authority = "site.test:" + secure.server.getAddress().getPort();
			try (Socket socket = new Socket("127.0.0.1", proxy)) {
				socket.getOutputStream().write(("CONNECT " + authority + " HTTP/1.1\r\n\r\n").getBytes());
				// The status line and headers of the proxy's answer to CONNECT are read and
				// discarded before the TLS handshake starts on the same socket.
				HttpRequest.readLine(socket.getInputStream());
				HttpRequest.readHeaders(socket.getInputStream());
				SSLSocket tls = new SSLHelper().convertToSecureSocket(socket, "127.0.0.1");
				assertEquals("secret", text(send(tls, "GET /secret.html HTTP/1.1\r\nHost: " + authority + "\r\n\r\n", null)));
				assertTrue(text(send(tls, "GET /sni HTTP/1.1\r\nHost: " + authority + "\r\n\r\n", null)).contains("value=site.test"));
			}
			// The CONNECT the program sends to the external proxy uses HTTP/1.0, although the
			// client's CONNECT used 1.1.
			assertEquals("CONNECT " + authority + " HTTP/1.0", requestLines.get(1));
		} finally {
			// secure is not a JUnit rule, so it has to be stopped here.
			secure.stop();
		}
	}
}
