/*
 * Generates a Julia set into a fractal buffer by iterating z = z squared plus a fixed constant
 * from each pixel's complex starting point, storing a normalized escape value and sending progress
 * and timing updates through the thread manager. All settings live in the inherited parameter
 * list, which the range and dimension methods create on first use through resetParameterList. The
 * range methods convert between pixel rectangles and complex bounds, so a box selected on the
 * current image can become the next view.
 */
package com.galmelin.monkeyfractal.plugin;

import com.galmelin.monkeyfractal.base.ComplexNumber;
import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalPlugin;
import com.galmelin.monkeyfractal.base.ParameterList;
import com.galmelin.monkeyfractal.base.UpdateMessage;

import java.awt.Dimension;
import java.awt.Rectangle;

public class JuliaPlugin extends FractalPlugin {
		
	public void resetParameterList() {
		
		// Each call replaces the whole list with the defaults, dropping any values set earlier.
		params = new ParameterList();
		
		// Make sure we keep the aspect of a square as
		// width and height need to be same to avoid
		// skewing of the image.
		params.setParamValue("PixelWidth", 500);
		params.setParamValue("PixelHeight", 500);
		
		// Again, keep same in width and height to avoid
		// skewing of the image.
		params.setParamValue("RealLowerBound", -2.0);
		params.setParamValue("RealUpperBound", 2.0);
		params.setParamValue("ImaginaryLowerBound", -2.0);
		params.setParamValue("ImaginaryUpperBound", 2.0);
		
		// Z(n+1) = Z(n)^2 + C
		params.setParamValue("JuliaConstantReal", 0.285);
		params.setParamValue("JuliaConstantImaginary", 0.01);
		
		// Complexity/Iterations
		params.setParamValue("MaxInterations", 50000);
	}

