package com.galmelin.monkeyfractal.plugin;

import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalPlugin;
import com.galmelin.monkeyfractal.base.ParameterList;
import com.galmelin.monkeyfractal.base.UpdateMessage;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Builds a plasma line without recursion by repeatedly sweeping midpoints across row 100, halving
 * the step on each pass.
 */
public class PlasmaNonRecursivePlugin extends FractalPlugin {
	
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

		// The parameters are stored as doubles, so the casts truncate them to whole pixel counts.
		FractalBuffer result = new FractalBuffer((int)params.getParamValue("PixelWidth"), (int)params.getParamValue("PixelHeight"));

		double fullW = result.getWidth();
		double fullH = result.getHeight();

		// The strip, rows 100 to 109, is drawn only when the image is tall enough to hold it.
		boolean stripFits = fullH >= 110;

		// Start without recursion.  Seed the ends of the sweep row and the bottom corners,
		// then fill the row with repeated halving sweeps
		if (stripFits) {
			result.set(0, 100, 0);
			// The sweep row starts at 0 on the left and 1 on the right, and every later midpoint
			// derives from these two ends.
			result.set((int)(fullW - 1), 100, 1);
		}
		result.set(0, (int)(fullH - 1), Math.random());
		result.set((int)(fullW - 1), (int)(fullH - 1), Math.random());

		// Do our non-recursive fract sweep
		double ws = fullW / 2;
		double hs = fullH / 2;
		
		System.out.println("----------------------------- START -------------------------------");
		// Each pass halves the step, and the loop ends once the step falls below one pixel. With a
		// width of 500 the first pass has step 250 and sets x=250 from columns 0 and 499, giving
		// 0.5.
		while (ws >= 1 && stripFits) {
			System.out.println("*** W: " + fullW + " WS: " + ws + "***");
			for (double x=ws; x<fullW; x += 2 * ws) {
					System.out.println("+ X: " + x);

					int leftS = (int)(x-ws);
					// The right neighbour is kept inside the row when x+ws reaches fullW, as in
					// 250+250 = 500, which reads column 499.
					int rightS = Math.min((int)(x+ws), (int)fullW - 1);

					System.out.println("--- LS: " + leftS + " RS: " + rightS);
					
					double leftV = result.get(leftS, 100);
					double rightV = result.get(rightS, 100);

					System.out.println("===== LV: " + leftV + " RV: " + rightV);
					
					System.out.println("!!!!!!! Value at X: " + x + " was set to: " + ((leftV + rightV) / 2));
					// The averaged value is copied into rows 100 through 109, so each column of
					// the line is ten rows tall.
					result.set((int)x, 100, (leftV + rightV) / 2);
					result.set((int)x, 101, (leftV + rightV) / 2);
					result.set((int)x, 102, (leftV + rightV) / 2);
					result.set((int)x, 103, (leftV + rightV) / 2);
					result.set((int)x, 104, (leftV + rightV) / 2);
					result.set((int)x, 105, (leftV + rightV) / 2);
					result.set((int)x, 106, (leftV + rightV) / 2);
					result.set((int)x, 107, (leftV + rightV) / 2);
					result.set((int)x, 108, (leftV + rightV) / 2);
					result.set((int)x, 109, (leftV + rightV) / 2); 
			}
			ws /= 2;
		}

		// Send the percent complete message
		threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, "100.0%"));

		// Send the time taken message
		threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_GENERATION_TIME, (System.currentTimeMillis() - startTime) + "ms"));

		return result;
	}

	/**
	 * The displacement scales with the cell's share of the full image size. A 250x250 cell in a
	 * 500x500 image gives 0.5 × (random − 0.5) × 0.95, which lies within ±0.2375.
	 */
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

		edge1 = (c1 + c2) / 2.0;
		edge2 = (c3 + c4) / 2.0;
		edge3 = (c1 + c3) / 2.0;
		edge4 = (c2 + c4) / 2.0;

		// Dividing by 4 averages the four corners before adding the random offset.
		middle = (c1 + c2 + c3 + c4) / 4.0 + getRoughnessValue(width, height);

		double half_width = width / 2.0;
		double half_height = width / 2.0;

		// When both halves are under 0.9 pixel, the cell is written as one pixel, with its
		// position clamped into the buffer.
		if (!(half_width >= 0.9) && !(half_height >= 0.9)) {
			if (x >= image.getWidth()) x = image.getWidth() - 1;
			if (y >= image.getHeight()) y = image.getHeight() - 1;
			image.set((int)(Math.floor(x)), (int)(Math.floor(y)), middle);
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
		// Size is stored as doubles, and generateFractal truncates it.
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
