/*
 * Shows the captured HTTP exchanges in a single-selection list and routes the selected response to
 * companion views. A hidden search bar filters the list by URL substring, and an optional
 * comparator sorts it by URL ignoring case. Selecting one entry feeds its response to the
 * regular-expression view and, when the label ends in an image or PDF extension, to the image or
 * PDF test view, closing the other. The view registers with Requests when built, refreshes on the
 * UI thread when told requests changed, and unregisters in dispose.
 */
package org.evlatec.jwtgen.ui.views.stream;

import java.util.Vector;
import java.util.regex.Pattern;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.evlatec.jwtgen.model.proxy.exchange.HttpExchange;
import org.evlatec.jwtgen.model.testEditor.IRequestsListener;
import org.evlatec.jwtgen.model.testEditor.Requests;
import org.evlatec.jwtgen.ui.views.imagetest.ImageTestView;
import org.evlatec.jwtgen.ui.views.pdftest.PdfTestView;
import org.evlatec.jwtgen.ui.views.regexpr.RegularExprView;

/**
 * The stream view displays the list of requests exchanged between the client and the server. 
 * 
 */
public class StreamView extends ViewPart implements IRequestsListener{

	public static final String ID = "org.evlatec.jwtgen.ui.views.streamview";
	
	private ListViewer list;
	private Composite search_composite;
	private Label search_label;
	private Text  search_entry;
	private boolean is_alpha_sort;
	private ViewerComparator alpha_comparator;
	
	/**
	 * Display of the thread that constructs the view; requestsChanged posts its refreshes there.
	 */
	private Display display = Display.getCurrent();
	

	/**
	 * The constructor
	 */
	public StreamView() {
		// Paired with removeListener in dispose, which ends this registration when the view
		// closes.
		Requests.addListener(this);
	}

	/**
	 * Creates the view
	 * 
	 */
	@Override
	public void createPartControl(Composite parent) {
		
		GridLayout grid = new GridLayout(1, false);
		parent.setLayout(grid);
		
		// Local tools manager
		IToolBarManager manager = getViewSite().getActionBars().getToolBarManager();
		manager.add(new Separator("additions"));
		
		parent.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		
		//Streams list
		list = new ListViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		list.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		list.setContentProvider(new StreamListContentProvider());
		list.setLabelProvider(new StreamListLabelProvider());
		
		//Search entry
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Zero size hints together with invisibility keep the search bar from taking any room
		// until setSearchVisible restores the hints.
		data.widthHint = 0;
		data.heightHint = 0;
		search_composite = new Composite(parent, SWT.NONE);
		search_composite.setLayoutData(data);
		search_composite.setVisible(false);
			GridLayout grid2 = new GridLayout(2, false);
			search_composite.setLayout(grid2);

			search_label = new Label(search_composite, SWT.HORIZONTAL | SWT.SHADOW_OUT);
			search_label.setText(Messages.StreamView_1);
			search_entry = new Text(search_composite, SWT.SINGLE | SWT.BORDER);
			search_entry.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			ViewerFilter filter = new ViewerFilter(){
				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {
					boolean res = true;
					String url = ((HttpExchange)element).getRequest().url();
					// An empty search keeps every row; otherwise the test is a case-sensitive
					// substring match, so "api" keeps ".../api/users" but drops ".../API/users".
					if(!url.contains(search_entry.getText()) && search_entry.getText().length() != 0) res = false;
					return res;
				}
			};
			list.addFilter(filter);
			is_alpha_sort = false;
			alpha_comparator = new ViewerComparator(){
				@Override
				public int compare(Viewer viewer, Object e1, Object e2) {
					String s1 = ((HttpExchange)e1).getRequest().url();
					String s2 = ((HttpExchange)e2).getRequest().url();
					// Installed only by setAlphaSort(true); ignoring case puts "apple" before
					// "Banana", where a plain compareTo would put "Banana" first.
					return s1.compareToIgnoreCase(s2);
				}
			};
			list.setInput(Requests.lastHttpExchanges);
		parent.pack();
		
		// One listener instance serves all three controls so they highlight together; only the
		// entry reports focus.
		LMouseTrackSearch track = new LMouseTrackSearch(search_composite, search_label, search_entry);
		search_composite.addMouseTrackListener(track);
		search_label.addMouseTrackListener(track);
		search_entry.addMouseTrackListener(track);
		search_entry.addFocusListener(track);
		search_entry.addModifyListener(new LSearchModif(list));
		
		list.addSelectionChangedListener(new ISelectionChangedListener() {

			private Pattern img_exp = Pattern.compile("(\\w|\\W)+\\.(jpg|gif|png|tif|tiff)+");
			private Pattern pdf_exp = Pattern.compile("(\\w|\\W)+\\.(pdf)+");
			@Override
			public void selectionChanged(SelectionChangedEvent event) {

				int select = list.getList().getSelectionCount();
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				HttpExchange res = getData();

				// The regular-expression view is looked up, or opened, on every selection change,
				// even when nothing is selected.
				try {

					RegularExprView view = (RegularExprView) window.getActivePage().findView("org.evlatec.jwtgen.ui.views.regularexprview");
					//Try to open the view, if its not actually visible.
					if (view == null) {
						view = (RegularExprView) window.getActivePage().showView("org.evlatec.jwtgen.ui.views.regularexprview");
					}
					// Data is pushed only when the exchange, its response, the response bytes and
					// the content type are all present; otherwise setData is not called.
					if(res != null && res.getResponse() != null && res.getResponse().data() != null && res.getResponse().contentType() != null){
						view.setData(res.getResponse().data(), res.getResponse().contentType(), res.getResponseTime());
					}

					// Opening the image view closes the PDF view and the reverse, so at most one
					// of them stays open; a label matching neither pattern, or a selection count
					// other than one, closes both.
					if(select == 1 && img_exp.matcher(list.getList().getSelection()[0]).matches()){
						closeView("org.evlatec.jwtgen.ui.views.pdftestview");
						ImageTestView viewi = (ImageTestView) window.getActivePage().findView("org.evlatec.jwtgen.ui.views.imagetestview");
						//Try to open the view, if its not actually visible.
						if (viewi == null) {
							viewi = (ImageTestView) window.getActivePage().showView("org.evlatec.jwtgen.ui.views.imagetestview");
						}
						if(res != null && res.getResponse() != null && res.getResponse().data() != null && res.getResponse().contentType() != null){
							viewi.setImage(res.getResponse().data(), res.getResponse().contentType(), res.getResponseTime());
						}
					}
					else if(select == 1 && pdf_exp.matcher(list.getList().getSelection()[0]).matches()){
						closeView("org.evlatec.jwtgen.ui.views.imagetestview");
						PdfTestView viewp = (PdfTestView) window.getActivePage().findView("org.evlatec.jwtgen.ui.views.pdftestview");
						//Try to open the view, if its not actually visible.
						if (viewp == null) {
							viewp = (PdfTestView) window.getActivePage().showView("org.evlatec.jwtgen.ui.views.pdftestview");
						}
						if(res != null && res.getResponse() != null && res.getResponse().data() != null && res.getResponse().contentType() != null){
							viewp.setPdfData(res.getResponse().data(), res.getResponseTime());
						}
					}
					else {
						closeView("org.evlatec.jwtgen.ui.views.pdftestview");
						closeView("org.evlatec.jwtgen.ui.views.imagetestview");
					}
				} catch (PartInitException e) {
					e.printStackTrace();
				}
				
			}

			// Returns the selected exchange only when exactly one row is selected; the widget
			// index is looked up in the viewer's current filtered and sorted order.
			public HttpExchange getData(){
				HttpExchange res = null;
				int selection = list.getList().getSelectionIndex();
				int nb_selection = list.getList().getSelectionCount();
				if(selection != -1 && nb_selection == 1){
					res = (HttpExchange)list.getElementAt(selection);
				}
				return res;
			}

			// Hides the view in the active page if it is open, returning true only when a view was
			// found and hidden.
			public boolean closeView(String view_ID){
				boolean res = false;
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IViewPart view = window.getActivePage().findView(view_ID);
				if(view != null){
					window.getActivePage().hideView(view);
					res = true;
				}
				return res;
			}

		});
		
	}

	
	@Override
	public void setFocus() {
		if(search_composite.isVisible()){
			System.out.println(search_entry.setFocus());
		}else{
			list.getList().setFocus();
		}
	}
	
