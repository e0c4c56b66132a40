package org.evlatec.jwtgen.ui.views.stream;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Elements of the stream list: the exchanges of the Requests.lastHttpExchanges vector.
 */
public class StreamListContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		// The input must be a Vector, else this throws ClassCastException; the viewer gets an
		// array of its current elements.
		return ((Vector<?>) inputElement).toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
