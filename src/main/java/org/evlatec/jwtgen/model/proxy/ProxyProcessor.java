/*
 * Serves one browser request per instance on a client socket, then hands the socket to a fresh
 * instance on a new thread, so a connection is read request by request. run parses the request,
 * stores it in this instance's HttpExchange according to record or replay mode, and then either
 * answers with the favicon or passes the request to processAsProxy. processAsProxy dispatches on
 * query parameters, either to a stream treatment or to a short text reply. A CONNECT request is
 * answered with 200 and continued over a TLS socket by a nested processor. Static fields hold page
 * numbers, the scenario position, timers and DOM listeners, and all threads share them.
 */
package org.evlatec.jwtgen.model.proxy;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.net.ssl.SSLSocket;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.mediator.Mediator;
import org.evlatec.jwtgen.model.proxy.config.Configuration;
import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;
import org.evlatec.jwtgen.model.proxy.request.HttpRequest;
import org.evlatec.jwtgen.model.proxy.response.HttpFileResponse;
import org.evlatec.jwtgen.model.proxy.response.HttpResponse;
import org.evlatec.jwtgen.model.proxy.response.SimpleHttpResponse;
import org.evlatec.jwtgen.model.proxy.scenario.Scenario;
import org.evlatec.jwtgen.model.proxy.scenario.TestHttp;
import org.evlatec.jwtgen.model.proxy.streamTreatment.AStreamTreatment;
import org.evlatec.jwtgen.model.proxy.streamTreatment.Replay;
import org.evlatec.jwtgen.model.proxy.streamTreatment.RequestTreatment;
import org.evlatec.jwtgen.model.proxy.streamTreatment.ReturnValue;
import org.evlatec.jwtgen.model.proxy.streamTreatment.SaveCommand;
import org.evlatec.jwtgen.model.proxy.utils.SSLHelper;
import org.evlatec.jwtgen.model.testEditor.Application;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.evlatec.jwtgen.model.timer.TimerJWTgen;

/**
 * Handles one connection request from a browser.
 */

public class ProxyProcessor implements Runnable {
    static final Logger logger = Logger.getLogger(ProxyProcessor.class);
    static final Logger loggerFatal = Logger
            .getLogger("org.eclipse.jwtgen.proxy.ProxyProcessor.fatal");

    /**
     * Socket this processor reads one request from and answers on; it is passed unchanged to the
     * next processor, or wrapped for TLS after a CONNECT.
     */
    private Socket client;

    /**
     * true : is the 1st Chargement Page
     */
    private static boolean firstChargement = true;

    /**
     * id = num Scénario et indique à quel num est arrivé le scénario
     */
    private static int id = 0;

    /**
     * Set once from the socket type; it turns keep-alive off in responses and is passed to the
     * request parser.
     */
    private boolean isSSLSocket = false;

    /**
     * Chosen per request by processAsProxy; it stays null for the branches that build their reply
     * directly or only log, and those then answer with an empty body.
     */
    public AStreamTreatment remoteRequestProcessor;

    /**
     * Fresh for each processor; run gives it a request only when that request is meant to be
     * recorded, and processAsProxy attaches the response and delay only when it holds one.
     */
    private HttpExchange httpExchange;

    /**
     * Shared by every processor: restarted by each user action, so response times are measured
     * from the last action.
     */
    private static TimerJWTgen chrono = new TimerJWTgen();

    /** Indique le nom d'un fichier js-jwtGen */
    private final String JS_SAVE_FILE = "espionnage.js";
    /**
     * Together with JS_SAVE_FILE, URLs containing these names are left out of the exchange: the
     * save script in record mode, this one in replay mode.
     */
    private final String JS_REPLAY_FILE = "rejeu.js";

    /**
     * Used only in JUnit replay: entry numbPage is the instruction count sent for the numbPage-th
     * page, and numbPage grows by one per reply and is never reset here.
     */
    private static int[] arrayNumbPage = null;
    private static int numbPage = 0;

    /**
     * Vector gives synchronized access, since processors on several threads may read it while
     * listeners are added or removed.
     */
    static Vector<ITestDomListener> listener = new Vector<>();

