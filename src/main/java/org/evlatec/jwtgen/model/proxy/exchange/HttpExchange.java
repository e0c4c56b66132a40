package org.evlatec.jwtgen.model.proxy.exchange;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;

/*******************************************************************************
 * This class abstract an HTTP Request-Response's
 * exchange.
 ******************************************************************************/
public class HttpExchange
{
    /**
     * Plain holder with no validation: setters accept null and any value. Every accessor logs at
     * debug level, so debug logging writes one line per call.
     */
    static final Logger logger = Logger.getLogger ( HttpExchange.class );
    /** Number of the current exchange*/
    private String     numExchange  = "";
    /** HttpRequest of the exchange*/
    private HttpRequest   request = null;
    /** HttpResponse of the exchange*/
    private HttpResponse   response = null;
    /** Response time of the exchange*/
    private int        responseTime = 0;

    /***************************************************************************
     * Return the number of the current exchange
     * @return number (String) of the current exchange
     **************************************************************************/
    public String getNumExchange() {
        logger.debug ( "HttpExchange - getNumExchange" );
        // Empty string rather than null until setNumExchange is called with something else.
        return numExchange;
    }

    /***************************************************************************
     * Set the number of the current exchange
     * @param numExchange number (String)
     **************************************************************************/
    public void setNumExchange(String numExchange) {
        logger.debug ( "HttpExchange - setNumExchange" );
        this.numExchange = numExchange;
    }

    /***************************************************************************
     * Return the HttpRequest (bean) of the current exchange
     * @return HttpRequest information
     **************************************************************************/
    public HttpRequest getRequest() {
        logger.debug ( "HttpExchange - getRequest" );
        // Null until setRequest is called, so callers must check before use.
        return this.request;
    }

    /***************************************************************************
     * Set the HttpRequest (bean)
     * @param request The HttpRequest
     **************************************************************************/
    public void setRequest(HttpRequest request) {
        logger.debug ( "HttpExchange" );
        this.request = request;
    }

    /***************************************************************************
     * Return the HttpResponse (bean) of the current exchange
     * @return HttpResponse information
     **************************************************************************/
    public HttpResponse getResponse() {
        logger.debug ( "HttpExchange - getResponse" );
        // Null until setResponse is called, so an exchange can hold a request without a response.
        return this.response;
    }

    /***************************************************************************
     * Set the HttpResponse (bean)
     * @param response The HttpResponse
     **************************************************************************/
    public void setResponse(HttpResponse response) {
        logger.debug ( "HttpExchange - setResponse" );
        this.response = response;
    }

    /***************************************************************************
     * Return the response time of the exchange
     * @return response time
     **************************************************************************/
    public int getResponseTime() {
        logger.debug ( "HttpExchange - getResponseTime" );
        // Stays 0 until setResponseTime is called, so 0 cannot tell an unset time from a measured
        // zero.
        return responseTime;
    }

    /***************************************************************************
     * Set the response time of the exchange
     * @param responseTime response time
     **************************************************************************/
    public void setResponseTime(int responseTime) {
        logger.debug ( "HttpExchange - setResponseTime" );
        // No range check is made, so negative values are stored as given.
        this.responseTime = responseTime;
    }
}
