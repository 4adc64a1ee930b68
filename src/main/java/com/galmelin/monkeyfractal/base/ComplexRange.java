package com.galmelin.monkeyfractal.base;

/**
 * Simple class to store the four boundaries of the complex plane.
 */
public class ComplexRange
{
	/** The lower bound of the real axis (in complex numbers). */
	private double realLowerBound = 0.0;
	
	/** The upper bound of the real axis (in complex numbers). */
	private double realUpperBound = 0.0;
		
	/** The lower bound of the imaginary axis (in complex numbers). */
	private double imaginaryLowerBound = 0.0;
		
	/** The upper bound of the imaginary axis (in complex numbers). */	
	private double imaginaryUpperBound = 0.0;

	/**
	 * Creates a ComplexRange.
	 * @param realLowerBound real axis lower bound
	 * @param realUpperBound real axis upper bound
	 * @param imaginaryLowerBound imaginary axis lower bound
	 * @param imaginaryUpperBound imaginary axis upper bound
	 */
	public ComplexRange(
		double realLowerBound, 
		double realUpperBound, 
		double imaginaryLowerBound, 
		double imaginaryUpperBound)
	{
		// The bounds are stored as given. Nothing checks that a lower bound is below its upper
		// bound.
		setRange(realLowerBound,
		realUpperBound,
		imaginaryLowerBound,
		imaginaryUpperBound);
	}
	
	/**
	 * Sets the boundaries of the complex plane.
	 * @param realLowerBound real axis lower bound
	 * @param realUpperBound real axis upper bound
	 * @param imaginaryLowerBound imaginary axis lower bound
	 * @param imaginaryUpperBound imaginary axis upper bound
	 */
	public void setRange(
		double realLowerBound, 
		double realUpperBound, 
		double imaginaryLowerBound, 
		double imaginaryUpperBound)
	{
		this.realLowerBound = realLowerBound;
		this.realUpperBound = realUpperBound;
		this.imaginaryLowerBound = imaginaryLowerBound;
		this.imaginaryUpperBound = imaginaryUpperBound;
	}
	
	/**
	 * Returns the real axis lower bound.
	 * @return double
	 */	
	public double getRealLowerBound()
	{
		return this.realLowerBound;
	}
	
	/**
	 * Returns the real axis upper bound.
	 * @return double
	 */	
	public double getRealUpperBound()
	{
		return this.realUpperBound;
	}
	
	/**
	 * Returns the imaginary axis lower bound.
	 * @return double
	 */	
	public double getImaginaryLowerBound()
	{
		return this.imaginaryLowerBound;
	}
	
	/**
	 * Returns the imaginary axis upper bound.
	 * @return double
	 */	
	public double getImaginaryUpperBound()
	{
		return this.imaginaryUpperBound;
	}
	
	/**
	 * Returns a String representation of the ComplexRange.
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Output spans two lines, for example "R: -2.0 : 1.0" and then "I: -1.5 : 1.5".
		return "R: " + this.realLowerBound + " : " + this.realUpperBound 
				+ "\nI: " + this.imaginaryLowerBound + " : " + this.imaginaryUpperBound;
	}
}
