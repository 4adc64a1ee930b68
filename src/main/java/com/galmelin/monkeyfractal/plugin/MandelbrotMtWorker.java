/*
 * Renders the Mandelbrot set into a FractalBuffer as a FractalMtWorker that can carry an id,
 * without sending any progress or timing messages. All state is kept in the string-keyed params
 * list. resetParameterList fills in defaults, setPixelDimensions and the setComplexRange overloads
 * rewrite the size and bounds, and generateFractal reads them to test one complex point per pixel.
 * The range and size methods build params lazily when it is null, but generateFractal does not, so
 * params must exist before a render. The Rectangle overloads turn a pixel rectangle on the current
 * image into complex bounds, which is how a zoom is applied.
 */
package com.galmelin.monkeyfractal.plugin;

import com.galmelin.monkeyfractal.base.ComplexNumber;
import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalMtWorker;
import com.galmelin.monkeyfractal.base.ParameterList;

import java.awt.Dimension;
import java.awt.Rectangle;

public class MandelbrotMtWorker extends FractalMtWorker
{

    /**
     * Sets nothing, so params is created later by resetParameterList or by the first range or size
     * call that finds it null.
     */
    public MandelbrotMtWorker()
    {
    }

    public MandelbrotMtWorker(int id)
    {
        setId(id);
    }

    @Override
    public void resetParameterList()
    {
        // Replaces any earlier list, so custom bounds and size are lost. The defaults give a 500
        // by 500 image over real -2..1 and imaginary -1.5..1.5.
        params = new ParameterList();
        params.setParamValue("PixelWidth", 500.0);
        params.setParamValue("PixelHeight", 500.0);
        params.setParamValue("RealLowerBound", -2.0);
        params.setParamValue("RealUpperBound", 1.0);
        params.setParamValue("ImaginaryLowerBound", -1.5);
        params.setParamValue("ImaginaryUpperBound", 1.5);
        // The key is spelled MaxInterations here and in generateFractal, and both spellings must
        // match for the value to be read back.
        params.setParamValue("MaxInterations", 50);
    }

    @Override
    public FractalBuffer generateFractal() 
    {
        FractalBuffer fractalBuffer = new FractalBuffer((int)params.getParamValue("PixelWidth"), (int)params.getParamValue("PixelHeight"));
        
        ComplexNumber c = new ComplexNumber();
        ComplexNumber z = new ComplexNumber();
        int i = 0;
        int maxIterations = (int)params.getParamValue("MaxInterations");
        int imageReal = 0, imageImaginary = 0;
        // This is the complex distance between neighbouring pixels, which for the defaults is (1 -
        // (-2)) / 500 = 0.006 on both axes.
        double realSpace = (params.getParamValue("RealUpperBound") - params.getParamValue("RealLowerBound"))/params.getParamValue("PixelWidth");
        double imaginarySpace = (params.getParamValue("ImaginaryUpperBound") - params.getParamValue("ImaginaryLowerBound"))/params.getParamValue("PixelHeight");
        
        double MaxReal = params.getParamValue("RealUpperBound");
        double MaxImaginary = params.getParamValue("ImaginaryUpperBound");
        
        // Real and Imaginary advance by repeated addition, so rounding can allow one extra step
        // before the bound. The breaks on the pixel counters keep the indexes at most PixelWidth -
        // 1 and PixelHeight - 1. Pixel (0,0) is the point -2 - 1.5i with the defaults.
        for (double Real = params.getParamValue("RealLowerBound"); Real < MaxReal; Real += realSpace) {
            imageImaginary = 0;
            for (double Imaginary = params.getParamValue("ImaginaryLowerBound"); Imaginary < MaxImaginary; Imaginary += imaginarySpace) {
                i = 0;
                c.r = Real;
                c.i = Imaginary;
                // c and z are reused for the whole image, so z must restart at 0 for every pixel.
                z.r = 0.0;
                z.i = 0.0;
                while (i < maxIterations && z.distFromOrigin() < 4.0) {
                    // perform mandelbrot iteration
                    z.square();
                    z.add(c);
                    i++;
                }
                
                // A pixel whose loop used all maxIterations steps is stored as 0. Any other pixel
                // gets 1 - i/maxIterations, so with 50 steps a point that stops after 10 gets 0.8.
                if(i == maxIterations)
                    fractalBuffer.set(imageReal, imageImaginary, 0);
                else
                    fractalBuffer.set(imageReal, imageImaginary, 1 - (double)i/maxIterations);
                
                imageImaginary++;
                if (imageImaginary >= params.getParamValue("PixelHeight")) {
                    break;
                }
            }
            imageReal++;
            if (imageReal >= params.getParamValue("PixelWidth")) {
                break;
            }
        }
        
        return(fractalBuffer);
    }
    
