/*
 * Declares three methods that every implementing response class must provide.
 */
package org.evlatec.jwtgen.model.proxy.response;

public interface IResponse
{
    public void keepAlive( boolean keepAlive );
    public String getStatus();
    public String contentType();
}
