package org.evlatec.jwtgen.model.proxy.response;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;

/*******************************************************************************
 * 200 answer with a local file, typed by its extension
 ******************************************************************************/
public class HttpFileResponse extends HttpResponse
{
    static final Logger logger = Logger.getLogger ( HttpFileResponse.class );

    /***************************************************************************
     * @param path the local file
     * @param keepAlive whether the connection is kept open after the answer
     **************************************************************************/
    public HttpFileResponse(String path, boolean keepAlive)
    {
        // Typed before reading, so a missing file still answers with this type, a 404 status and
        // an empty body.
        HttpRequest.setHeader(headers, "Content-Type", MimeType.getMimeTypeOfFile(path));
        try {
            setData(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            logger.error ( "", e );
            statusLine = "HTTP/1.1 404 Not Found";
            setData(new byte[0]);
        }
        // Set last, after setData, so nothing later overrides the Connection value.
        keepAlive(keepAlive);
    }
}
