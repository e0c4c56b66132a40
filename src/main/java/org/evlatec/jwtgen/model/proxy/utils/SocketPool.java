package org.evlatec.jwtgen.model.proxy.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

import javax.net.ssl.SSLSocket;

import org.apache.log4j.Logger;

/*******************************************************************************
 * Keeps released plain sockets open to reuse them for the same host and port
 ******************************************************************************/
public class SocketPool
{
    static final Logger logger = Logger.getLogger ( SocketPool.class );

    private final int max;
    private final Vector<Socket> idle = new Vector<Socket>();

    public SocketPool(int max)
    {
        this.max = max;
    }

    /** A released socket to host:port that is still open, else a new one */
    public Socket getSocket(String host, int port) throws IOException
    {
        // The host is resolved once, outside the lock, so it can be compared with each idle
        // socket's address.
        InetAddress address = InetAddress.getByName(host);
        synchronized (idle) {
            // Iterates over a copy because matching sockets are removed from idle inside the loop.
            for (Socket s : new Vector<Socket>(idle)) {
                if (s.getPort() == port && address.equals(s.getInetAddress())) {
                    idle.remove(s);
                    // A matching socket that is no longer open is closed and the search goes on.
                    if (isOpen(s))
                        return s;
                    s.close();
                }
            }
        }
        // Connecting happens outside the lock so a slow connect never holds up other callers.
        return new Socket(address, port);
    }

    /** Keeps the socket for later, or closes it when the pool is full or it is a TLS one */
    public void release(Socket socket)
    {
        synchronized (idle) {
            // TLS sockets are never kept; a socket the peer already closed is not kept either.
            if (!(socket instanceof SSLSocket) && idle.size() < max && isOpen(socket)) {
                idle.add(socket);
                return;
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
            logger.error ( "", e );
        }
    }

    /** Open when the peer has neither closed it nor sent anything unasked */
    private static boolean isOpen(Socket s)
    {
        if (s.isClosed() || s.isInputShutdown())
            return false;
        try {
            int timeout = s.getSoTimeout();
            // A 1 ms read: a timeout means nothing is pending, so it is open; a byte or end of
            // stream means the peer sent data unasked or closed it.
            s.setSoTimeout(1);
            try {
                s.getInputStream().read();
                return false;
            } catch (SocketTimeoutException e) {
                return true;
            } finally {
                // Puts back the caller's timeout whatever the read did.
                s.setSoTimeout(timeout);
            }
        } catch (IOException e) {
            return false;
        }
    }
}
