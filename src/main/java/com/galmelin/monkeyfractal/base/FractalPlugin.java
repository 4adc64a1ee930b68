package com.galmelin.monkeyfractal.base;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Definition for the FractalPlugin that is called by 
 * the FractalThreadManager in order to compute the fractal data.
 * <p>
 * When implementing this class, the plugin developer needs
 * to pay attention to resources the fractal accesses, since multiple
 * threads can access it.
 */
public abstract class FractalPlugin
{
	/** 
	 * The parameters for this FractalPlugin. 
	 * <p> 
	 * These parameters will change depending on the fractal type.
	 */
	protected ParameterList params = null;

	/** 
	 * Used by the plugin to send updates through the FractalThreadManager.
	 */
	protected FractalThreadManager threadManager = null;
	
	/**
	 * Returns the parameter list for this fractal plugin, creating the
	 * default one if none is set.
	 * <p>
	 * This function is needed, since a plugin can define any number
	 * of parameters it needs.
	 * @return ParameterList
	 */
	public ParameterList getParameterList()
	{
		// The defaults are created on first request. Subclasses that read params directly must
		// ensure this has happened.
		if (this.params == null)
		{
			resetParameterList();
		}
		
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
	abstract public void resetParameterList();
	
	/**
	 * Generates the fractal.
	 * <p>
	 * The FractalPlugin can generate the fractal any way it pleases
	 * and even calls routines external to the plugin if needed.
	 * @return FractalBuffer
	 */	
	public abstract FractalBuffer generateFractal();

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

	/**
	 * Supplies the pixel size of the output.
	 */
	public abstract void setPixelDimensions(Dimension pixelDimensions);	

	/**
	 * Sets the fractal thread manager to use with this plugin.
	 * <p>
	 * This is done in case the plugin needs to update the main fractal
	 * thread manager with certain messages.
	 * @param ftm the FractalThreadManager to use.
	 */	
	public void setThreadManager(FractalThreadManager ftm)
	{
		// FractalThreadManager.run sets this before calling generateFractal. Until then
		// threadManager is null, so a plugin must check it before sending updates.
		this.threadManager = ftm;
	}
	
	public abstract String getHelpAboutInfo();
}
