/*
 * Shows the log4j error tree in a workbench view. On creation it connects Content and TreeLabel to
 * a TreeViewer, registers with the MyAppender singleton and uses that appender's tree as input.
 * The appender calls refresh when a log arrives, and the redraw is posted to the UI thread.
 * Disposal removes the listener before the part is torn down.
 */
package org.evlatec.jwtgen.ui.log4j;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;
import org.evlatec.jwtgen.model.log4j.MyAppender;

/**
 * SWT Composite which represents tree
 */
public class ErrorView extends ViewPart implements MyAppenderListener{

	public static String ID = "org.evlatec.jwtgen.ui.log4j.ErrorView";
	private TreeViewer viewer;
	/**
	 * Taken when the view is constructed, so it holds the UI display that later refresh calls post
	 * to.
	 */
	private Display display = Display.getCurrent();

	public void createPartControl(Composite parent) {
		MyAppender appender = MyAppender.getInstance();

		viewer = new TreeViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		GridData view = new GridData(SWT.FILL, SWT.FILL, true, true);
		viewer.getTree().setLayoutData(view);

		viewer.setContentProvider(new Content());
		viewer.setLabelProvider(new TreeLabel());

		appender.addMyAppenderListener(this);

		viewer.setInput(appender.getTree());


		viewer.setSorter( new ViewerSorter(){

			public int compare(Viewer viewer, Object e1, Object e2) {
				int res = 0;

				if(e1 instanceof Error && e2 instanceof Error)
				{
					Error first = (Error)e1;
					Error second = (Error)e2;
					// Top-level Errors are ordered by position with the higher position first;
					// ErrorLog rows compare as equal.
					res = first.compareTo(second);
				}

				return res;
			}

		});

	}


	public void setFocus() {}


	@Override
	public void refresh() {
		// make this thread safe with the widget
		display.asyncExec(new Runnable(){
			@Override
			public void run(){
				// The posted redraw may run after the view has closed, so a disposed tree is left
				// alone.
				if( !viewer.getTree().isDisposed() ){
					viewer.refresh(); 
				}
			}
		});
	}


	@Override
	public void dispose() {
		MyAppender.getInstance().removeMyAppenderListener(this);
		super.dispose();
	}
}
