/*
 * Renders a Newton-style fractal where each pixel's complex point is the starting z. z is iterated
 * as ((n - 1)·z^p + k) / (n·z^q) until one step moves less than 1e-05 or the iteration cap is hit.
 * n and k come from the NewtonExponent and NewtonRoot parameters, and p and q are the integer
 * parts of the real parts of n and n - 1. The step count is turned into a shade as in the
 * Mandelbrot plugin. Bounds and size live in params and are changed by the usual range and size
 * methods, which create params lazily, but generateFractal does not, so params must be set first.
 * Progress after each column and the total time go to threadManager.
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

public class NewtonPlugin extends FractalPlugin
{
    @Override
    public void resetParameterList()
    {
        params = new ParameterList();
        params.setParamValue("PixelWidth", 500.0);
        params.setParamValue("PixelHeight", 500.0);
        params.setParamValue("RealLowerBound", -1.600);
        params.setParamValue("RealUpperBound", 1.600);
        params.setParamValue("ImaginaryLowerBound", -1.600);
        params.setParamValue("ImaginaryUpperBound", 1.600);
        params.setParamValue("NewtonExponentReal", 3.000);
        params.setParamValue("NewtonExponentImaginary", 1.000);
        params.setParamValue("NewtonRootReal", 1.000);
        params.setParamValue("NewtonRootImaginary", 1.000);
        // Defaults are a 3.2 by 3.2 square centred on 0, n = 3 + 1i (so n - 1 = 2 + 1i, p = 3 and
        // q = 2), k = 1 + 1i, and at most 1000 steps per pixel.
        params.setParamValue("MaxInterations", 1000);
    }

    @Override
    public FractalBuffer generateFractal() 
    {
        long startMilisecond = System.currentTimeMillis();
        
        FractalBuffer fractalBuffer = new FractalBuffer((int)params.getParamValue("PixelWidth"), (int)params.getParamValue("PixelHeight"));
        
        ComplexNumber z = new ComplexNumber();
        ComplexNumber zPrevious = new ComplexNumber();
        ComplexNumber zNumerator = new ComplexNumber();
        ComplexNumber zDenominator = new ComplexNumber();
        ComplexNumber n = new ComplexNumber();
        ComplexNumber nMinus1 = null;
        ComplexNumber k = new ComplexNumber();
        // zDifference is shared by all pixels and still holds the last step of the previous pixel.
        // For that reason the loop test ignores it while i is 0.
        ComplexNumber zDifference = new ComplexNumber();
        int i = 0;
        int maxIterations = (int)params.getParamValue("MaxInterations");
        int imageReal = 0, imageImaginary = 0;
        double realSpace = (params.getParamValue("RealUpperBound") - params.getParamValue("RealLowerBound"))/params.getParamValue("PixelWidth");
        double imaginarySpace = (params.getParamValue("ImaginaryUpperBound") - params.getParamValue("ImaginaryLowerBound"))/params.getParamValue("PixelHeight");
        
        double MaxReal = params.getParamValue("RealUpperBound");
        double MaxImaginary = params.getParamValue("ImaginaryUpperBound");
        
        // n, n - 1 and k are the same for the whole image, so they are built once here rather than
        // per pixel.
        n.set(params.getParamValue("NewtonExponentReal"), params.getParamValue("NewtonExponentImaginary"));
        nMinus1 = ComplexNumber.subtract(n, new ComplexNumber(1.0, 0));
        k.set(params.getParamValue("NewtonRootReal"), params.getParamValue("NewtonRootImaginary"));
        
        for (double Real = params.getParamValue("RealLowerBound"); Real < MaxReal; Real += realSpace) 
        {
            imageImaginary = 0;
            for (double Imaginary = params.getParamValue("ImaginaryLowerBound"); Imaginary < MaxImaginary; Imaginary += imaginarySpace) 
            {
                i = 0;
                z.r = Real;
                // Unlike the Mandelbrot plugin, the pixel's point is the starting value of z, not
                // a constant added each step.
                z.i = Imaginary;
                
                // The first step is always taken; then the loop goes on while the step is still
                // at least 1e-05.
                while (i < maxIterations && (i == 0 || zDifference.actualDistFromOrigin() >= 1e-05)) {
                    // The old z is kept so that the length of this step can be measured after the
                    // update.
                    zPrevious.set(z);
                    
                    zNumerator.set(z);
                    zDenominator.set(z);
                    
                    // multiply by z, (int)n.r - 1 times, giving z^n
                    int counter;
                    // If (int)n.r is 1 or less this loop does not run and the numerator stays z.
                    // With the default n.r = 3 it runs twice.
                    for(counter = 1; counter < (int)n.r; counter++)
                    {
                        zNumerator.multiply(z);
                    }
                    
                    // multiply by (n - 1)
                    zNumerator.multiply(nMinus1);
                    
                    // add k
                    zNumerator.add(k);
                    
                    // multiply by z, (int)(n - 1).r - 1 times, giving z^(n-1)
                    for(counter = 1; counter < (int)nMinus1.r; counter++)
                    {
                        zDenominator.multiply(z);
                    }
                    
                    // multiply by n
                    zDenominator.multiply(n);
                    
                    // z takes the numerator and is then divided in place. With the defaults the
                    // new z is ((2 + 1i)·z^3 + 1 + 1i) / ((3 + 1i)·z^2).
                    z.set(zNumerator);
                    // A zero denominator would mean dividing by zero, so z is set to positive
                    // infinity in both parts instead.
                    if(!zDenominator.isZero())
                    {
                        z.divide(zDenominator);
                    }
                    else
                    {
                        z.set(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
                    }
                    z.i = 0.0;
                    zPrevious.i = 0.0;

                    // The step is new z minus old z, and its length is compared with 1e-05 in the
                    // loop test.
                    zDifference.set(z);
                    zDifference.subtract(zPrevious);
                    
                    i++;
                }
                
                // A pixel whose loop ran all maxIterations steps becomes 0. Otherwise the value is
                // 1 - i/maxIterations, so a point that settles in 4 steps with the default 1000
                // gets 0.996.
                if(i == maxIterations)
                    fractalBuffer.set(imageReal, imageImaginary, 0);
                else
                    fractalBuffer.set(imageReal, imageImaginary, 1 - (double)i/maxIterations);
                
                imageImaginary++;
                // Rounding in the accumulated Imaginary can allow an extra pass, and this break
                // keeps the row index inside the buffer.
                if (imageImaginary >= params.getParamValue("PixelHeight")) {
                    break;
                }
            }
            imageReal++;
            if (imageReal >= params.getParamValue("PixelWidth")) {
                break;
            }

            // Progress is the number of finished columns over PixelWidth, in percent, cut to five
            // characters. For example, 250 of 500 columns gives 50.0%.
            String returnString = Double.toString( imageReal / (params.getParamValue("PixelWidth")) * 100);
            if(returnString.length() > 5)
                returnString = returnString.substring(0, 5);
            threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, returnString + "%"));
        }
        // Sent after the loops end, which also covers the last column whose own message the break
        // skips.
        threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, "100.0%"));
        
        long endMilisecond = System.currentTimeMillis();
        
        // Total render time in milliseconds, measured from before the buffer was allocated.
        threadManager.sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_GENERATION_TIME, (endMilisecond - startMilisecond) + "ms"));
        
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
        // Pixel x and y are scaled by range / pixel count and offset from the lower bounds. With
        // the default 3.2 by 3.2 view on 500 pixels, x = 250 maps to -1.6 + 0.0064·250 = 0.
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
        // The rectangle is converted using the bounds in force before this call, then those bounds
        // are replaced.
        setComplexRange(getComplexRange(rectangle));
    }

    @Override
    public void setPixelDimensions(Dimension newImageDimensions) 
    { 
        if(params == null) this.resetParameterList();
        
        // Only the pixel size changes, and the complex bounds stay the same.
        params.setParamValue("PixelWidth", newImageDimensions.getWidth());
        params.setParamValue("PixelHeight", newImageDimensions.getHeight());          
    }
    
    @Override
    public String getHelpAboutInfo()
    {
        return "NewtonPlugin\nBy: Jordan Blake\n\nA basic plugin for generating \nNewton fractals. This plugin is \nan internal MonkeyFractal plugin.";
    }
}