	/**
	 * Reads params without a null check, so a parameter list must already be in place. Pixel
	 * columns follow the real axis and rows the imaginary axis, with row 0 at ImaginaryLowerBound.
	 */
	public FractalBuffer generateFractal() {
		
		long startTime = System.currentTimeMillis();
		
		FractalBuffer fb = new FractalBuffer((int) params.getParamValue("PixelWidth"),
				(int) params.getParamValue("PixelHeight"));
		
			ComplexNumber c = new ComplexNumber
				(params.getParamValue("JuliaConstantReal"),
				params.getParamValue("JuliaConstantImaginary"));
		
			ComplexNumber z = new ComplexNumber();
		
			int MAX_INTERATIONS = (int) params.getParamValue("MaxInterations");
		
			int iter = 0;
			double real = 0.0;
			double imag = 0.0;
			
			int pixelX = 0;
	
			int pixelY = 0;
			
			// Real and imaginary steps to take
			double rStep = (params.getParamValue("RealUpperBound")-params.getParamValue("RealLowerBound"))
								/params.getParamValue("PixelWidth");
			// With the defaults, a span of 4.0 over 500 pixels gives a step of 0.008 per pixel on
			// both axes.
			double iStep = (params.getParamValue("ImaginaryUpperBound")-params.getParamValue("ImaginaryLowerBound"))
								/params.getParamValue("PixelHeight");
			
			// Boundary values
			double rUpper = params.getParamValue("RealUpperBound");
			double iUpper = params.getParamValue("ImaginaryUpperBound");
			
			// Loop through real
			for ( real = params.getParamValue("RealLowerBound");
				  real < rUpper; 
				  real+=rStep ) {
				
				pixelY = 0;
				
				// Loop through imaginary
				for ( imag = params.getParamValue("ImaginaryLowerBound");
					  imag < iUpper; 
					  imag+=iStep ) {
					
					iter = 0;
									
					// Set the z value to use for this iteration set
					z.r = real;
					z.i = imag;
					
					// A point counts as escaped once distFromOrigin reaches 4; the iteration cap
					// bounds the work for points that never escape.
					while ((iter < MAX_INTERATIONS) && (z.distFromOrigin() < 4)) {
						z.square();
						z.add(c);
						iter++;
					}
					
					// Points that never escape store 0.0; otherwise the value falls from 1 toward
					// 0 as iterations grow, so 500 of 50000 gives 0.99.
					if (iter == MAX_INTERATIONS) {
						fb.set(pixelX, pixelY, 0.0);
					} else {
						fb.set(pixelX, pixelY, 1.0 - ((double) iter / MAX_INTERATIONS));
					}
					pixelY++;
					// The breaks cap the indices at the pixel counts, since repeatedly adding a
					// floating-point step can leave one more value below the upper bound than
					// there are pixels.
					if (pixelY >= params.getParamValue("PixelHeight")) {
						break;
					}
				}
				pixelX++;
				if (pixelX >= params.getParamValue("PixelWidth")) {
					break;
				}
				// Progress is the share of columns done, so 125 of 500 gives "25.0", and a longer
				// string such as 33.333... is cut to five characters, "33.33".
				String progress = Double.toString((pixelX/params.getParamValue("PixelWidth"))*100.0);
				if(progress.length() > 5) {
					progress = progress.substring(0, 5);
				}
				threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, progress + "%"));
			}
		
		// Send the complete updates for progress and render time
		threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, "100.0%"));
		threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_GENERATION_TIME, (System.currentTimeMillis()-startTime) + "ms"));
		return fb;
	}

	
	
	public ComplexRange getComplexRange() {
		
		if (params == null) {
			resetParameterList();
		}
		
		return new ComplexRange(params.getParamValue("RealLowerBound"),
								params.getParamValue("RealUpperBound"),
								params.getParamValue("ImaginaryLowerBound"),
								params.getParamValue("ImaginaryUpperBound"));
		
	}

	/**
	 * Maps a pixel rectangle of the current view to complex bounds by scaling its edges by the
	 * units per pixel; with the defaults each pixel spans 0.008, so x 100 and width 50 give real
	 * bounds -1.2 to -0.8.
	 */
	public ComplexRange getComplexRange(Rectangle r) {
		
		if (params == null) {
			resetParameterList();
		}
		
		double pWidth = params.getParamValue("PixelWidth");
		double pHeight = params.getParamValue("PixelHeight");
		
		double rWidth = params.getParamValue("RealUpperBound")-
						(params.getParamValue("RealLowerBound"));
		double iWidth = params.getParamValue("ImaginaryUpperBound")-
						(params.getParamValue("ImaginaryLowerBound"));
		
		double rWidthPerPixel = rWidth/pWidth;
		double iWidthPerPixel = iWidth/pHeight;
		
		double newLowerRealBound = params.getParamValue("RealLowerBound") +
									(rWidthPerPixel*r.getX());
		double newUpperRealBound = params.getParamValue("RealLowerBound") +
									(rWidthPerPixel*(r.getX()+r.getWidth()));
		double newLowerImagBound = params.getParamValue("ImaginaryLowerBound") +
									(iWidthPerPixel*r.getY());
		double newUpperImagBound = params.getParamValue("ImaginaryLowerBound") +
									(iWidthPerPixel*(r.getY()+r.getHeight()));
		
		ComplexRange cr = new ComplexRange(newLowerRealBound,
										   newUpperRealBound,
										   newLowerImagBound,
										   newUpperImagBound);
		
		return cr;
	}

	/**
	 *  Sets the ComplexRange attribute of the JuliaPlugin object
	 *
	 *@param  cr  
	 */
	public void setComplexRange(ComplexRange cr) {
		
		if (params == null) {
			resetParameterList();
		}
		
		params.setParamValue("RealLowerBound", cr.getRealLowerBound());	
		params.setParamValue("RealUpperBound", cr.getRealUpperBound());	
		params.setParamValue("ImaginaryLowerBound", cr.getImaginaryLowerBound());	
		params.setParamValue("ImaginaryUpperBound", cr.getImaginaryUpperBound());
	}

	/**
	 *  Sets the ComplexRange attribute of the JuliaPlugin object
	 *
	 *@param  r  
	 */
	public void setComplexRange(Rectangle r) {	
		// The new bounds are computed from the current ones before being stored, so the rectangle
		// is read in the old view's pixel coordinates.
		setComplexRange(getComplexRange(r));
	}

	/**
	 *  Sets the PixelDimensions attribute of the JuliaPlugin object
	 *
	 *@param  d  
	 */
	public void setPixelDimensions(Dimension d) {
		
		if (params == null) {
			resetParameterList();
		}
		
		// Only the pixel size changes while the complex bounds stay, so a different size renders
		// the same region at another resolution.
		params.setParamValue("PixelWidth", d.getWidth());
		params.setParamValue("PixelHeight", d.getHeight());	
	}

	public String getHelpAboutInfo() {
		return "JuliaPlugin\n" +
				"By: Jordan Ellis\n\n" +
				"A basic plugin for generating \n" +
				"Julia fractals. This plugin is \n" +
				"an internal MonkeyFractal plugin.";
	}
	
}
