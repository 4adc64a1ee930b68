package com.galmelin.monkeyfractal.plugin;

import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalPlugin;
import com.galmelin.monkeyfractal.base.ParameterList;
import com.galmelin.monkeyfractal.base.UpdateMessage;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Builds a plasma fractal by recursive subdivision. Each cell is split into four quadrants whose
 * corners are averaged and offset.
 */
public class PlasmaPlugin extends FractalPlugin {
	
	@Override
	// Set all of the default values
	public void resetParameterList() {
		params = new ParameterList();
		
		params.setParamValue("PixelWidth", 500);
		params.setParamValue("PixelHeight", 500);
		params.setParamValue("PlasmaRoughness", 0.95);
	}

	@Override
	public FractalBuffer generateFractal() {
		// Store the milisecond time, so we can calculate the length of the processing
		long startTime = System.currentTimeMillis();

		FractalBuffer result = new FractalBuffer((int)params.getParamValue("PixelWidth"), (int)params.getParamValue("PixelHeight"));

		// The whole buffer is the first cell, and its corners are random values in [0,1).
		dividePlasmaGrid(result,
			0, 0,
			result.getWidth(), result.getHeight(),
			Math.random(), Math.random(),
			Math.random(), Math.random());

		// Send the percent complete message
		threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, "100.0%"));

		// Send the time taken message
		threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_GENERATION_TIME, (System.currentTimeMillis() - startTime) + "ms"));

		return result;
	}

	private double getRoughnessValue(double width, double height) {
		double displacement = (width + height) /
			(params.getParamValue("PixelWidth") + params.getParamValue("PixelHeight"));

		displacement *= (Math.random() -0.5);
		displacement *= params.getParamValue("PlasmaRoughness");

		return displacement;
	}

	private void dividePlasmaGrid(FractalBuffer image, double x, double y, double width, double height, double c1, double c2, double c3, double c4) {
		double edge1, edge2, edge3, edge4;
		double middle;

		// Each edge value is the midpoint of two corners: c1 is top-left, c2 top-right, c3
		// bottom-left, c4 bottom-right.
		edge1 = (c1 + c2) / 2.0;
		edge2 = (c3 + c4) / 2.0;
		edge3 = (c1 + c3) / 2.0;
		edge4 = (c2 + c4) / 2.0;

		middle = (c1 + c2 + c3 + c4) / 4.0 + getRoughnessValue(width, height);

		double half_width = width / 2.0;
		double half_height = height / 2.0;

		// Recursion stops only when both halves are under a quarter pixel. For a 500-wide image
		// that takes ten halvings, so about 4^10 leaf writes land on 250,000 pixels, and later
		// writes to the same truncated coordinate win.
		if (!(half_width >= 0.25) && !(half_height >= 0.25)) {
			// Clamping catches a position that reaches the buffer edge.
			if (x >= image.getWidth()) x = image.getWidth() - 1;
			if (y >= image.getHeight()) y = image.getHeight() - 1;
			image.set((int)x, (int)y, middle);
		} else {
			dividePlasmaGrid(image, x, y, half_width, half_height, c1, edge1, edge3, middle);
			dividePlasmaGrid(image, x + half_width, y, half_width, half_height, edge1, c2, middle, edge4);
			dividePlasmaGrid(image, x, y + half_height, half_width, half_height, edge3, middle, c3, edge2);
			dividePlasmaGrid(image, x + half_width, y + half_height, half_width, half_height, middle, edge4, edge2, c4);
		}
	}
	
	@Override
	/* Here, X pertains to the floating value of the left most side of the plasma fractal
	 *   and Y pertains to the top most. 'real' and 'imaginary' here do not mean literally,
	 *   We just have to use the same reference objects as the other fractals, it means
	 *   that (real == X), and (imaginary == Y)
	 */
	public ComplexRange getComplexRange() {
		return new ComplexRange(-1, 1, -1, 1);
	}

	@Override
	public ComplexRange getComplexRange(Rectangle box) {
		return this.getComplexRange();
	}
	
	@Override
	public void setComplexRange(ComplexRange range) {
		// This fractal doesn't use this, so we won't bother...
	}
	
	@Override
	public void setComplexRange(Rectangle box) {
		// This fractal doesn't use this, so we won't bother...
	}

	@Override
	public void setPixelDimensions(Dimension size) {
		// Creates the default parameters first when this is called before resetParameterList.
		if (params == null) {
			this.resetParameterList();
		}
		
		params.setParamValue("PixelWidth", size.getWidth());
		params.setParamValue("PixelHeight", size.getHeight());
	}

	@Override
	public String getHelpAboutInfo() {
		return "" +
		"PlasmaPlugin\n" +
		"By: Alex Morgan\n" +
		"\n" +
		"A plugin for generating Plasma \n" +
		"fractals.  This version was entirely \n" +
		"hand coded by me.  No basis in borrowed \n" +
		"source code.  This plugin is an \n" +
		"internal MonkeyFractal plugin.";
	}

}
