package com.galmelin.monkeyfractal.gui;

import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.ParameterList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * Superclass for all Plugin zoom panels
 *
 * @see        Component
 */
public abstract class RenderPanel extends Component {

	// Double-buffering related items
	private FractalBuffer prevFb = null;
	/**
	 * Compared with prevFb by reference in paint(). Refilling the same buffer object does not
	 * re-render unless enableForcedRender() is called.
	 */
	private FractalBuffer fb = null;
	private ComplexRange cr = null;
	private Image renderImage = null;

	// Rubber band related items
	private Point rbUpperLeft = null;
	private Point rbLowerRight = null;

	// Force redraw
	private boolean forceRender = false;

	// Parameter List
	protected ParameterList params = null;

	public ParameterList getParameterList() {
		// Build the subclass defaults on first access so callers never get null.
		if(params == null) {
			resetParameterList();
		}
		return params;
	}

	public void setParameterList(ParameterList pl) {
		params = pl;
	}

	public abstract void resetParameterList();

	public void setFractalBuffer(FractalBuffer fb) {
		this.fb = fb;
	}

	public void setComplexRange(ComplexRange cr) {
		this.cr = cr;
	}

	/**
	 * doRender runs only when the buffer reference changed or a forced render is pending, so
	 * repaints reuse renderImage.
	 */
	public void paint(Graphics g) {
		// Re-create the buffer image only when the buffer changed or a render is forced
		if (prevFb != fb || forceRender) {
			renderImage = doRender(fb);
			prevFb = fb;
			forceRender = false;
		}
		g.drawImage(renderImage, 0, 0, this);

		// Print the complex range for the main panel image
		if (cr != null) {
			g.setColor(Color.red);
			g.drawString("R: " + cr.getRealLowerBound() + " : " + cr.getRealUpperBound(), 5, 10);
			g.drawString("I: " + cr.getImaginaryLowerBound() + " : " + cr.getImaginaryUpperBound(), 5, 20);
		}

		// Draw the rubber band if we're in that mode
		if ((rbUpperLeft != null) && (rbLowerRight != null)) {
			g.setColor(Color.red);
			// The size is lower-right minus upper-left, so the box only shows when rbLowerRight
			// lies right of and below rbUpperLeft.
			g.drawRect((int) rbUpperLeft.getX(), (int) rbUpperLeft.getY(),
				(int) (rbLowerRight.getX() - rbUpperLeft.getX()),
				(int) (rbLowerRight.getY() - rbUpperLeft.getY()));
		}
	}

	/**
	 *  Set the rubber band box coordinates
	 *
	 *@param  rbUpperLeft   
	 *@param  rbLowerRight  
	 */
	public void setRubberBandBox(Point rbUpperLeft, Point rbLowerRight) {
		this.rbUpperLeft = rbUpperLeft;
		this.rbLowerRight = rbLowerRight;
	}

	/**
	 * Get the Render Image from this Component
	 *@return java.awt.Image
	 */
	public Image getRenderImage() {
		return renderImage;
	}
	
	/**
	 * Enable the forceRender variable so that we
	 * render even if the fractal buffer is the
	 * same as the last time
	 */
	public void enableForcedRender() {
		// This is a one-shot flag that the next paint() clears after rendering.
		forceRender = true;
	}
	
	/* **************************************************
	 * Abstract Methods
	 * **************************************************
	 */
	
	/**
	 * Generate the render image.  Implement
	 * this uniquely in each sub class of
	 * renderpanel when custom rendering is
	 * required.
	 *
	 *@return java.awt.Image
	 */
	public abstract Image doRender(FractalBuffer fb);

	public abstract String getHelpAboutInfo();
}
