/*
 * Plain-text 200 answer built from a string, encoded as UTF-8 and marked not to be stored by
 * caches.
 */
package org.evlatec.jwtgen.model.proxy.response;

import java.nio.charset.StandardCharsets;

import org.evlatec.jwtgen.model.proxy.request.HttpRequest;

/*******************************************************************************
 * 200 answer whose body is a string (answers to the JWTgen commands)
 ******************************************************************************/
public class SimpleHttpResponse extends HttpResponse
{
    public SimpleHttpResponse(String text)
    {
        HttpRequest.setHeader(headers, "Content-Type", "text/plain; charset=UTF-8");
        HttpRequest.setHeader(headers, "Cache-Control", "no-store");
        // Content-Length counts UTF-8 bytes, not characters, because setData measures the byte
        // array.
        setData(text.getBytes(StandardCharsets.UTF_8));
    }
}
