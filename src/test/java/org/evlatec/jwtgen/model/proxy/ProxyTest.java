/*
 * Runs the program's proxy on TestSite.proxy() in front of a local TestSite rule and talks to it
 * over raw sockets as a browser would. It checks byte-exact forwarding on one kept-alive
 * connection, and answers the proxy gives itself: the favicon, page scripts and Commande_JWTGen
 * commands. It also checks HTTPS through CONNECT with the proxy's own certificate, closing when a
 * host does not answer, capture in record mode, response timing, and script injection for each
 * mode. The tests change the Application mode and the static Scenario, Requests and ProxyProcessor
 * state. waitFor polls for results that proxy threads produce.
 */
package org.evlatec.jwtgen.model.proxy;

import static org.evlatec.jwtgen.TestSite.get;
import static org.evlatec.jwtgen.TestSite.send;
import static org.evlatec.jwtgen.TestSite.text;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

import org.evlatec.jwtgen.TestSite;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.UserAction;
import org.evlatec.jwtgen.model.proxy.streamTreatment.AStreamTreatment;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.proxy.streamTreatment.RequestTreatment;
import org.evlatec.jwtgen.model.proxy.utils.SSLHelper;
import org.evlatec.jwtgen.model.testEditor.Application;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.junit.Rule;
import org.junit.Test;

/** The proxy as the program starts it, between a client playing the browser and a local site. */
public class ProxyTest {
	@Rule
	public final TestSite site = new TestSite(false);
	final int proxy = TestSite.proxy();

	@Test
	public void forwardsGetAndPostIntactOnOneConnection() throws Exception {
		// The body holds every byte value from 0 to 255, so any charset conversion on the way
		// would show up as a difference.
		byte[] binary = new byte[256];
		for (int i = 0; i < binary.length; i++)
			binary[i] = (byte) i;
		site.put("/bin.png", "image/png", binary);
		site.put("/form", "text/plain", "posted");
		try (Socket socket = new Socket("127.0.0.1", proxy)) {
			String host = "Host: 127.0.0.1\r\n";
			HttpResponse image = send(socket, "GET " + site.url("/bin.png") + " HTTP/1.1\r\n" + host + "\r\n", null);
			assertEquals("200", image.getStatus());
			assertEquals("image/png", image.contentType());
			assertArrayEquals(binary, image.data());
			// The header comparison is lowercased so that a change of header-name case still
			// passes.
			assertTrue(new String(image.rawHeaders(), StandardCharsets.ISO_8859_1).toLowerCase().contains("x-site: yes"));
			// Content-Length 11 is exactly the length of "a=1&b=%C3%A", whose last escape is
			// incomplete.
			HttpResponse posted = send(socket, "POST " + site.url("/form") + " HTTP/1.1\r\n" + host
					+ "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: 11\r\n\r\n", "a=1&b=%C3%A".getBytes());
			assertEquals("posted", text(posted));
			// Entry 1 because the GET came first. The site receives the body as sent, the broken
			// escape included.
			assertEquals("POST /form a=1&b=%C3%A", site.received.get(1));
			// A third request on the same socket shows the connection is still usable, and the
			// site's 404 comes through.
			HttpResponse missing = send(socket, "GET " + site.url("/none") + " HTTP/1.1\r\n" + host + "\r\n", null);
			assertEquals("404", missing.getStatus());
		}
	}

	@Test
	public void faviconIsAnsweredFromHtdocs() throws Exception {
		// The icon comes from htdocs/spr/favicon.ico, and the site is never contacted.
		HttpResponse icon = get(proxy, site.url("/favicon.ico"));
		assertEquals("image/x-icon", icon.contentType());
		assertArrayEquals(Files.readAllBytes(Paths.get("htdocs/spr/favicon.ico")), icon.data());
		assertTrue(site.received.isEmpty());
	}

