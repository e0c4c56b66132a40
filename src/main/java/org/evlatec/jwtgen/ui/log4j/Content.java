/*
 * Supplies the error view's tree as two levels. The input Vector gives the top-level Error
 * entries, and each Error's ErrorLog lines are its children. Each ErrorLog points back to its
 * Error as parent.
 */
package org.evlatec.jwtgen.ui.log4j;

import java.util.Vector;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of tree viewer in error view
 */
public class Content implements ITreeContentProvider{

	public Object[] getChildren(Object parentElement) {

		Object[] res = new Object[0];
		// Only an Error has children; an ErrorLog or any other element gets an empty array.
		if(parentElement instanceof Error)
		{
			res = ((Error)parentElement).getChildren().toArray();
		}

		return res;
	}

	public Object getParent(Object element) {
		Object res = null;

		if(element instanceof Error.ErrorLog)
		{
			res = ((Error.ErrorLog)element).getParent();
		}

		return res;
	}

	public void dispose() {}

	/**
	 * Get Element from ErrorTree
	 */
	public Object[] getElements(Object inputElement) {

		Object[] res = new Object[1];
		Vector<?> vector = (Vector<?>)inputElement;

		// Teste si vector is empty
		if( !vector.isEmpty())
		{
			// A non-empty Vector becomes the top-level rows in its stored order, and an empty one
			// gives no rows.
			res = vector.toArray();
		}
		else
		{
			res = new Object[0];
		}
		return res;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public boolean hasChildren(Object element) {
		boolean res = false;

		if(element instanceof Error )
		{
			// Debug entries are built without log lines, so the viewer shows no expand arrow for
			// them and never asks for their children.
			if(!((Error)element).getLevel().toLowerCase().equals("debug"))
			{
				res = true;
			}

		}

		return res;
	}
}
