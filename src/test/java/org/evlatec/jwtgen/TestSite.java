/*
 * Serves test pages from a loopback HTTP or HTTPS server on a free port and logs each request.
 * Static helpers start one shared Proxy and send raw requests through it. As a JUnit rule it calls
 * reset before a test, and after it stops the server and sets mode 0. The server starts in the
 * constructor, so each instance serves until its rule ends.
 */
package org.evlatec.jwtgen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.rules.ExternalResource;

import org.evlatec.jwtgen.model.proxy.Proxy;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.testEditor.Application;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * A small web site on 127.0.0.1 for the tests, and the helpers that reach it through the proxy. As
 * a rule it puts back the program's shared state before each test and stops after it.
 */
public class TestSite extends ExternalResource {
	/**
	 * Both maps are keyed by path without query: pages holds the content type as its first
	 * element, bodies the response bytes. They are concurrent because the handler runs on the
	 * server's thread, not the test's.
	 */
	public final Map<String, String[]> pages = new ConcurrentHashMap<>();
	public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	/** "METHOD path body" of each request the site got */
	public final List<String> received = new CopyOnWriteArrayList<>();
	public final HttpServer server;

	public TestSite(boolean https) {
		try {
			// Checked exceptions are wrapped so the constructor can be called from a field
			// initializer.
			server = create(https);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private HttpServer create(boolean https) throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 takes the system default.
		HttpServer server = https ? HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0)
				: HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		if (https) {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(new FileInputStream("config/jwtgen.jks"), "jwtgen".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, "jwtgen".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			// Only a key is needed to serve TLS, so the trust managers and the random source stay
			// the defaults.
			context.init(kmf.getKeyManagers(), null, null);
			((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(context));
		}
		server.createContext("/", exchange -> {
			java.net.URI uri = exchange.getRequestURI();
			// The raw path and query keep the encoding as sent. The body is read as ISO-8859-1, so
			// each byte maps to one char in received.
			String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			received.add(exchange.getRequestMethod() + " " + path + " " + new String(body, StandardCharsets.ISO_8859_1));
			// The query is dropped for the lookup: /page?x=1 serves /page.
			String key = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
			byte[] page = bodies.get(key);
			if (page == null) {
				// Length -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().add("Content-Type", pages.get(key)[0]);
				exchange.getResponseHeaders().add("X-Site", "yes");
				// chunked when asked, else with a length
				exchange.sendResponseHeaders(200, key.contains("chunked") ? 0 : page.length);
				exchange.getResponseBody().write(page);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	protected void before() {
		reset();
	}

	protected void after() {
		stop();
		Application.getInstance().setMode(0);
	}

	public void put(String path, String type, byte[] body) {
		pages.put(path, new String[] { type });
		bodies.put(path, body);
	}

	public void put(String path, String type, String body) {
		put(path, type, body.getBytes(StandardCharsets.ISO_8859_1));
	}

	public String url(String path) {
		String scheme = server instanceof HttpsServer ? "https" : "http";
		return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Stays -1 until the first call to proxy() starts the proxy; proxy() is synchronized, so only
	 * one Proxy is started.
	 */
	private static int proxy = -1;

	/** The proxy the tests share, started once on a free port of this machine */
	public static synchronized int proxy() {
		try {
			if (proxy == -1)
				proxy = startProxy();
			return proxy;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Puts back what the proxy shares between requests: the modes, the scenario, the exchanges */
	public static void reset() {
		Application.getInstance().setMode(0);
		Application.getInstance().setPauseMode(false);
		Application.getInstance().setJunit(false);
		Scenario.deleteScenario();
		Scenario.reinitializeNumPage(true);
		Requests.removeAll();
	}

	private static int startProxy() throws IOException {
		int port;
		// A free port is found by binding and closing a ServerSocket, then given to the Proxy.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		new Proxy(port).start();
		// Polls up to 100 connects 20 ms apart, about two seconds, until the proxy accepts; an
		// interrupt ends the wait with the IOException below.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return port;
			} catch (IOException e) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException ie) {
					break;
				}
			}
		}
		throw new IOException("proxy not listening");
	}

	/** Sends a raw request on the socket and reads the response */
	public static HttpResponse send(Socket socket, String request, byte[] body) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(request.getBytes(StandardCharsets.ISO_8859_1));
		if (body != null)
			out.write(body);
		out.flush();
		InputStream in = socket.getInputStream();
		// The socket stays open, so a test can send another request on the same connection.
		return new HttpResponse(in);
	}

	/** GET of an absolute URL through the proxy on a new connection */
	public static HttpResponse get(int proxyPort, String url) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", proxyPort)) {
			return send(socket, "GET " + url + " HTTP/1.1\r\nHost: " + url.split("/")[2] + "\r\n\r\n", null);
		}
	}

	/** The failed instructions Application keeps for its result dialog */
	@SuppressWarnings("unchecked")
	public static List<String> trace() throws Exception {
		// traceExec is private in Application, so it is read by reflection from the singleton.
		java.lang.reflect.Field field = Application.class.getDeclaredField("traceExec");
		field.setAccessible(true);
		return (List<String>) field.get(Application.getInstance());
	}

	public static String text(HttpResponse response) {
		return new String(response.data(), StandardCharsets.ISO_8859_1);
	}
}
