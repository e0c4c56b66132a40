package org.evlatec.jwtgen.model.testEditor;

/**
 * <p>
 * listener who look changes in the list which contains the recorded httpexchage
 * </p>
 * 
 */
public interface IRequestsListener {
	
	/**
	 * Called after every add, delete or clear of the exchange list.
	 */
	void requestsChanged();
}
