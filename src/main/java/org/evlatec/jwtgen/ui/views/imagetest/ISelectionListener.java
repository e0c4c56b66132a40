package org.evlatec.jwtgen.ui.views.imagetest;

public interface ISelectionListener {

	/**
	 * Plain value holder filled by ImageContainer.fireSelectionEvent; coordinates are in displayed
	 * (resized) canvas pixels.
	 */
	class SelectionEvent {
		public float resizeHeight;
		public float resizeWidth;

		public int min_x;
		public int min_y;
		public int max_x;
		public int max_y;

	}

	/**
	 * This method is executed when the current selection of an ImageContainer
	 * is changed
	 */
	public void newSelection(SelectionEvent evt);
}
