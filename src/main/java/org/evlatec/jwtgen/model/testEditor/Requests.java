package org.evlatec.jwtgen.model.testEditor;

import java.util.Vector;

import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;

/**
 * <p>
 * Class used to save a list of exchanges
 * </p>
 * 
 * 
 */
public class Requests {
	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared: constructing a Requests replaces this list for every user, and a null
	 * argument becomes a new empty list.
	 */
	public static Vector<HttpExchange> lastHttpExchanges = new Vector<HttpExchange>();

	private static Vector<IRequestsListener> listener = new Vector<IRequestsListener>();

	/**
	 * Constructor which initialize the httpExchanges vector 
	 */
	public Requests(Vector<HttpExchange> exchs) {
		if (exchs != null) {
			lastHttpExchanges = exchs;
		} else {
			lastHttpExchanges = new Vector<HttpExchange>();
		}
	}

	/**
	 * Method which add exchange and send to the listeners a request to refresh their list of exchanges
	 */
	public static void addExchange(HttpExchange exchange) {
		lastHttpExchanges.add(exchange);
		for (int i = 0; i < listener.size(); i++) {
			IRequestsListener lis = listener.elementAt(i);
			lis.requestsChanged();
		}
	}

	/**
	 * Method which delete exchange and send to the listeners a request to refresh their list of exchanges
	 */
	public static boolean delExchange(HttpExchange exchange) {
		// Listeners are notified even when nothing was removed; the return value tells whether the
		// exchange was present.
		boolean res = lastHttpExchanges.removeElement(exchange);

		for (int i = 0; i < listener.size(); i++) {
			IRequestsListener lis = listener.elementAt(i);
			lis.requestsChanged();
		}

		return res;
	}

	/**
	 * Method which returns true if the list of exchanges is empty, else false
	 */
	public static boolean isEmpty() {
		// The null check covers code that assigns the public field directly.
		if (lastHttpExchanges == null || lastHttpExchanges.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Method which delete all exchanges
	 */
	public static void removeAll() {
		lastHttpExchanges.removeAllElements();
		for (int i = 0; i < listener.size(); i++) {
			IRequestsListener lis = listener.elementAt(i);
			lis.requestsChanged();
		}
		
	}

	/**
	 * Method which give to others methods world the current listener
	 * @param l current listener
	 */
	public static void addListener(IRequestsListener l) {
		// Duplicates are ignored, so each listener is notified once per change.
		if (!listener.contains(l)) {
			listener.add(l);
		}
	}

	/**
	 * Method which remove listener to others methods world
	 * @param l current listener
	 */
	public static boolean removeListener(IRequestsListener l) {
		return listener.removeElement(l);
	}

}