    /**
     * Equality is by equals, so registering the same listener twice leaves one entry and gives one
     * notification per event.
     */
    public static void addDomListener(ITestDomListener listener) {
        if (!ProxyProcessor.listener.contains(listener)) {
            ProxyProcessor.listener.add(listener);
        }
    }

    /**
     * Returns false when the listener was not registered.
     */
    public static boolean delDomListener(ITestDomListener listener) {
        return ProxyProcessor.listener.removeElement(listener);
    }

    /**
     * Does no I/O, because reading starts in run; an SSLSocket here means this processor was
     * created after a CONNECT.
     */
    public ProxyProcessor(Socket client) {
        this.client = client;
        isSSLSocket = client instanceof SSLSocket;
        this.httpExchange = new HttpExchange();
    }

    @Override
    public void run() {
        logger.debug("ProxyProcessor - run");

        HttpRequest requestFromBrowser;
        String uri, url;
        try {
            // A failure while reading reaches the outer catch, which closes the socket and starts
            // no follower.
            requestFromBrowser = getRequestFromBrowser();
            uri = requestFromBrowser.getUri();
            url = requestFromBrowser.url();
            // With no URI the request is not handled, but a follower is still started below.
            if (uri != null) {
                try {
                    if (Application.getInstance().isRecordMode()) { // Mode
                                                                    // Record
                        // Ajouter scénario aux tests
                        if (requestFromBrowser
                                .getParameter("AddCmdToScenario") != null) {
                            // This command request restarts the shared timer and empties the
                            // recorded requests, so later delays count from this action.
                            chrono = new TimerJWTgen();
                            Requests.removeAll();
                        } else
                            // Éviter d'enregistrer les pages de commandes et les
                            // pages
                            // js jwtGen
                            if (url.indexOf("Commande_JWTGen") == -1
                                    && url.indexOf(JS_SAVE_FILE) == -1
                                    && !requestFromBrowser.isConnect()) {

                                // Only non-command, non-script, non-CONNECT requests get a request
                                // here, and that is what lets processAsProxy attach their response
                                // and delay later.
                                httpExchange.setRequest(requestFromBrowser);

                                // The exchange is listed before its response exists;
                                // processAsProxy sets the response on this processor's exchange
                                // afterwards.
                                Requests.addExchange(httpExchange);
                            }
                    }

                    // Éviter d'enregistrer les pages de commandes et les
                    // pages js jwtGen
                    if (Application.getInstance().isReplayMode()
                            && url.indexOf("Commande_JWTGen") == -1
                            && url.indexOf(JS_REPLAY_FILE) == -1) {
                        // In replay mode the exchange is only prepared here; processAsProxy adds
                        // it to Requests once the response is known.
                        httpExchange.setRequest(requestFromBrowser);
                    }

                    // Any URI containing favicon.ico, from any host, is answered from the local
                    // htdocs folder instead of being forwarded.
                    if (uri.indexOf("favicon.ico") != -1) {
                        HttpResponse favicon = new HttpFileResponse(
                                Configuration.getHtdocsRoot() + "spr/favicon.ico",
                                true);
                        sendResponseToBrowser(favicon);

                    } else {
                        processAsProxy(requestFromBrowser);
                    }

                } catch (Exception e) {

                    // Handling errors are only logged here; the socket stays open and a follower
                    // is still started.
                    loggerFatal.fatal("--------exception : socket closed", e);
                }
            }
            // After a request has been handled, a new processor on a new thread reads the next
            // request from the same socket. A failure while reading the request skips this step
            // and closes the socket instead. After a CONNECT the TLS processors read the socket,
            // so none is started on the plain one.
            if (!requestFromBrowser.isConnect())
                new Thread(new ProxyProcessor(client)).start();
        } catch (Exception e) {
            loggerFatal.fatal("ProxyProcessor Exception", e);
            try {
                client.close();
            } catch (IOException e2) {
                loggerFatal.fatal("", e2);
            }
        }
    }

