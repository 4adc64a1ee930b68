/*
 * Builds a random plasma image by midpoint displacement. generateFractal picks four random corner
 * values in [0, 1), and dividePlasmaGrid splits the area into quarters again and again. Each split
 * averages the corners and shifts the centre by a random amount that shrinks with the piece, until
 * a piece is one pixel or smaller and its corner average is written. Every render differs because
 * all values come from Math.random. The image has no complex coordinates, so the range methods
 * return a fixed square and ignore zoom requests.
 */
package com.galmelin.monkeyfractal.plugin;

import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalPlugin;
import com.galmelin.monkeyfractal.base.ParameterList;
import com.galmelin.monkeyfractal.base.UpdateMessage;

import java.awt.Dimension;
import java.awt.Rectangle;

public class Plasma2Plugin extends FractalPlugin
{
    @Override
    public void resetParameterList()
    {
        // setPixelDimensions here does not create params, so this must run before the size is set.
        params = new ParameterList();
        params.setParamValue("PixelWidth", 500.0);
        params.setParamValue("PixelHeight", 500.0);
        params.setParamValue("PlasmaGranularity", 1.0);
    }

    @Override
    public FractalBuffer generateFractal() 
    {
        long startMilisecond = System.currentTimeMillis();

        FractalBuffer fractalBuffer = new FractalBuffer((int)params.getParamValue("PixelWidth"), (int)params.getParamValue("PixelHeight"));
        // The corners run clockwise from (0,0), so c1 is at (0,0), c2 at (width,0), c3 at
        // (width,height) and c4 at (0,height).
        dividePlasmaGrid(fractalBuffer, 0, 0, fractalBuffer.getWidth(), fractalBuffer.getHeight(), 
                            Math.random(), Math.random(), Math.random(), Math.random());
        
        // Only this final message is sent, because the recursion reports no progress on the way.
        threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, "100.0%"));
        
        long endMilisecond = System.currentTimeMillis();
        
        threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_GENERATION_TIME, (endMilisecond - startMilisecond) + "ms"));
        
        return fractalBuffer;
    }
    
    private double displaceMidpoint(double range)
    {
        // The shift scales with the piece size. For the first split of a 500 by 500 image the
        // range is 250 + 250 = 500 and the intensity is 500 / 1000 · 3 = 1.5, so the shift lies in
        // [-0.75, 0.75). Each halving halves it.
        double intensity = (range / (params.getParamValue("PixelWidth") + params.getParamValue("PixelHeight"))) * 3;
        double randomValue = (Math.random() - 0.5);
        double midpointDisplacement = randomValue * intensity;
        return midpointDisplacement;
    }
    
    private void dividePlasmaGrid(FractalBuffer buf, double x, double y, double width, double height, double c1, double c2, double c3, double c4)
    {
        // Sizes are halved as doubles, so pieces get fractional sizes. A side of 500 goes 250,
        // 125, 62.5 and so on down to 0.9765625 after nine halvings, where the base case is
        // reached. The recursion depth is about log2 of the larger side.
        double newWidth = width / 2.0;
        double newHeight = height / 2.0;

        //Is the grid piece still larger than one pixel?
        if ((width > 1) || (height > 1)) 
        {
            //Randomly displace the midpoint!
            double middle = ((c1 + c2 + c3 + c4) / 4.0) + displaceMidpoint(newWidth + newHeight);

            // Edges are plain averages of neighbouring corners with no random shift, so they stay
            // in [0, 1] whenever the corners do.
            double edge1 = (c1 + c2) / 2.0;
            double edge2 = (c2 + c3) / 2.0;
            double edge3 = (c3 + c4) / 2.0;
            double edge4 = (c4 + c1) / 2.0;

            //Make sure that the midpoint doesn't accidentally "randomly displaced" past the boundaries!
            if (middle < 0) 
            {
                // Clamping the midpoint keeps every value passed down, and so every pixel value,
                // within [0, 1].
                middle = 0;
            } else if (middle > 1.0) 
            {
                middle = 1.0;
            }

            //Do the operation over again for each of the four new grids.
            dividePlasmaGrid(buf, x, y, newWidth, newHeight, c1, edge1, middle, edge4);
            // Each quadrant receives the values it shares with its neighbours, so adjacent pieces
            // match along their common edges.
            dividePlasmaGrid(buf, x + newWidth, y, newWidth, newHeight, edge1, c2, edge2, middle);
            dividePlasmaGrid(buf, x + newWidth, y + newHeight, newWidth, newHeight, middle, edge2, c3, edge3);
            dividePlasmaGrid(buf, x, y + newHeight, newWidth, newHeight, edge4, middle, edge3, c4);
        } 
        else 
        {
            //This is the "base case," where each grid piece is no larger than one pixel.
            //The four corners of the grid piece will be averaged and drawn as a single pixel.
            double c = (c1 + c2 + c3 + c4) / 4.0;
            
            // x and y are truncated to int. Pieces smaller than a pixel can land on the same
            // pixel, and the one written last stays.
            buf.set((int)x, (int)y, c);
        }
    }
    
    /**
     * A fixed square is returned because the plasma has no complex coordinates, and the Rectangle
     * overload returns the same square.
     */
    @Override
    public ComplexRange getComplexRange() { return(new ComplexRange(-1.0, 1.0, -1.0, 1.0)); }
    
    @Override
    public ComplexRange getComplexRange(Rectangle rectangle)
    {
        return(getComplexRange());
    }
    
    /**
     * Range changes and zooms have no effect on the next render.
     */
    @Override
    public void setComplexRange(ComplexRange complexRange) {}

    @Override
    public void setComplexRange(Rectangle rectangle) {}

    @Override
    public void setPixelDimensions(Dimension newImageDimensions) 
    { 
        params.setParamValue("PixelWidth", newImageDimensions.getWidth());
        params.setParamValue("PixelHeight", newImageDimensions.getHeight());           
    }
    
    @Override
    public String getHelpAboutInfo()
    {
        return "Plasma2Plugin\nBy: Jordan Blake\n\nA basic plugin for generating \nPlasma fractals. The basis of this \ncode was a source code snip found \non the internet.  It needed to be \nheavily modified to function within \nthe MonkeyFractal system thus for all\npractical purposes the code is mine.";
    }
}
