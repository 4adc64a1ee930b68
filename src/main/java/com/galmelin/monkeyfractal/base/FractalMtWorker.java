package com.galmelin.monkeyfractal.base;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Observable;

/**
 * Worker that computes the fractal data for a fractal on its own thread.
 * <p>
 * When implementing this class, the plugin developer needs
 * to pay attention to resources the fractal accesses, since multiple
 * threads can access it.
 */
public abstract class FractalMtWorker extends Observable implements Runnable
{
	/** Worker Id */
	private int id = -1;
	
	/** Fractal buffer for this worker */
	private FractalBuffer fb = null;

	/** 
	 * The parameters for this FractalWorker. 
	 * <p> 
	 * These parameters will change depending on the fractal type.
	 */
	protected ParameterList params = null;
	
	/**
	 * Constructor
	 */
	public FractalMtWorker()
	{
	}

	/**
	 * Constructor
	 */
	public FractalMtWorker(int id)
	{
		// The no-argument constructor leaves the id at -1 until setId is called.
		setId(id);
	}

	public void setId(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	/**
	 * Returns the parameter list for this worker, creating the
	 * default one if none is set.
	 * <p>
	 * This function is needed, since a plugin can define any number
	 * of parameters it needs.
	 * @return ParameterList
	 */
	public ParameterList getParameterList()
	{
		// The defaults are created lazily, so params stays null until this method,
		// setParameterList or resetParameterList runs.
		if (this.params == null)
			resetParameterList();
		
		return this.params;
	}

	/**
	 * Sets the ParameterList the fractal plugin will use as driver.
	 * @param params details of the parameters
	 */		
	public void setParameterList(ParameterList params)
	{
		this.params = params;
	}
	
	/**
	 * Rests the parameters to the default parameters for the fractal.
	 */	
	public abstract void resetParameterList();
	
	/**
	 * Returns the boundaries of the complex plane used to generate the fractal.
	 * @return ComplexRange boundaries of the generated fractal
	 */	
	public abstract ComplexRange getComplexRange();

	/**
	 * Returns the boundaries of the complex plane used to generate the fractal
	 * for the rectangle define in pixel-space.
	 * <p>
	 * This can be used to translate a portion of the screen into a set of complex
	 * coordinates.
	 * @param rectPS rectangle in pixel-space (PS)
	 * @return ComplexRange boundaries of the generated fractal for the rectangle
	 */	
	public abstract ComplexRange getComplexRange(Rectangle rectPS);

	/**
	 * Sets the boundaries of the complex plane for the fractal to generate.
	 * @param complexRange boundaries of the generated fractal
	 */	
	public abstract void setComplexRange(ComplexRange complexRange);

	/**
	 * Sets the boundaries of the complex plane for the fractal to generate by
	 * using a rectangle defined in pixel-space, which will then be translated
	 * into the correct complex boundary dimensions.
	 * <p>
	 * This can be utilized to zoom into particular parts of the fractal.
	 * @param rectPS rectangle in pixel-space (PS)
	 */	
	public abstract void setComplexRange(Rectangle rectPS);

	public abstract void setPixelDimensions(Dimension pixelDimensions);	

	/**
	 * Generates the fractal and notifies the observers with the worker id
	 * once the work is complete.
	 */
	public void run()
	{
		// fb stays null until generateFractal returns. Callers should only read it after the
		// completion message.
		fb = generateFractal();
		// Observers are notified on this worker's thread. The message data is the worker id as a
		// string, so each worker needs a distinct id.
		sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PARTIAL_WORK_COMPLETE, Integer.toString(id)));
	}
	
	/**
	 * Returns the FractalBuffer for this worker.
	 * <p>
	 * The FractalBuffer should only be used after UPDATE_PARTIAL_WORK_COMPLETE
	 * update message has occurred.
	 * @return FractalBuffer
	 */
	public FractalBuffer getFractalBuffer()
	{
		return fb;
	}
	
	public void sendUpdate(UpdateMessage msg)
	{
		// Without setChanged, Observable.notifyObservers does nothing.
		setChanged();
		notifyObservers(msg);
	}
	
	/**
	 * Generates the fractal.
	 * <p>
	 * The worker can generate the fractal any way it pleases
	 * and even calls routines external to the plugin if needed.
	 * @return FractalBuffer
	 */	
	public abstract FractalBuffer generateFractal();
}