    /**
     * The checks below run in order and the first matching query parameter wins, so a request
     * carrying several command parameters is handled by the earliest one.
     */
    private void processAsProxy(HttpRequest requestFromBrowser)
            throws IOException {
        logger.debug("ProxyProcessor - processAsProxy");

        HttpResponse responseFromHost = null;

        if (requestFromBrowser.isConnect()) {
            processConnect(requestFromBrowser);
        }

        else {
            try {
                // Demande d'ajout d'une commande à un scénario
                if (requestFromBrowser
                        .getParameter("AddCmdToScenario") != null) {
                    logger.debug("Recoit addCmdToScenario");
                    remoteRequestProcessor = new SaveCommand();
                }
                // Accusé réception
                else if (requestFromBrowser
                        .getParameter("RequestNextCmd") != null) {
                    // Scénario
                    logger.debug("NextCmd");

                    // id est en paramètre de l'uri (requestFromBrowser), on le
                    // recup
                    id = Integer.parseInt(requestFromBrowser
                            .getParameter("RequestNextCmd"));

                    // A non-numeric RequestNextCmd value throws just above, and the catch below
                    // then answers with an empty body.
                    Mediator mediator = Mediator.getInstance();

                    logger.debug("SNI.P()--->JS");

                    // ReplayAuto
                    if (Application.getInstance().isJunit()) {

                        // In JUnit mode the next instruction is requested even when the scenario
                        // has ended; otherwise it is requested only while the scenario is not at
                        // its end.
                        mediator.nextInstructionDemand();

                    } else {
                        // cas normal
                        // Le scénario a t-il atteint sont terme ?
                        if (!Scenario.isEnd()) { // si non

                            mediator.nextInstructionDemand();
                        } // if sScenario.isEnd
                    } // if app...
                    remoteRequestProcessor = new Replay();
                }
                // Test terminé (mode test déroulé)
                else if (requestFromBrowser
                        .getParameter("TestFinish") != null) {
                    // TestFinish is only logged; remoteRequestProcessor stays null, so the browser
                    // gets an empty body.
                    loggerFatal
                            .fatal(("Recu TestFinish : ")
                                    + requestFromBrowser
                                            .getParameter("TestFinish"));
                }
                // L'instruction du scénario est une assertion
                else if (requestFromBrowser
                        .getParameter("ReturnedValue") != null) {

                    Mediator mediator = Mediator.getInstance();
                    // The value reported by the browser is handed to the mediator before
                    // ReturnValue builds the reply.
                    mediator.setReturnedValue(requestFromBrowser
                            .getParameter("ReturnedValue"));

                    remoteRequestProcessor = new ReturnValue();
                } else if (requestFromBrowser
                        .getParameter("ModePause") != null) {
                    remoteRequestProcessor = null;
                    // Answers with the text true or false, taken from the current pause state.
                    responseFromHost = new SimpleHttpResponse(Boolean
                            .toString(Application.getInstance().isPauseMode()));

                } else if (requestFromBrowser
                        .getParameter("isNewPage") != null) {

                    // Scénario encore vide : mémoriser la 1re page
                    if (Scenario.getScenarioItems() == null
                            || Scenario.getScenarioItems().size() == 0) {
                        final String urlPage = "/Commande_JWTGen?isNewPage=&urlPage=";

                        if (requestFromBrowser.getUri().contains(urlPage)) {
                            /*
                             * Retire les données précédant la commande
                             * isNewPage. Cela donne la premiere page
                             * à stocker
                             */
                            int ixUrlPage = requestFromBrowser.getUri()
                                    .lastIndexOf(urlPage);
                            Scenario.setFirstPage(requestFromBrowser.getUri()
                                    .substring(ixUrlPage + urlPage.length()));
                        }
                    }

                    // Every isNewPage request advances the page number, and the reply is the new
                    // number as text, for example 3 after page 2.
                    Scenario.incrementNumPage();
                    remoteRequestProcessor = null;
                    responseFromHost = new SimpleHttpResponse(Scenario
                            .getNumPage() + "");
                }
                // Execution du scénario (mode rejeu);
                else if (requestFromBrowser
                        .getParameter("isNewPageForReplay") != null) { // isNewPageForRejeu

                    logger.debug("isNewPageForReplay");

                    // 1er chargement de page : pas d'incrément du numéro de page
                    if (firstChargement) {
                        // The first replay page keeps the current page number, records it in id
                        // and restarts Replay.chrono, while later page loads advance the page
                        // number instead; setFirstChargementAtTrue arms this case again.
                        id = Scenario.getNumPage();
                        firstChargement = false;
                        // The run starts: a check before the first user action waits from here
                        Replay.chrono = new TimerJWTgen();

                        // Réindexe sur l'ordre des instructions 1ère page
                        Application.getInstance().resetPos();
                    } else {
                        Scenario.incrementNumPage();
                    }
                    remoteRequestProcessor = null;
                    // Si le scénario a été parcouru entièrement
                    if (Scenario.isEnd())
                    {
                        // STOP tells the page that no scenario instructions remain.
                        responseFromHost = new SimpleHttpResponse("STOP");
                    } else {
                        int numbScenarioItems = -1;
                        String numbScenItems = "";

                        if (Application.getInstance().isJunit()) {
                            logger.debug("NumbPage : " + numbPage);
                            // Affiche numéro d'instructions sur la page
                            numbScenItems = " "
                                    + String.valueOf(arrayNumbPage[numbPage]);
                            // Example: numbPage 0 and arrayNumbPage {3, 5} give 0 3, and the next
                            // call gives 1 5. A missing array, or a call past its end, throws, and
                            // the catch below then sends an empty body.
                            responseFromHost = new SimpleHttpResponse(
                                    String.valueOf(numbPage) + numbScenItems);
                            numbPage++;

                        } else {
                            // Outside JUnit the reply pairs the current page number with its
                            // instruction count, for example 2 4 for four instructions on page 2.
                            numbScenarioItems = Scenario.getNumbScenarioItems(Scenario.getNumPage());
                            numbScenItems = " "
                                    + String.valueOf(numbScenarioItems);
                            // Renvoie le num de page et le nombre d'instructions
                            // contenu à la page
                            responseFromHost = new SimpleHttpResponse(
                                    String.valueOf(Scenario.getNumPage())
                                            + numbScenItems);

                        } // if Application...
                    } // if Scenario
                } // if Commande_Replay....

                else if (requestFromBrowser
                        .getParameter("addEltForTest") != null) {
                    // Without a DefaultTest parameter the next line throws and no listener is
                    // told.
                    String test = requestFromBrowser
                            .getParameter("DefaultTest");
                    // The text after the first space is passed on, so assert hello gives hello;
                    // with no space, indexOf returns -1 and the whole text is passed.
                    int ind = test.indexOf(" ");
                    // Listeners run on this thread in registration order, before SaveCommand
                    // builds the reply.
                    for (int i = 0; i < listener.size(); i++)
                        listener.elementAt(i).newTestDom(
                                requestFromBrowser.getParameter(
                                        "target"),
                                requestFromBrowser.getParameter(
                                        "location"),
                                test.substring(ind + 1));
                    remoteRequestProcessor = new SaveCommand();

                } else {
                    // Requests carrying none of the command parameters are handed to
                    // RequestTreatment.
                    remoteRequestProcessor = new RequestTreatment();
                }

                if (remoteRequestProcessor != null) {
                    responseFromHost = remoteRequestProcessor
                            .execute(requestFromBrowser, true);
                }
            } catch (Exception e) {
                // Any failure in the dispatch, including parse errors, becomes an empty reply, so
                // the browser still gets an answer.
                loggerFatal.fatal("", e);
                responseFromHost = new SimpleHttpResponse("");
            }

            if (responseFromHost == null) {
                responseFromHost = new SimpleHttpResponse("");

            }
            if (Application.getInstance().isRecordMode()
                    && httpExchange.getRequest() != null) { // La
                                                            // requête
                                                            // n'est
                                                            // pas
                                                            // une
                                                            // commande

                httpExchange.setResponse(responseFromHost);
                // The record-mode delay comes from the shared chrono, counted from its last
                // restart by an AddCmdToScenario request or from class loading.
                httpExchange.setResponseTime(chrono.getDelay());

            }

            if (Application.getInstance().isReplayMode()
                    && httpExchange.getRequest() != null) {
                httpExchange.setResponse(responseFromHost);
                if (Replay.chrono != null) {
                    // Without a Replay.chrono the exchange keeps no response time.
                    httpExchange.setResponseTime(Replay.chrono.getDelay());
                }
                Requests.addExchange(httpExchange);
                // For a timeout check, a thread waiting on lastHttpExchanges is woken after each
                // replay exchange is added.
                if (TestHttp.testMethod.equals("timeout")
                        && TestHttp.wait) {
                    // Réveille le thread en attente sur lastHttpExchanges
                    synchronized (Requests.lastHttpExchanges) {
                        // notify needs the monitor of lastHttpExchanges, hence the synchronized
                        // block, and it wakes a single waiting thread.
                        Requests.lastHttpExchanges.notify();
                    }
                }

            }
            sendResponseToBrowser(responseFromHost);
        }
    }

