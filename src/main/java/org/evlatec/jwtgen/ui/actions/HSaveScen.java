package org.evlatec.jwtgen.ui.actions;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.evlatec.jwtgen.model.testEditor.Application;
import org.evlatec.jwtgen.ui.utils.ErrorDialog;

/**
 * <p> Class HSaveScen override AbstractHandler class and gives function <b>execute</b> action.<br>
 * This class is used to specify the real action to be executed when the eclipse event onClick("Save") occured.</p>
 */
public class HSaveScen extends AbstractHandler{
	
	/** ID Identifier used for register the current action */
	public static final String ID = "org.evlatec.jwtgen.ui.savescenario";	
	
	public Object execute(ExecutionEvent event) throws ExecutionException {

		//getting the current shell
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();

		//making File dialog
		FileDialog filedialog = new FileDialog(shell,  SWT.SAVE);
		filedialog.setText(Messages.HSaveScen_1);
		// The dialog offers .ser files and will overwrite an existing file without asking again.
		filedialog.setFileName("Untitled.ser"); //$NON-NLS-1$
		filedialog.setFilterExtensions(new String[]{"*.ser"}); //$NON-NLS-1$
		filedialog.setOverwrite(true);
		String res = filedialog.open();

		if (res != null){
			// A name typed without the extension gets ".ser" appended, so saved files always end
			// in .ser. A cancelled dialog returns null and nothing is saved. The dialog asked about
			// the name as typed, so replacing the file named with the extension is asked here.
			if (!res.endsWith(".ser")){ //$NON-NLS-1$
				res = res.concat(".ser"); //$NON-NLS-1$
				if (new File(res).exists() && !MessageDialog.openQuestion(shell, Messages.HSaveScen_1, NLS.bind(Messages.HSaveScen_2, res)))
					return null;
			}

			try {
				//save the current artifact into the selected resource
				Application.getInstance().saveScenario(new File(res));
			}
			catch (IOException e){

				//creating error dialog
				ErrorDialog dialog = new ErrorDialog(shell, Messages.HSaveScen_6, e.getMessage());
				dialog.run();
			}
		}

		return null;
	}

	public boolean isEnabled(){
		return true;
	}

	public boolean isHandled(){
		return true;
	}

	@Override
	public void dispose(){}
}
