package com.galmelin.monkeyfractal.plugin;

import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalPlugin;
import com.galmelin.monkeyfractal.base.ParameterList;
import com.galmelin.monkeyfractal.base.UpdateMessage;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

/**
 * Splits the image into vertical slices, one MandelbrotMtWorker thread per slice, and observes the
 * workers to merge their results and count completions.
 */
public class MandelbrotMtPlugin extends FractalPlugin implements Observer {
	
	FractalBuffer masterFb = null;
	FractalBuffer[] workFb = null;
	MandelbrotMtWorker[] worker = null;
	
	/**
	 * These fields are shared between the thread running generateFractal and the worker threads
	 * that call update().
	 */
	int tCount = 0;
	int doneCount = 0;
	int sliceWidth = 0;
	double[] workPercent = null;
	
	public void resetParameterList() {
		
		params = new ParameterList();
		
		// Make sure we keep the aspect of a square as
		// width and height need to be same to avoid
		// skewing of the image.
		params.setParamValue("ThreadCount", 2);
		
		params.setParamValue("PixelWidth", 500);
		params.setParamValue("PixelHeight", 500);
		
		params.setParamValue("RealLowerBound", -2.0);
		params.setParamValue("RealUpperBound", 1.0);
		params.setParamValue("ImaginaryLowerBound", -1.5);
		params.setParamValue("ImaginaryUpperBound", 1.5);
		
		// This value has a huge impact
		// on render time.
		params.setParamValue("MaxInterations", 5000);
	}

	public FractalBuffer generateFractal() {
		
		long startTime = System.currentTimeMillis();
		
		Rectangle slice = null;
		
		tCount = (int) params.getParamValue("ThreadCount");
		int pWidth = (int) params.getParamValue("PixelWidth");
		int pHeight = (int) params.getParamValue("PixelHeight");
		
		// Setup the master fractal buffer for putting all the 
		// worker fractal buffers together
		masterFb = new FractalBuffer((int) params.getParamValue("PixelWidth"),
				(int) params.getParamValue("PixelHeight"));
		
		workFb = new FractalBuffer[tCount];
		worker = new MandelbrotMtWorker[tCount];
		workPercent = new double[tCount];
		
		ParameterList pl = null;
		
		// Break up the work into separate work slices.  
		sliceWidth = (int) Math.floor(((double) pWidth) / (tCount));
		int startX = 0;
		// Reset before any worker starts, because isWorkComplete() compares this count with
		// tCount.
		doneCount = 0;
		
		for(int x = 0; x < tCount; x++) {
			
			worker[x] = new MandelbrotMtWorker(x);
			pl = worker[x].getParameterList();
			
			// Set the width depending on if it is
			// a slice or the last bit so we can make
			// sure all pixels are covered.
			if(x < (tCount-1)) {
				// Set the Rectangle to go across the full
				// height of the screen but just 1/n width
				slice = new Rectangle(startX, 0, sliceWidth, pHeight);
				startX += sliceWidth;
				
				// Set the complex range bounds for the slice
				worker[x].setComplexRange(getComplexRange(slice));
				worker[x].setPixelDimensions(slice.getSize());
			} else {
				// Make sure we check and handle any left over bits at the 
				// end if the number of slices doesn't divide evenly into
				// the width specified
				slice = new Rectangle(startX, 0, (pWidth-startX), pHeight);
			
				// Set the complex range bounds for the slice
				worker[x].setComplexRange(getComplexRange(slice));
				worker[x].setPixelDimensions(slice.getSize());
			}
			
			// Set the maximum iterations 
			pl.setParamValue("MaxInterations", params.getParamValue("MaxInterations"));
			
			// Set the worker parameters
			worker[x].setParameterList(pl);
			
			// Register as an observer of the worker
			worker[x].addObserver(this);
			
			// Start the work!
			new Thread(worker[x]).start();
			
		}
		
		// Poll every 50 ms until every worker has reported. An interrupt is ignored and polling
		// continues.
		while(!this.isWorkComplete()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				
			}
		}
		
		// Send the complete updates for progress and render time
		threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, "100.0%"));
		threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_GENERATION_TIME, (System.currentTimeMillis()-startTime) + "ms"));
		
		return masterFb;
	}

	public synchronized boolean isWorkComplete() {
		return (doneCount >= tCount );
	}
	
	/**
	 * Synchronized because several workers can finish at once. Unsynchronized calls could
	 * interleave merges or lose doneCount increments.
	 */
	public synchronized void gatherData(int id) {
		
		worker[id].getParameterList();
		
		// Merge the worker buffer into the master buffer
		masterFb.merge(worker[id].getFractalBuffer(), 
					new Point(sliceWidth*id, 0));
	
		doneCount++;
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
	 * Get the Complex Range for a 
	 * rectangle within the context of
	 * the current screen.
	 *
	 * @param  r
	 * @return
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
	 *  Sets the ComplexRange attribute of the MandelbrotMtPlugin object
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
	 *  Sets the ComplexRange attribute of the MandelbrotMtPlugin object
	 *
	 *@param  r  
	 */
	public void setComplexRange(Rectangle r) {	
		setComplexRange(getComplexRange(r));
	}

	/**
	 *  Sets the PixelDimensions attribute of the MandelbrotMtPlugin object
	 *
	 *@param  d  
	 */
	public void setPixelDimensions(Dimension d) {
		
		if (params == null) {
			resetParameterList();
		}
		
		params.setParamValue("PixelWidth", d.getWidth());
		params.setParamValue("PixelHeight", d.getHeight());	
	}

	/**
	 * Runs on whichever thread notifies, not on the thread waiting in generateFractal.
	 */
	public void update(Observable o, Object arg) {
		
		UpdateMessage um = (UpdateMessage) arg;
		
		switch(um.getType()) {
		
			// Individual work slice completes
			case UpdateMessage.UPDATE_PARTIAL_WORK_COMPLETE:
				
				// Get our data from the worker
				gatherData(Integer.parseInt(um.getData()));
				
				// Now, update ourselves with the latest update
				String progress = Double.toString(((double) doneCount /(double) tCount)*100.0);
				if(progress.length() > 5) {
					progress = progress.substring(0, 5);
				}
				threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, progress + "%"));
				
				break;
		}
		
	}

	public String getHelpAboutInfo() {
		return "MandelbrotMtPlugin\n" +
				"By: Jordan Ellis\n\n" +
				"A multi-threaded plugin for generating \n" +
				"Mandelbrot fractals. This plugin manages \n" +
				"multiple MandelbrotMtWorker threads. This \n" +
				"plugin is an internal MonkeyFractal plugin.";
	}

}