    /**
     * After the 200 reply the browser starts TLS on the same socket. The helper wraps the socket
     * as a server-side socket for the requested host, and the nested processor runs on this thread
     * and then starts its own followers on the TLS socket.
     */
    private void processConnect(HttpRequest requestFromBrowser) {
        logger.debug("ProxyProcessor - processConnect");

        try {
        	// jusqu'ici requestFromBrowser est une requête CONNECT hôte:port
            client.getOutputStream().write(
                    ("HTTP/1.0 200 OK\r\n\r\n").getBytes());
            SSLHelper helper = new SSLHelper();
            SSLSocket sslSocket = helper.convertToSecureServerSocket(client,
                    requestFromBrowser.host());
            ProxyProcessor delegatedProcessor = new ProxyProcessor(sslSocket);
            delegatedProcessor.run();
        } catch (IOException e) {
            // A failure is only logged; run still starts no follower on the plain socket after a
            // CONNECT.
            loggerFatal.fatal("", e);
        }
    }

    private HttpRequest getRequestFromBrowser() throws IOException {
        logger.debug("ProxyProcessor - getRequestFromBrowser");

        // The stream is fetched again for each request, so successive processors on one socket
        // read consecutive requests from it.
        InputStream in = client.getInputStream();
        // récup la requete de GET
        HttpRequest requestFromBrowser = new HttpRequest(in, isSSLSocket);
        return requestFromBrowser;
    }

