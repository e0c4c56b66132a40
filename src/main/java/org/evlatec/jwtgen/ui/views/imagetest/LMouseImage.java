/*
 * Turns mouse input on an ImageContainer into a rectangular selection. A left press inside the
 * displayed image starts a drag. Each move redraws the selection from the start point to the
 * pointer. The release snaps both corners to the resize grid, sets the final rectangle and fires
 * the container's selection event. A right press restores the default selection. While dragging
 * near the visible edge, the container origin shifts by 5 pixels per event, so the view scrolls
 * with the pointer. The start point and the selection flag are the only state kept between events.
 */
package org.evlatec.jwtgen.ui.views.imagetest;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;

public class LMouseImage implements MouseListener, MouseMoveListener {

	/** Parent image container */
	private ImageContainer container;

	/** If selection started */
	private boolean selection = false;

	/** Start selection area */
	private int sx, sy;

	/** Distance from the visible edge at which the view starts scrolling */
	private final int offset;

	public LMouseImage(final ImageContainer container) {
		this.container = container;
		offset = 10;
	}

	public void mouseDoubleClick(final MouseEvent e) {
	}

	public void mouseDown(final MouseEvent e) {
		// The displayed size is the image size times the resize factor: a 100-pixel-wide image at
		// a factor of 1.5 accepts presses up to x = 150.
		final int width = (int) (container.getImage().getBounds().width * container.getResizeWidth());
		final int height = (int) (container.getImage().getBounds().height * container.getResizeHeight());

		// within the image area
		if (e.button == 1 && e.x >= 0 && e.y >= 0 && e.x <= width && e.y <= height) {
			selection = true;
			// start selection
			sx = e.x;
			sy = e.y;
		}
		// set to default
		else if (e.button == 3)
			container.setDefaultSelection();
	}

	public void mouseUp(final MouseEvent e) {
		final int width = (int) (container.getImage().getBounds().width * container.getResizeWidth());
		final int height = (int) (container.getImage().getBounds().height * container.getResizeHeight());
		final float h = container.getResizeHeight();
		final float w = container.getResizeWidth();

		// end selection
		int startX = (int) (sx / w);
		// Both corners are rounded down to a multiple of the resize factor of their axis: 17 at a
		// factor of 2.0 gives 8 and then 16.
		startX = (int) (startX * w);
		int startY = (int) (sy / h);
		startY = (int) (startY * h);
		int endX = (int) (e.x / w);
		endX = (int) (endX * w);
		int endY = (int) (e.y / h);
		endY = (int) (endY * h);

		// The test uses the snapped end corner, so a release outside the displayed image leaves
		// the selection that mouseMove last drew.
		if (selection && endX >= 0 && endY >= 0 && endX <= width && endY <= height) {

			if (endX < startX) {
				if (endY < startY)
					container.setSelection(endX, endY, startX, startY);
				else
					container.setSelection(endX, startY, startX, endY);
			} else {
				if (endY < startY)
					container.setSelection(startX, endY, endX, startY);
				else
					container.setSelection(startX, startY, endX, endY);
			}

			final int ox = container.getOrigin().x;
			final int oy = container.getOrigin().y;
			// With a client width of 200 and origin 0, an end at x = 195 exceeds 190 and moves the
			// origin right to 5; an end below origin + 10 moves it left by 5.
			if (endX - ox > container.getClientArea().width - offset)
				container.setOrigin(ox + 5, oy);
			else if (endX < ox + offset)
				container.setOrigin(ox - 5, oy);

			// The vertical move keeps the horizontal one just made.
			if (endY - oy > container.getClientArea().height - offset)
				container.setOrigin(container.getOrigin().x, oy + 5);
			else if (endY < oy + offset)
				container.setOrigin(container.getOrigin().x, oy - 5);
		}

		// finish selection
		if (e.button == 1) {
			container.fireSelectionEvent();
			// Clearing the flag stops later moves from changing the selection until the next left
			// press inside the image.
			selection = false;
		}
	}

	public void mouseMove(final MouseEvent e) {
		final int width = (int) (container.getImage().getBounds().width * container.getResizeWidth());
		final int height = (int) (container.getImage().getBounds().height * container.getResizeHeight());

		// selection
		if (selection && e.x >= 0 && e.y >= 0 && e.x <= width && e.y <= height) {
			// The corners are ordered so the first pair is the top-left: a start of (50, 40) and a
			// pointer at (20, 60) give setSelection(20, 40, 50, 60).
			if (e.x < sx) {
				if (e.y < sy)
					container.setSelection(e.x, e.y, sx, sy);
				else
					container.setSelection(e.x, sy, sx, e.y);
			} else {
				if (e.y < sy)
					container.setSelection(sx, e.y, e.x, sy);
				else
					container.setSelection(sx, sy, e.x, e.y);
			}

			final int ox = container.getOrigin().x;
			final int oy = container.getOrigin().y;
			if (e.x - ox > container.getClientArea().width - offset)
				container.setOrigin(ox + 5, oy);
			else if (e.x < ox + offset)
				container.setOrigin(ox - 5, oy);

			if (e.y - oy > container.getClientArea().height - offset)
				container.setOrigin(container.getOrigin().x, oy + 5);
			else if (e.y < oy + offset)
				container.setOrigin(container.getOrigin().x, oy - 5);
		}
	}
}
