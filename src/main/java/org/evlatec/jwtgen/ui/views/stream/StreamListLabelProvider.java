package org.evlatec.jwtgen.ui.views.stream;

import org.eclipse.jface.viewers.LabelProvider;
import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;

/**
 * Label of an exchange in the stream list: its request URL.
 */
public class StreamListLabelProvider extends LabelProvider {

	public String getText(Object element) {
		// Each element must be an HttpExchange with a request.
		return ((HttpExchange) element).getRequest().url();
	}
}
