/*
 * Refreshes the stream list on every edit of the search text, so the viewer's filter runs again
 * against the new text.
 */
package org.evlatec.jwtgen.ui.views.stream;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class LSearchModif implements ModifyListener {

	private ListViewer list;
	
	public LSearchModif(ListViewer list){
		this.list = list;
	}
	
	@Override
	public void modifyText(ModifyEvent e) {
		list.refresh();
	}

}
