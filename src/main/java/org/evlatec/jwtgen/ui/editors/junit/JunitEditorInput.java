/*
 * Holds a JUnit editor's save path, which can still be set after the editor opens; the name and
 * tooltip show that path once it is set, and fixed messages while it is null, as it is when HOpen
 * opens a new editor.
 */
package org.evlatec.jwtgen.ui.editors.junit;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of a JUnit editor: the path of the .java file it was saved to, null until then.
 */
public class JunitEditorInput implements IEditorInput {

	private String pathName;

	public JunitEditorInput(String pathName) {
		this.pathName = pathName;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return pathName == null ? Messages.JunitEditorInput_0 : pathName;
	}

	/**
	 * With no persistable element, the workbench does not store this input to restore it later.
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return pathName == null ? Messages.JunitEditorInput_1 : pathName;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