	@Test(timeout = 20000)
	public void httpsGoesThroughConnectWithTheProxyCertificate() throws Exception {
		TestSite secure = new TestSite(true);
		secure.put("/secret.html", "text/plain", "over TLS");
		try (Socket socket = new Socket("127.0.0.1", proxy)) {
			// Strips the scheme to leave the host:port that CONNECT needs.
			String authority = secure.url("").substring("https://".length());
			socket.getOutputStream().write(("CONNECT " + authority + " HTTP/1.1\r\nHost: " + authority + "\r\n\r\n").getBytes());
			// The proxy answers CONNECT with 200 before any TLS bytes.
			assertTrue(HttpRequest.readLine(socket.getInputStream()).contains(" 200 "));
			HttpRequest.readHeaders(socket.getInputStream());
			SSLSocket tls = new SSLHelper().convertToSecureSocket(socket, "127.0.0.1");
			X509Certificate certificate = (X509Certificate) tls.getSession().getPeerCertificates()[0];
			// The subject names JWTgen, so the client's TLS session ends at the proxy with the
			// proxy's certificate, not the site's.
			assertTrue(certificate.getSubjectX500Principal().getName().contains("JWTgen"));
			// the tunnel serves request after request, read by the TLS processor alone
			for (int i = 0; i < 3; i++) {
				HttpResponse response = send(tls, "GET /secret.html HTTP/1.1\r\nHost: " + authority + "\r\n\r\n", null);
				assertEquals("over TLS", text(response));
			}
			// The site receives the request in origin form.
			assertEquals("GET /secret.html ", secure.received.get(0));
		} finally {
			secure.stop();
		}
	}

	@Test(timeout = 20000)
	public void connectionToAHostThatFailsToAnswerIsClosed() throws Exception {
		// The host accepts and reads the request but never answers, so the treatment can only see
		// the stream end.
		try (ServerSocket host = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			String request = "GET http://127.0.0.1:" + host.getLocalPort() + "/x HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n";
			for (AStreamTreatment treatment : new AStreamTreatment[] { new Replay(), new RequestTreatment() }) {
				// A new request is parsed on each turn because reading consumes its stream.
				HttpRequest forwarded = new HttpRequest(new ByteArrayInputStream(request.getBytes()), false);
				// execute blocks until the exchange ends, so it runs on its own thread.
				new Thread(() -> treatment.execute(forwarded, false)).start();
				try (Socket socket = host.accept()) {
					HttpRequest.readHeaders(socket.getInputStream());
					// Half-closing without sending a response makes the treatment give up. The
					// read must then see -1 within 5 seconds, meaning the treatment closed its
					// side.
					socket.shutdownOutput();
					socket.setSoTimeout(5000);
					assertEquals(-1, socket.getInputStream().read());
				}
			}
		}
	}

	@Test
	public void recordModeCapturesExchangesAndAnActionClearsThem() throws Exception {
		Application.getInstance().setMode(1);
		site.put("/a.html", "text/html", "<html><head></head><body>A</body></html>");
		get(proxy, site.url("/a.html"));
		get(proxy, site.url("/Commande_JWTGen?ModePause="));
		get(proxy, site.url("/espionnage.js"));
		// Capture happens on proxy threads after the answers are sent, so the count is polled. The
		// command request and the page script are not captured, only a.html.
		waitFor(() -> Requests.lastHttpExchanges.size() == 1);
		assertEquals(site.url("/a.html"), Requests.lastHttpExchanges.get(0).getRequest().url());
		// The captured response is the modified one, with the script tag already in it.
		assertTrue(text(Requests.lastHttpExchanges.get(0).getResponse()).contains("espionnage.js"));

		get(proxy, site.url("/Commande_JWTGen?AddCmdToScenario=3%20document.links%5B0%5D.click()"));
		assertTrue(Requests.isEmpty());
		UserAction action = (UserAction) Scenario.getScenarioItems().get(0);
		assertEquals(3, action.getIdPageTest());
		assertEquals("document.links[0].click()", action.getInstruction());
	}

	@Test
	public void responseTimeIsMeasuredFromTheLastUserAction() throws Exception {
		Application.getInstance().setMode(1);
		site.put("/img.png", "image/png", "x");
		try (Socket idle = new Socket("127.0.0.1", proxy)) {
			String request = "GET " + site.url("/img.png") + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n";
			send(idle, request, null);
			// The pause of 1.5 s comes before the action, so it must not count in the next
			// response time.
			Thread.sleep(1500);
			get(proxy, site.url("/Commande_JWTGen?AddCmdToScenario=0%20a()"));
			send(idle, request, null);
			// Less than 1000 ms even after the 1.5 s wait, so the time is counted from the last
			// user action.
			assertTrue(Requests.lastHttpExchanges.get(0).getResponseTime() < 1000);
		}
	}

