/*
 * Turns a FractalBuffer into an RGB image by spreading each cell's value over the three bytes of a
 * 24-bit colour, inverting each byte, and scaling each channel by a parameter. With no buffer it
 * returns a small image holding a red notice instead.
 */
package com.galmelin.monkeyfractal.gui;

import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.ParameterList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * RenderPanel: Basic coloring
 *
 * Displays the fractal's pixel data.
 */

public class BasicRenderPanel extends RenderPanel {
  public BasicRenderPanel() {}

  /**
   * Builds a fresh list with all three channel flags at 1.0; doRender calls it when no list has
   * been set yet.
   */
  public void resetParameterList() {
    params = new ParameterList();
    params.setParamValue("RedEnabled", 1.0);
    params.setParamValue("GreenEnabled", 1.0);
    params.setParamValue("BlueEnabled", 1.0);
  }

  public Image doRender(FractalBuffer b) {
    BufferedImage img = null;
    Graphics g = null;

    if(b != null) {
      if(params == null) {
        resetParameterList();
      }

      img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
      g = img.createGraphics();

      for(int y = 0; y < b.getHeight(); y ++) {
        for(int x = 0; x < b.getWidth(); x ++) {
          // The value times 0xFFFFFF is cut to an int, and each byte becomes 255 minus itself, so
          // 0.0 gives white and 1.0 gives black. For 0.5 the int is 0x7FFFFF, giving red
          // 255-127=128, green 0 and blue 0.
          int r = 255-((((int)(b.get(x, y) * 0xFFFFFF)) & 0xFF0000) >> 16);
          int gr = 255-((((int)(b.get(x, y) * 0xFFFFFF)) & 0xFF00) >> 8);
          int bl = 255-((int)(b.get(x, y) * 0xFFFFFF) & 0xFF);

          // Each flag is truncated to int before multiplying, so 1.0 keeps a channel and 0.0
          // zeroes it.
          r *= (int) params.getParamValue("RedEnabled");
          gr *= (int) params.getParamValue("GreenEnabled");
          bl *= (int) params.getParamValue("BlueEnabled");

          Color c = new Color(r, gr, bl);
          g.setColor(c);
          g.fillRect(x, y, 1, 1);
        }
      }
    } else {
      img = new BufferedImage(150, 20, BufferedImage.TYPE_INT_RGB);
      g = img.createGraphics();
      g.setColor(Color.red);
      g.drawString("No Fractal Buffer Yet.", 10, 10);
    }

    // Return the image for display.
    return img;
  }

  public String getHelpAboutInfo() {
    String info = "";

    info = "BasicRenderPanel\n";
    info += "By: Alex Doe\n\n";
    info += "Provides basic coloring of \n";
    info += "fractal data. This plugin is \n";
    info += "an internal MonkeyFractal plugin.";

    return info;
  }
}