	/**
	 * Replaces the viewer input with the given vector; the parameter shadows the field, hence
	 * this.list.
	 */
	public void update(Vector<HttpExchange> list) {
		this.list.setInput(list);
		this.list.refresh();
	}
	
	public void add(HttpExchange element) {
		list.add(element);
		list.refresh();
	}
	
	public boolean listIsEmpty() {
		if (list.getList().getItemCount() == 0)
			return true;
		return false;
	}

	public void setSearchVisible(boolean visible) {
		GridData data = (GridData) search_composite.getLayoutData();
		// The hints are restored and the parent laid out again before the bar is shown, so it
		// appears at its natural size, and the entry then takes focus.
		if(visible){
			// SWT.DEFAULT lets the layout size the bar from its content again.
			data.widthHint = SWT.DEFAULT;
			data.heightHint = SWT.DEFAULT;
			search_composite.setLayoutData(data);
			search_composite.getParent().layout(true);
			search_composite.setVisible(true);
			search_entry.setFocus();
		}else{
			// Hiding collapses the hints, then clears the text, whose modify listener refreshes
			// the list without the filter. It then returns focus through setFocus, which now picks
			// the list because the bar is hidden.
			data.widthHint = 0;
			data.heightHint = 0;
			search_composite.setLayoutData(data);
			search_composite.getParent().layout(true);
			search_entry.setText("");
			search_composite.setVisible(false);
			setFocus();
		}
	}
	
	public boolean isSearchVisible() {
		return search_composite.isVisible();
	}
	
	public void setAlphaSort(boolean sort) {
		if (sort == false)
			list.setComparator(null);
		else
			list.setComparator(alpha_comparator);
		is_alpha_sort = sort;
	}
	
	public boolean isAlphaSort() {
		return is_alpha_sort;
	}
	
	/**
	 * Refresh the view
	 */
	@Override
	public void requestsChanged() {
		// asyncExec queues the refresh on the UI thread and returns at once, so callers on other
		// threads are not blocked.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				list.refresh();
			}
		});
	}
	
	@Override
	public void dispose() {
		super.dispose();
		Requests.removeListener(this);
	}
}
