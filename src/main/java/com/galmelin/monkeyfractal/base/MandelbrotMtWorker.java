package com.galmelin.monkeyfractal.base;

/**
 * Mandelbrot FractalMtWorker that demonstrates how to write a FractalMtWorker.
 * <p>
 * This is a very basic implementation of the Mandelbrot Set. One can add many 
 * optimizations to significantly improve it's generation performance.
 * <p>
 * This class should be used to demonstrate how to write your own workers,
 * and as such, everything is done in very simplistic manner. Do
 * not use this class when you actually need to significantly improve performance!
 */
public abstract class MandelbrotMtWorker extends FractalMtWorker
{
	public MandelbrotMtWorker()
	{
		super();
	}
	
	/**
	 * Generates the Mandelbrot fractal.
	 */
	public FractalBuffer generateFractal()
	{
		// Reads params directly, so the list must be set first through getParameterList or
		// setParameterList. The parameter names must match the keys used in resetParameterList
		// exactly.
		FractalBuffer fbuffer = 
			new FractalBuffer(
				(int)params.getParamValue("PixelWidth"), 
				(int)params.getParamValue("PixelHeight"));
		int iterCount = 0;
		int maxIter = (int)params.getParamValue("MaxInterations");
		int pixelX = 0, pixelY = 0;
		double pixelEscapeLevel = 0.0;
		double realStep = 0.0;
		double imgStep = 0.0;
		ComplexNumber tc = new ComplexNumber();
		ComplexNumber tz = new ComplexNumber();
		// This is the width of one pixel in complex units. With the defaults it is (1 - -2) / 500
		// = 0.006.
		realStep = (params.getParamValue("RealUpperBound") - params.getParamValue("RealLowerBound")) / params.getParamValue("PixelWidth");
		imgStep = (params.getParamValue("ImaginaryUpperBound") - params.getParamValue("ImaginaryLowerBound")) / params.getParamValue("PixelHeight");
		double realUpper = params.getParamValue("RealUpperBound");
		double imgUpper = params.getParamValue("ImaginaryUpperBound");
		// Columns come from the outer loop and rows from the inner loop. Row 0 holds
		// ImaginaryLowerBound.
		for (double x = params.getParamValue("RealLowerBound"); x < realUpper; x += realStep)
		{
			pixelY = 0;
			for (double y = params.getParamValue("ImaginaryLowerBound"); y < imgUpper; y += imgStep)
			{
				iterCount = 0;
				tc.r = x;
				tc.i = y;
				tz.r = 0.0;
				tz.i = 0.0;
				// Comparing the squared magnitude with 4.0 is the same as testing |z| < 2 without
				// a sqrt.
				while ((iterCount < maxIter) && (tz.distFromOrigin() < 4.0))
				{
					tz.square();
					tz.add(tc);
					++iterCount;
				}
				
				if (iterCount == maxIter)
				{
					// Always force this to exactly 0.0 so we get nicer colouring.
					fbuffer.set(pixelX, pixelY, 0.0);
				}
				else
				{
					// Escaping sooner gives a value closer to 1.0. With maxIter 5000, escaping
					// after 50 iterations gives 0.99.
					pixelEscapeLevel = 1.0 - ((double)iterCount / (double)maxIter);
					fbuffer.set(pixelX, pixelY, pixelEscapeLevel);
				}
				pixelY++;
				// Rounding in the accumulated y can yield one step more than PixelHeight, so this
				// break keeps the index inside the buffer.
				if (pixelY >= params.getParamValue("PixelHeight"))
					break;
			}
			pixelX++;
			if (pixelX >= params.getParamValue("PixelWidth"))
				break;
		}
		return fbuffer;
	}
	
	/**
	 * Resets the parameters to the default parameters for the fractal.
	 * <p>
	 * These parameters will be used for the generation portion. If you
	 * do not call any methods to set the parameters, these will be 
	 * utilized.
	 * <ul>
	 * 	<li>PixelWidth
	 *  <li>PixelHeight
	 *  <li>RealLowerBound
	 *  <li>RealUpperBound 
	 *  <li>ImaginaryLowerBound 
	 *  <li>ImaginaryUpperBound 
	 *  <li>MaxInterations
	 * </ul>
	 */
	public void resetParameterList()
	{
		// Create a default list of parameters
		params = new ParameterList();
		params.setParamValue("PixelWidth", 500.0);
		params.setParamValue("PixelHeight", 500.0);
		params.setParamValue("RealLowerBound", -2.0);
		params.setParamValue("RealUpperBound", 1.0);
		params.setParamValue("ImaginaryLowerBound", -1.5);
		params.setParamValue("ImaginaryUpperBound", 1.5);
		params.setParamValue("MaxInterations", 5000.0);
	}
}
