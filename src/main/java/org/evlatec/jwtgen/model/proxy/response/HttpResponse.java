/*
 * Parses a host's response from a stream into a status line, a header list and a fully buffered
 * body, and is also the base for answers the proxy builds itself. The reading constructor skips
 * interim 1xx responses, then picks the body framing; chunked bodies are decoded and their
 * Transfer-Encoding header is dropped. setData resets Content-Length to the body length, so
 * rawHeaders followed by data() forms a consistent message.
 */
package org.evlatec.jwtgen.model.proxy.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;

/*******************************************************************************
 * One HTTP response: status line, headers and the whole body, read from the
 * host (Content-Length, chunked, or up to the end of the stream).
 ******************************************************************************/
public class HttpResponse implements IResponse
{
    static final Logger logger = Logger.getLogger ( HttpResponse.class );

    protected String statusLine = "HTTP/1.1 200 OK";
    protected List<String[]> headers = new ArrayList<String[]>();
    private byte[] data = new byte[0];

    /** An empty 200 answer, filled by the subclasses. */
    protected HttpResponse()
    {
    }

    public HttpResponse(InputStream in) throws IOException
    {
        logger.debug ( "HttpResponse - HttpResponse" );
        // Repeats over interim responses such as 100 Continue, keeping only the status and headers
        // of the final one.
        do {
            statusLine = HttpRequest.readLine(in);
            if (statusLine == null)
                throw new IOException("connection closed before a response");
            headers = HttpRequest.readHeaders(in);
        } while (getStatus().startsWith("1"));

        String length = HttpRequest.header(headers, "Content-Length");
        String encoding = HttpRequest.header(headers, "Transfer-Encoding");
        // 204 and 304 carry no body; returning here leaves the headers exactly as received.
        if (getStatus().equals("204") || getStatus().equals("304")) {
            return;
        } else if (encoding != null && encoding.toLowerCase().contains("chunked")) {
            data = readChunked(in);
            HttpRequest.setHeader(headers, "Transfer-Encoding", null);
        } else if (length != null) {
            data = HttpRequest.readFully(in, Integer.parseInt(length.trim()));
        } else {
            // Neither chunked nor sized: the body ends when the host closes the connection.
            data = in.readAllBytes();
        }
        // Rewrites Content-Length to the decoded size; a chunked body of 5 and 3 bytes ends up
        // with Content-Length 8.
        setData(data);
    }

    private static byte[] readChunked(InputStream in) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String size = HttpRequest.readLine(in);
            if (size == null)
                throw new IOException("stream ended inside a chunked body");
            int semi = size.indexOf(';');
            // The chunk-size line is hexadecimal, optionally followed by ;extensions: "1a;x=y"
            // gives 26, and "0" ends the body.
            int n = Integer.parseInt((semi == -1 ? size : size.substring(0, semi)).trim(), 16);
            if (n == 0)
                break;
            body.write(HttpRequest.readFully(in, n));
            // Consumes the line break that follows each chunk's data.
            HttpRequest.readLine(in);
        }
        // trailer lines up to the blank line
        HttpRequest.readHeaders(in);
        return body.toByteArray();
    }

    public byte[] data()
    {
        return data;
    }

    /** Replaces the body and keeps Content-Length right. */
    public void setData(byte[] data)
    {
        this.data = data;
        HttpRequest.setHeader(headers, "Content-Length", String.valueOf(data.length));
    }

    /** Media type without its parameters, e.g. "text/html", or null. */
    public String contentType()
    {
        String type = HttpRequest.header(headers, "Content-Type");
        if (type == null)
            return null;
        int semi = type.indexOf(';');
        return (semi == -1 ? type : type.substring(0, semi)).trim().toLowerCase();
    }

    /** Status code, e.g. "200". */
    public String getStatus()
    {
        // For "HTTP/1.1 404 Not Found" this gives "404"; a line without a space gives "".
        String[] parts = statusLine.split(" ");
        return parts.length > 1 ? parts[1] : "";
    }

    /** Sets the Connection header sent to the browser. */
    public void keepAlive(boolean keepAlive)
    {
        HttpRequest.setHeader(headers, "Connection", keepAlive ? "keep-alive" : "close");
    }

    public byte[] rawHeaders()
    {
        return HttpRequest.rawHeaders(statusLine, headers);
    }
}
