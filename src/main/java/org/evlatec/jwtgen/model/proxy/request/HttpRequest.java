package org.evlatec.jwtgen.model.proxy.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.config.Configuration;

/*******************************************************************************
 * One HTTP request read from the browser: request line, headers and body.
 ******************************************************************************/
public class HttpRequest
{
    static final Logger logger = Logger.getLogger ( HttpRequest.class );

    private String method;
    private String uri;
    private String version;
    /** header lines as name, value pairs in the order received */
    private List<String[]> headers = new ArrayList<String[]>();
    private byte[] data = new byte[0];
    private boolean ssl;

    /***************************************************************************
     * Reads one request from the stream
     * @param in stream from the browser
     * @param ssl true when the request came through a TLS tunnel
     * @throws IOException when the stream ends before a request line
     **************************************************************************/
    public HttpRequest(InputStream in, boolean ssl) throws IOException
    {
        logger.debug ( "HttpRequest - HttpRequest" );
        this.ssl = ssl;
        // Blank lines before the request line are skipped, such as a CRLF left after the body of
        // an earlier request on a kept-alive connection.
        String line = readLine(in);
        while (line != null && line.length() == 0)
            line = readLine(in);
        // Also how the end of a kept-alive connection shows itself to the caller.
        if (line == null)
            throw new IOException("connection closed before a request");
        // Split on single spaces: "GET /a HTTP/1.1" gives three parts, and a line without a
        // version is taken as HTTP/1.0.
        String[] parts = line.split(" ");
        if (parts.length < 2)
            throw new IOException("bad request line: " + line);
        method = parts[0];
        uri = parts[1];
        version = parts.length > 2 ? parts[2] : "HTTP/1.0";
        headers = readHeaders(in);
        // Without Content-Length the body stays empty; a non-numeric length throws
        // NumberFormatException, not IOException.
        String length = header(headers, "Content-Length");
        if (length != null)
            data = readFully(in, Integer.parseInt(length.trim()));
    }

