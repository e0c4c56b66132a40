package org.evlatec.jwtgen.model.proxy.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.evlatec.jwtgen.model.proxy.request.HttpRequest;

/*******************************************************************************
 * TLS on both sides of the proxy: towards the browser with the proxy's own
 * certificate (config/jwtgen.jks, made with keytool), towards the hosts
 * accepting any certificate, since the sites under test often have their own.
 ******************************************************************************/
public class SSLHelper
{
    private static final String KEYSTORE = "/config/jwtgen.jks";
    /**
     * Opens both the keystore and its key, so keytool must give the key the same password.
     */
    private static final char[] PASSWORD = "jwtgen".toCharArray();

    /** built at the first use of each side, then shared */
    private static SSLContext serverContext, clientContext;

    /** The proxy's own certificate, for the browser side */
    private static synchronized SSLContext serverContext() throws IOException, GeneralSecurityException
    {
        if (serverContext == null) {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(System.getProperty("user.dir") + KEYSTORE)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            serverContext = SSLContext.getInstance("TLS");
            // Null trust managers and random source select the defaults.
            serverContext.init(kmf.getKeyManagers(), null, null);
        }
        return serverContext;
    }

    /** Any certificate accepted, for the host side */
    private static synchronized SSLContext clientContext() throws GeneralSecurityException
    {
        if (clientContext == null) {
            clientContext = SSLContext.getInstance("TLS");
            // Checks that return without throwing accept every chain the host presents.
            clientContext.init(null, new TrustManager[] { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {}
                public void checkServerTrusted(X509Certificate[] chain, String authType) {}
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            } }, null);
        }
        return clientContext;
    }

    /** TLS server side over the browser's socket, after CONNECT */
    public SSLSocket convertToSecureServerSocket(Socket socket, String host) throws IOException
    {
        try {
            // autoClose is true, so closing the TLS socket also closes the browser's socket.
            SSLSocket ssl = (SSLSocket) serverContext().getSocketFactory().createSocket(socket, null, socket.getPort(), true);
            // Server mode makes the proxy answer the browser's handshake, which starts at the
            // first read or write.
            ssl.setUseClientMode(false);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** TLS client socket to the host of the request */
    public Socket getSocket(HttpRequest request, InetAddress address, int port) throws IOException
    {
        // The address is given by the caller; the host name still comes from the request, for the
        // TLS session.
        return convertToSecureSocket(new Socket(address, port), request.host());
    }

    /** TLS client over an opened socket (a tunnel through an external proxy) */
    public SSLSocket convertToSecureSocket(Socket socket, String host) throws IOException
    {
        try {
            // The host name passed here is sent as the server name, so a virtual host presents its
            // own certificate.
            SSLSocket ssl = (SSLSocket) clientContext().getSocketFactory().createSocket(socket, host, socket.getPort(), true);
            // Handshaking at once makes a TLS failure surface here as an IOException rather than
            // at the first write.
            ssl.startHandshake();
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
