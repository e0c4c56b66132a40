package org.evlatec.jwtgen.model.proxy.response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.testEditor.Application;

/*******************************************************************************
 * The host's response; an HTML page gets a script inserted that loads the
 * recording script (record mode) or the replay script (replay mode).
 ******************************************************************************/
public class HttpModifiedResponse extends HttpResponse
{
    static final Logger logger = Logger.getLogger ( HttpModifiedResponse.class );

    /**
     * Matches "<head>" or "<head lang=..>" but not "<header>".
     */
    private static final Pattern HEAD = Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
    /**
     * "<body" must be followed by a space or ">", so "<bodyx" does not match.
     */
    private static final Pattern BODY = Pattern.compile("<body[\\s>]", Pattern.CASE_INSENSITIVE);

    public HttpModifiedResponse(HttpResponse response, boolean ssl, String fileExtension)
    {
        statusLine = response.statusLine;
        // A copy of the list, so setData here leaves the original response's headers unchanged.
        headers = new ArrayList<String[]>(response.headers);
        setData(response.data());

        // In neither mode no script is set and the page passes unchanged.
        String script = null;
        if (Application.getInstance().isRecordMode())
            script = "espionnage.js";
        else if (Application.getInstance().isReplayMode())
            script = "rejeu.js";
        String type = contentType();
        // Content-Type decides when present; only a response without one is judged by the
        // request's extension, ".htm" or ".html".
        boolean html = type != null ? type.equals("text/html")
                : fileExtension.startsWith(".htm");
        String encoding = HttpRequest.header(headers, "Content-Encoding");
        // A compressed body cannot be edited as text, so it passes through unchanged.
        if (script != null && html && (encoding == null || encoding.equalsIgnoreCase("identity")))
        {
            logger.debug ( "HttpModifiedResponse - insert " + script );
            // ISO-8859-1 maps each byte to one char, so the rest of the page is kept byte for byte
            String page = new String(data(), StandardCharsets.ISO_8859_1);
            String tag = "<script type=\"text/javascript\" src=\"/" + script + "\"></script>";
            // after <head>, else before <body>, else at the start
            int at = 0;
            Matcher m = HEAD.matcher(page);
            if (m.find())
                at = m.end();
            else if ((m = BODY.matcher(page)).find())
                at = m.start();
            page = page.substring(0, at) + tag + page.substring(at);
            // setData rewrites Content-Length for the longer body.
            setData(page.getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