    /** Reads a line ended by LF (a CR before it is dropped); null at the end of the stream. */
    public static String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        // One byte at a time, so nothing past the line is consumed and the body that follows stays
        // in the stream.
        while ((c = in.read()) != -1 && c != '\n')
            line.write(c);
        // A last line without LF is still returned; null only when nothing at all was left.
        if (c == -1 && line.size() == 0)
            return null;
        // ISO-8859-1 maps every byte to one char, so header bytes come out unchanged in
        // rawHeaders.
        String res = line.toString(StandardCharsets.ISO_8859_1);
        return res.endsWith("\r") ? res.substring(0, res.length() - 1) : res;
    }

    /** Reads header lines up to the blank line. */
    public static List<String[]> readHeaders(InputStream in) throws IOException
    {
        List<String[]> res = new ArrayList<String[]>();
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            // A line with no name before its colon is dropped; names and values are trimmed.
            if (colon > 0)
                res.add(new String[] { line.substring(0, colon).trim(), line.substring(colon + 1).trim() });
        }
        return res;
    }

    /** Value of the first header of that name (case ignored), or null. */
    public static String header(List<String[]> headers, String name)
    {
        for (String[] h : headers)
            if (h[0].equalsIgnoreCase(name))
                return h[1];
        return null;
    }

    /** Replaces every header of that name by one with the value; a null value only removes. */
    public static void setHeader(List<String[]> headers, String name, String value)
    {
        // Removal ignores case; the new header keeps the name as given and goes at the end of the
        // list.
        headers.removeIf(h -> h[0].equalsIgnoreCase(name));
        if (value != null)
            headers.add(new String[] { name, value });
    }

    public static byte[] readFully(InputStream in, int length) throws IOException
    {
        // readNBytes blocks until it has length bytes or the stream ends.
        byte[] res = in.readNBytes(length);
        if (res.length < length)
            throw new IOException("stream ended after " + res.length + " of " + length + " bytes");
        return res;
    }

    /** First line, headers and the blank line, as bytes. */
    public static byte[] rawHeaders(String firstLine, List<String[]> headers)
    {
        // Every line ends with CRLF, and a blank line closes the header block, as HTTP requires.
        StringBuilder sb = new StringBuilder(firstLine).append("\r\n");
        for (String[] h : headers)
            sb.append(h[0]).append(": ").append(h[1]).append("\r\n");
        return sb.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The request-target as received. */
    public String getUri()
    {
        return uri;
    }

    /** http[s]://host[:port]/path?query */
    public String url()
    {
        // An absolute-form target, sent to a proxy, is already a URL.
        if (uri.startsWith("http://") || uri.startsWith("https://"))
            return uri;
        if (isConnect())
            return "https://" + uri;
        return (ssl ? "https://" : "http://") + header(headers, "Host") + uri;
    }

    /** Path and query of the target (origin-form). */
    private String path()
    {
        String u = url();
        int slash = u.indexOf('/', u.indexOf("//") + 2);
        return slash == -1 ? "/" : u.substring(slash);
    }

    /** host[:port] of the target */
    private String authority()
    {
        if (isConnect())
            return uri;
        String u = url();
        int start = u.indexOf("//") + 2;
        int slash = u.indexOf('/', start);
        return slash == -1 ? u.substring(start) : u.substring(start, slash);
    }

    public String host()
    {
        String a = authority();
        int colon = a.lastIndexOf(':');
        // The last colon separates the port: "h:8080" gives "h".
        return colon == -1 ? a : a.substring(0, colon);
    }

    public int port()
    {
        String a = authority();
        int colon = a.lastIndexOf(':');
        // A non-numeric port throws NumberFormatException.
        if (colon != -1)
            return Integer.parseInt(a.substring(colon + 1));
        // No explicit port: the scheme's default.
        return url().startsWith("https://") ? 443 : 80;
    }

    /***************************************************************************
     * Decoded value of a query parameter (or of a form field of a POST body)
     * @return the value, "" when it has none, null when it is absent
     **************************************************************************/
    public String getParameter(String name)
    {
        String query = "";
        int ix = uri.indexOf('?');
        if (ix != -1)
            query = uri.substring(ix + 1);
        String type = header(headers, "Content-Type");
        // Body fields come after the query ones, so a query parameter wins over a form field of
        // the same name.
        if (isPost() && type != null && type.startsWith("application/x-www-form-urlencoded"))
            query = query + "&" + new String(data, StandardCharsets.ISO_8859_1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq == -1 ? pair : pair.substring(0, eq);
            // Keys are compared decoded: "a%20b=1" matches the name "a b".
            if (decode(key).equals(name))
                return eq == -1 ? "" : decode(pair.substring(eq + 1));
        }
        return null;
    }

    private static String decode(String s)
    {
        try {
            // URLDecoder also turns '+' into a space; text with a bad escape such as "%zz" comes
            // back undecoded.
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public boolean isConnect()
    {
        return method.equalsIgnoreCase("CONNECT");
    }

    public boolean isPost()
    {
        return method.equalsIgnoreCase("POST");
    }

    public boolean isSSL()
    {
        return ssl;
    }

    public byte[] data()
    {
        return data;
    }

    public byte[] rawHeaders()
    {
        // The version is the one received, or HTTP/1.0 when the line had none.
        return rawHeaders(method + " " + uri + " " + version, headers);
    }

    /** Extension of the path with its dot (".html"), or "" */
    public String fileExtension()
    {
        String p = path();
        int q = p.indexOf('?');
        if (q != -1)
            p = p.substring(0, q);
        int dot = p.lastIndexOf('.');
        // Only a dot after the last slash counts: "/x/p.html?q" gives ".html", "/a.b/c" gives "".
        return dot > p.lastIndexOf('/') ? p.substring(dot) : "";
    }

    /***************************************************************************
     * Rewrites the request for the origin server: origin-form target (the whole
     * URL through an external proxy), no proxy headers, and a whole unencoded
     * body asked for (no conditional request), since scripts are inserted and
     * responses are read as text.
     **************************************************************************/
    public void modifyForFetch()
    {
        logger.debug ( "HttpRequest - modifyForFetch" );
        // Taken before the target is rewritten, because afterwards url() would depend on the Host
        // header alone.
        String host = authority();
        // an external proxy takes plain requests with their whole URL
        uri = Configuration.isExternalProxyEnabled() && !ssl ? url() : path();
        setHeader(headers, "Proxy-Connection", null);
        setHeader(headers, "Proxy-Authorization", null);
        setHeader(headers, "Connection", null);
        setHeader(headers, "Keep-Alive", null);
        // Without validators the host cannot answer 304, whose empty body could not carry the
        // inserted script.
        setHeader(headers, "If-Modified-Since", null);
        setHeader(headers, "If-None-Match", null);
        setHeader(headers, "Accept-Encoding", "identity");
        // HTTP/1.1 requires Host; a request received in absolute-form without it gets the target's
        // host[:port].
        if (header(headers, "Host") == null)
            setHeader(headers, "Host", host);
    }
}
