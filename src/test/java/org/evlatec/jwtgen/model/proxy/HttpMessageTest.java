/*
 * Unit checks on messages built from strings. They cover how HttpRequest parses the URL, host,
 * port, extension and parameters, and how it rewrites a request for the origin server. They cover
 * how HttpResponse frames a body by length, by chunks or to the end of the stream, and how it
 * keeps its headers right when the body changes. They also cover when HttpModifiedResponse injects
 * the page script, and how SocketPool reuses and closes sockets. Both helpers encode text as
 * ISO-8859-1, so every char becomes exactly one byte.
 */
package org.evlatec.jwtgen.model.proxy;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpModifiedResponse;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;
import org.evlatec.jwtgen.model.proxy.utils.SocketPool;
import org.evlatec.jwtgen.model.testEditor.Application;
import org.junit.Test;

/** The rules of the request and response classes and of the socket pool. */
public class HttpMessageTest {

	static HttpRequest request(String text) throws IOException {
		// The false flag, compared with the true at originFormTakesHostHeaderAndSchemeDefaults,
		// marks a request that did not arrive over TLS, so its scheme defaults to http.
		return new HttpRequest(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)), false);
	}

	static HttpResponse response(String text) throws IOException {
		return new HttpResponse(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
	}

	@Test
	public void absoluteFormRequestIsRewrittenForTheOriginServer() throws IOException {
		HttpRequest r = request("GET http://site.test:8080/a/b.HTML?x=1 HTTP/1.1\r\nHost: site.test:8080\r\n"
				+ "Proxy-Connection: keep-alive\r\nIf-None-Match: \"x\"\r\nAccept-Encoding: gzip\r\nIf-Modified-Since: y\r\n\r\n");
		assertEquals("http://site.test:8080/a/b.HTML?x=1", r.url());
		assertEquals("site.test", r.host());
		assertEquals(8080, r.port());
		// The extension keeps its dot and its case.
		assertEquals(".HTML", r.fileExtension());
		assertFalse(r.isPost());
		// modifyForFetch changes the target to origin form, removes Proxy-Connection,
		// If-None-Match and If-Modified-Since, and replaces Accept-Encoding with identity.
		r.modifyForFetch();
		assertEquals("GET /a/b.HTML?x=1 HTTP/1.1\r\nHost: site.test:8080\r\nAccept-Encoding: identity\r\n\r\n",
				new String(r.rawHeaders(), StandardCharsets.ISO_8859_1));
		// The rewrite does not change url(), which still returns the absolute form.
		assertEquals("http://site.test:8080/a/b.HTML?x=1", r.url());
	}

	@Test
	public void originFormTakesHostHeaderAndSchemeDefaults() throws IOException {
		// With the flag true, an origin-form request gets the https scheme, takes its host from
		// the Host header and defaults to port 443.
		HttpRequest r = new HttpRequest(new ByteArrayInputStream("GET /p HTTP/1.1\r\nHost: secure.test\r\n\r\n".getBytes()), true);
		assertEquals("https://secure.test/p", r.url());
		assertEquals(443, r.port());
		// A path without a dot gives an empty extension, not null.
		assertEquals("", r.fileExtension());
		HttpRequest connect = request("CONNECT secure.test:8443 HTTP/1.1\r\n\r\n");
		assertTrue(connect.isConnect());
		assertEquals("secure.test", connect.host());
		assertEquals(8443, connect.port());
		// An http URL without a port defaults to 80.
		assertEquals(80, request("GET http://plain.test/ HTTP/1.0\r\n\r\n").port());
	}

	@Test
	public void parametersAreDecodedFromQueryAndFormBody() throws IOException {
		HttpRequest r = request("POST http://h/Commande_JWTGen?AddCmdToScenario=2%20a%3D%27%C3%A9%27&empty=&flag HTTP/1.1\r\n"
				+ "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: 8\r\n\r\nname=v+w");
		// %20 decodes to a space, %3D to '=', %27 to a quote and %C3%A9 as UTF-8 to é.
		assertEquals("2 a='\u00e9'", r.getParameter("AddCmdToScenario"));
		// "empty=" and a bare "flag" with no '=' both give an empty string.
		assertEquals("", r.getParameter("empty"));
		assertEquals("", r.getParameter("flag"));
		// Form-body parameters are looked up as well, with + decoded to a space.
		assertEquals("v w", r.getParameter("name"));
		assertNull(r.getParameter("missing"));
		// data() still holds the body bytes as sent, not decoded.
		assertArrayEquals("name=v+w".getBytes(), r.data());
	}

	@Test(expected = IOException.class)
	public void closedConnectionIsNoRequest() throws IOException {
		// An empty stream means the connection closed before any request, and that is reported as
		// IOException.
		request("");
	}

	@Test
	public void bodiesAreReadByLengthChunksOrToTheEnd() throws IOException {
		// Content-Length 3 stops the read after "abc" although more bytes follow.
		assertEquals("abc", new String(response("HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\nabcdef").data()));
		// The interim 100 Continue response is skipped. The chunk extension ";x=y" and the trailer
		// are not part of the body.
		HttpResponse chunked = response("HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n"
				+ "Content-Type: text/html; charset=UTF-8\r\n\r\n4;x=y\r\nWiki\r\n5\r\npedia\r\n0\r\nTrailer: t\r\n\r\n");
		assertEquals("Wikipedia", new String(chunked.data()));
		// contentType drops parameters such as charset.
		assertEquals("text/html", chunked.contentType());
		// After dechunking, Transfer-Encoding is gone and Content-Length 9 (4 + 5 bytes) takes its
		// place, with the remaining headers kept in order.
		assertEquals("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: 9\r\n\r\n",
				new String(chunked.rawHeaders()));
		HttpResponse untilClose = response("HTTP/1.0 200 OK\r\n\r\nto the end");
		// An HTTP/1.0 response without a length is read until the stream ends.
		assertEquals("to the end", new String(untilClose.data()));
		assertNull(untilClose.contentType());
		// A 304 has no body whatever its Content-Length says.
		assertEquals(0, response("HTTP/1.1 304 Not Modified\r\nContent-Length: 5\r\n\r\n").data().length);
	}

	@Test
	public void setDataAndKeepAliveKeepTheHeadersRight() throws IOException {
		HttpResponse r = response("HTTP/1.1 404 Not Found\r\nContent-Length: 2\r\nConnection: keep-alive\r\n\r\nno");
		// setData sets Content-Length to 13, the length of "instruction()", and keepAlive(false)
		// changes the Connection value to close in place.
		r.setData("instruction()".getBytes());
		r.keepAlive(false);
		assertEquals("404", r.getStatus());
		assertEquals("HTTP/1.1 404 Not Found\r\nContent-Length: 13\r\nConnection: close\r\n\r\n", new String(r.rawHeaders()));
	}

	@Test
	public void scriptGoesAfterHeadElseBeforeBodyAndOnlyIntoHtml() throws IOException {
		// Mode 1 makes responses get the espionnage.js tag. The mode is reset in finally because
		// Application is a shared singleton.
		Application.getInstance().setMode(1);
		try {
			String tag = "<script type=\"text/javascript\" src=\"/espionnage.js\"></script>";
			// <header> is not taken for <head>, so the tag goes before <BODY, whose upper case
			// still matches.
			assertEquals("<header></header><BODY class=a>" .replace("<BODY", tag + "<BODY"), modified(
					"text/html", "<header></header><BODY class=a>", ".html"));
			// With no Content-Type, the .htm extension decides, and with neither head nor body the
			// tag is put at the very start.
			assertEquals(tag + "plain", modified(null, "plain", ".htm"));
			assertEquals("plain", modified(null, "plain", ".txt"));
			// A text/plain Content-Type wins over the .html extension.
			assertEquals("<head>", modified("text/plain", "<head>", ".html"));
			HttpResponse gzip = response("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Encoding: gzip\r\n\r\n<head>");
			// A gzip-encoded body is left unchanged even when it is HTML.
			assertEquals("<head>", new String(new HttpModifiedResponse(gzip, false, ".html").data()));
		} finally {
			Application.getInstance().setMode(0);
		}
	}

	private static String modified(String type, String body, String extension) throws IOException {
		HttpResponse r = response("HTTP/1.1 200 OK\r\n" + (type == null ? "" : "Content-Type: " + type + "\r\n") + "\r\n" + body);
		HttpModifiedResponse m = new HttpModifiedResponse(r, false, extension);
		// After injection, Content-Length always matches the new body length.
		assertTrue(new String(m.rawHeaders()).contains("Content-Length: " + m.data().length + "\r\n"));
		return new String(m.data(), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void poolReusesOpenSocketsOnlyForTheirHost() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// A pool of size 1 keeps at most one idle socket.
			SocketPool pool = new SocketPool(1);
			Socket first = pool.getSocket("127.0.0.1", server.getLocalPort());
			// The server-side end is kept so the test can close it later.
			Socket accepted = server.accept();
			pool.release(first);
			// A released socket is handed back for the same host and port.
			assertSame(first, pool.getSocket("127.0.0.1", server.getLocalPort()));
			pool.release(first);
			Socket other = new Socket("127.0.0.1", server.getLocalPort());
			pool.release(other);
			// With the one place taken, releasing a second socket closes it.
			assertTrue("past the maximum a socket is closed", other.isClosed());
			accepted.close();
			// Closing the accepted end makes the peer close the pooled socket, and the pause lets
			// that close arrive before the next getSocket.
			Thread.sleep(100);
			Socket fresh = pool.getSocket("127.0.0.1", server.getLocalPort());
			assertNotSame("a socket the peer closed is not reused", first, fresh);
			// The pool never got the fresh socket back, so the test closes it.
			fresh.close();
		}
	}
}
