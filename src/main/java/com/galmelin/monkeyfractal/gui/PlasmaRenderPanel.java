/*
 * Turns a fractal buffer into an RGB image by mapping each cell value through three
 * piecewise-linear color ramps and painting it as a one-pixel rectangle; with no buffer it returns
 * a small image holding a red notice instead.
 */
package com.galmelin.monkeyfractal.gui;

import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.ParameterList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class PlasmaRenderPanel extends RenderPanel {
	
	@Override
	public void resetParameterList() {
		// Starts with an empty parameter list, since this renderer reads no parameters.
		params = new ParameterList();

	}

	@Override
	public Image doRender(FractalBuffer fb) {
		
		BufferedImage bi = null;
		
		// Render with the fractal buffer (fb)
		// if one exists
		if (fb != null) {
		    bi = new BufferedImage(fb.getWidth(), fb.getHeight(), 
		    					   BufferedImage.TYPE_INT_RGB);
		    
		    Graphics g = bi.createGraphics();
		    
		    double tC = 0.0;
		    double rC = 1.0;
		    double gC = 0.0;
		    double bC = 0.0;
		    
			// Loop through every value in the buffer
			for (int y = 0; y < fb.getHeight(); y++) {
				for (int x = 0; x < fb.getWidth(); x++) {
					
				    tC = fb.get(x, y);
				    
				    // Red peaks at 0.5, green dips at 0.3 and peaks at 0.8, and blue is twice the
				    // distance from 0.5; a value of 0.25 gives red 0.5, green 0.1 and blue 0.5.
				    rC = tC<0.5 ? tC*2 : (1-tC)*2;
				    gC = tC>=0.3 && tC<0.8 ? (tC-0.3)*2 : 
				    		(tC<0.3 ? (0.3-tC)*2 : (1.3-tC)*2);
				    bC = tC>=0.5 ? (tC-0.5)*2 : (0.5-tC)*2;
				    
				    // Clamping keeps every channel within 0 to 1, the range the float Color
				    // constructor accepts; outside it that constructor throws.
				    rC = rC>1.0 ? 1 : rC;
				    rC = rC<0.0 ? 0 : rC;
				    gC = gC>1.0 ? 1 : gC;
				    gC = gC<0.0 ? 0 : gC;
				    bC = bC>1.0 ? 1 : bC;
				    bC = bC<0.0 ? 0 : bC;
				    
					g.setColor(new Color((float) rC, (float) gC, (float) bC));
					g.fillRect(x, y, 1, 1);			
				}
			}

		// Let the user know we don't have anything yet as
		// no fractal buffer has been generated
		} else {
			bi = new BufferedImage(150, 20, BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.createGraphics();
			g.setColor(Color.red);
			g.drawString("No Fractal Buffer Yet.", 10, 10);
		}
		
		return bi;
	}

	@Override
	public String getHelpAboutInfo() {
		return "PlasmaRenderPanel\nBy: Jordan Ellis\n\n" +
				"Provides color patterns that \n" +
				"work especially well for Plasma \n" +
				"type fractals.  This plugin is \n" +
				"an internal MonkeyFractal plugin.";
	}
}