    @Override
    public ComplexRange getComplexRange()
    {
        if(params == null) this.resetParameterList();
        
        return new ComplexRange(params.getParamValue("RealLowerBound"), params.getParamValue("RealUpperBound"), params.getParamValue("ImaginaryLowerBound"), params.getParamValue("ImaginaryUpperBound"));
    }
    
    @Override
    public ComplexRange getComplexRange(Rectangle rectangle)
    {
        // Maps pixels to complex bounds using the current size and bounds. With the defaults, a
        // rectangle at x 100, y 50, 200 wide and 100 high gives real -2 + 0.006·100 = -1.4 to -2 +
        // 0.006·300 = -0.2. It gives imaginary -1.5 + 0.3 = -1.2 to -1.5 + 0.9 = -0.6. y counts up
        // from ImaginaryLowerBound, the same as the row order in generateFractal.
        if(params == null) this.resetParameterList();
        
        double pixelWidth = params.getParamValue("PixelWidth");
        double pixelHeight = params.getParamValue("PixelHeight");
        
        double realRange = params.getParamValue("RealUpperBound") - params.getParamValue("RealLowerBound");
        double imaginaryRange = params.getParamValue("ImaginaryUpperBound") - params.getParamValue("ImaginaryLowerBound");
        
        double realResolution = realRange / pixelWidth;
        double imaginaryResolution = imaginaryRange / pixelHeight;
        
        return(new ComplexRange(
                realResolution * rectangle.getX() + params.getParamValue("RealLowerBound"),
                realResolution * (rectangle.getX() + rectangle.getWidth()) + params.getParamValue("RealLowerBound"),
                imaginaryResolution * rectangle.getY() + params.getParamValue("ImaginaryLowerBound"),
                imaginaryResolution * (rectangle.getY() + rectangle.getHeight()) + params.getParamValue("ImaginaryLowerBound")));
    }
    
    @Override
    public void setComplexRange(ComplexRange complexRange) 
    {
        if(params == null) this.resetParameterList();
        
        params.setParamValue("RealLowerBound", complexRange.getRealLowerBound());
        params.setParamValue("RealUpperBound", complexRange.getRealUpperBound());
        params.setParamValue("ImaginaryLowerBound", complexRange.getImaginaryLowerBound());
        params.setParamValue("ImaginaryUpperBound", complexRange.getImaginaryUpperBound());
    }

    @Override
    public void setComplexRange(Rectangle rectangle)
    {
        // The rectangle is read against the old bounds before they are overwritten, so repeated
        // calls zoom step by step into the current view. The pixel size is left unchanged.
        setComplexRange(getComplexRange(rectangle));
    }

    @Override
    public void setPixelDimensions(Dimension newImageDimensions) 
    { 
        if(params == null) this.resetParameterList();
        
        // Only the size changes. The bounds stay the same, so a new aspect ratio stretches the
        // same complex area over the new pixels.
        params.setParamValue("PixelWidth", newImageDimensions.getWidth());
        params.setParamValue("PixelHeight", newImageDimensions.getHeight());         
    }
}