	@Test
	public void onlyHtmlPagesGetThePageScriptOfTheMode() throws Exception {
		String page = "<html><head><title>t</title></head><body>x</body></html>";
		site.put("/p.html", "text/html; charset=UTF-8", page);
		site.put("/excluded.html", "text/html", page);
		site.put("/t.css", "text/css", "<head>");
		// Before any setMode, the page comes back unchanged.
		assertEquals(page, text(get(proxy, site.url("/p.html"))));
		Application.getInstance().setMode(1);
		// In mode 1 the tag goes right after <head>.
		assertEquals("<html><head><script type=\"text/javascript\" src=\"/espionnage.js\"></script><title>t</title></head><body>x</body></html>",
				text(get(proxy, site.url("/p.html"))));
		// A CSS response gets no tag even though it contains <head>.
		assertEquals("<head>", text(get(proxy, site.url("/t.css"))));
		// excluded.html is HTML but is still left unchanged in mode 1.
		assertEquals(page, text(get(proxy, site.url("/excluded.html"))));
		Application.getInstance().setMode(2);
		assertTrue(text(get(proxy, site.url("/p.html"))).contains("src=\"/rejeu.js\""));
		HttpResponse script = get(proxy, site.url("/rejeu.js"));
		// rejeu.js is answered from htdocs.
		assertArrayEquals(Files.readAllBytes(Paths.get("htdocs/rejeu.js")), script.data());
		// Five requests reach the site: p.html three times, t.css and excluded.html, and none of
		// them for rejeu.js.
		assertEquals(5, site.received.size());
		assertFalse(site.received.toString().contains("rejeu"));
	}

	@Test
	public void commandsAreAnsweredByTheProxy() throws Exception {
		Application.getInstance().setMode(1);
		// Everything after urlPage= becomes the page URL, including its own ? and &b=2. The first
		// new page gets number 0 and becomes the first page.
		assertEquals("0", text(get(proxy, site.url("/Commande_JWTGen?isNewPage=&urlPage=http://x/y?a=1&b=2"))));
		assertEquals("http://x/y?a=1&b=2", Scenario.getFirstPage());
		// while the scenario has no item, each new page becomes the first page
		assertEquals("1", text(get(proxy, site.url("/Commande_JWTGen?isNewPage=&urlPage=http://x/z"))));
		assertEquals("http://x/z", Scenario.getFirstPage());
		Scenario.addItemToScenario(new UserAction(1, "a()"));
		// Once the scenario has an item, the first page stays, while the page number still goes up
		// to 2.
		assertEquals("2", text(get(proxy, site.url("/Commande_JWTGen?isNewPage=&urlPage=http://x/other"))));
		assertEquals("http://x/z", Scenario.getFirstPage());
		Scenario.deleteScenario();
		// ModePause answers with the pause state as text.
		assertEquals("false", text(get(proxy, site.url("/Commande_JWTGen?ModePause="))));
		Application.getInstance().setPauseMode(true);
		assertEquals("true", text(get(proxy, site.url("/Commande_JWTGen?ModePause="))));

		List<String> seen = new ArrayList<>();
		// %23 decodes to '#' and %3D to '='.
		ITestDomListener listener = (target, location, test) -> seen.add(target + "|" + location + "|" + test);
		ProxyProcessor.addDomListener(listener);
		try {
			get(proxy, site.url("/Commande_JWTGen?addEltForTest=&target=h1%23t&location=document.body"
					+ "&DefaultTest=1%20document.body.textContent%20%3D%3D%20'a%20b'"));
			// The listener receives the test without the leading number and space of DefaultTest.
			assertEquals("[h1#t|document.body|document.body.textContent == 'a b']", seen.toString());
		} finally {
			// The listener is removed in finally so that later tests do not feed seen.
			ProxyProcessor.delDomListener(listener);
		}

		Application.getInstance().setMode(2);
		Application.getInstance().resetPos();
		ProxyProcessor.setFirstChargementAtTrue();
		Scenario.addItemToScenario(new UserAction(1, "x()"));
		Scenario.reinitializeNumPage(true);
		assertEquals("1 1", text(get(proxy, site.url("/Commande_JWTGen?isNewPageForReplay="))));
		Scenario.deleteScenario();
		// After deleteScenario, the replay command answers STOP.
		assertEquals("STOP", text(get(proxy, site.url("/Commande_JWTGen?isNewPageForReplay="))));
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls at most 200 times 10 ms, about two seconds. The final assertion reports a
		// condition that never came true.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}
}
