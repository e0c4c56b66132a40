/*
 * Accept loop of the proxy: a daemon thread bound to the loopback address that starts one new
 * thread per accepted connection.
 */
package org.evlatec.jwtgen.model.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Listens on a port of this machine and hands each browser connection to a ProxyProcessor.
 */
public class Proxy extends Thread {
    static final Logger logger = Logger.getLogger(Proxy.class);

    private final int port;

    public Proxy(int port) {
        super("JWTgen proxy " + port);
        this.port = port;
        // A daemon thread does not keep the JVM alive once the workbench has exited.
        setDaemon(true);
    }

    @Override
    public void run() {
        // Backlog of 50 pending connections; only clients on this machine can connect.
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            logger.debug("Proxy listening on " + port);
            while (true) {
                Socket socket = server.accept();
                new Thread(new ProxyProcessor(socket)).start();
            }
        } catch (IOException e) {
            // A bind failure, such as a port already in use, ends the thread and leaves no proxy
            // running.
            logger.error("Proxy on port " + port, e);
        }
    }
}