    protected void sendResponseToBrowser(HttpResponse responseFromHost)
            throws IOException {
        logger.debug("ProxyProcessor - sendResponseToBrowser");

        OutputStream outputStreamToBrowser = new BufferedOutputStream(
                client.getOutputStream());
        // Keep-alive is announced only on plain sockets, and only when it is configured.
        responseFromHost.keepAlive(
                Configuration.isKeepAliveEnabled() && !isSSLSocket);
        // A failure writing the headers propagates to the caller, while a failure writing the body
        // below is only logged.
        outputStreamToBrowser.write(responseFromHost.rawHeaders());
        final byte[] data = responseFromHost.data();
        try {
            outputStreamToBrowser.write(data);
            outputStreamToBrowser.flush();
        } catch (Exception e) {
            loggerFatal.fatal("", e);
        }
        // Closing the wrapper also closes the socket. With keep-alive configured the socket stays
        // open for the next processor, even on TLS sockets where keep-alive was not announced.
        if (!Configuration.isKeepAliveEnabled()) {
            outputStreamToBrowser.close();
        }

    }

    /**
     * @return Returns the client.
     */
    protected Socket client() {
        return client;
    }

    /**
     * Makes the next isNewPageForReplay request count as the first page load.
     */
    public static void setFirstChargementAtTrue() {
        firstChargement = true;
    }

    /**
     * @return the firstChargement
     */
    public static boolean getFirstChargement() {
        return firstChargement;
    }

    /**
     * @return the id
     */
    public static int getId() {
        return id;
    }

    /**
     * @param newId
     *            the id to set
     */
    public static void setId(int newId) {
        // RequestNextCmd requests and the first replay page load also overwrite this value.
        id = newId;
    }

    /**
     * @param arrayNumb
     *            the arrayNumb to set
     */
    public static void setArrayNumbPage(int[] arrayNumb) {
        // The array is stored as given, and numbPage is not reset here.
        ProxyProcessor.arrayNumbPage = arrayNumb;
    }

    /**
     * @return the arrayNumbPage
     */
    public static int[] getArrayNumbPage() {
        return arrayNumbPage;
    }
}
