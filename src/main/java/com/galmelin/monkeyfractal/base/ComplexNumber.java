package com.galmelin.monkeyfractal.base;

/**
 * Stores a complex number.
 * <p>
 * Complex number can be thought of as a two-dimensional point on the 
 * complex plane (real vs. imaginary).
 */
public class ComplexNumber
{
	/** The real portion of the complex number. */
	public double r = 0.0;
	
	/** The imaginary portion of the complex number. */
	public double i = 0.0;
	
	/**
	 * Initializes the 0 complex number.
	 */	
	public ComplexNumber()
	{
		// Both parts are already 0.0 from the field initialisers, so these assignments only
		// restate the zero value.
		this.r = 0.0;
		this.i = 0.0;
	}
	
	/**
	 * Initializes a complex number of (<code>r</code>, <code>i</code>).
	 * @param r real
	 * @param i imaginary
	 */
	public ComplexNumber(double r, double i)
	{
		this.r = r;
		this.i = i;
	}
	
	/**
	 * Sets the complex number to (<code>r</code>, <code>i</code>).
	 * @param r real
	 * @param i imaginary
	 */
	public void set(double r, double i)
	{
		this.r = r;
		this.i = i;
	}

	/**
	 * Sets the complex number to that of <code>value</code>.
	 * @param value the ComplexNumber to set.
	 */
	public void set(ComplexNumber value)
	{
		this.r = value.r;
		this.i = value.i;
	}
	
	/**
	 * Sets the real portion of the complex number.
	 * @param r The real value to set
	 */
	public void setReal(double r)
	{
		this.r = r;
	}

	/**
	 * Sets the imaginary portion of the complex number.
	 * @param i The imaginary value to set
	 */
	public void setImaginary(double i)
	{
		this.i = i;
	}
	
	/**
	 * Gets the real portion of the complex number.
	 * @return r real
	 */
	public double getReal()
	{
		return this.r;
	}
	
	/**
	 * Gets the imaginary portion of the complex number.
	 * @return i imaginary
	 */
	public double getImaginary()
	{
		return this.i;
	}
	
	/**
	 * Returns the distance from the origin (0 + 0i) of the 
	 * complex number.
	 * <p>
	 * NOTE: This does not do the sqrt function. Save your CPU
	 *       cycles and use a comparison that uses this value 
	 *       squared, and thus removing the square root.
	 * @return double
	 */
	public double distFromOrigin()
	{
		// Returns the squared magnitude r*r + i*i, so compare it against a squared limit. For 3 +
		// 4i this gives 25, while actualDistFromOrigin() gives 5.
		return ((this.r * this.r) + (this.i * this.i));
	}
	
	/**
	 * Returns the distance from the origin (0 + 0i) of the 
	 * complex number.
	 * <p>
	 * This is the same as distFromOrigin() but uses the 
	 * sqrt function to return the TRUE value.
	 * @return double
	 */
	public double actualDistFromOrigin()
	{
		return (Math.sqrt((this.r * this.r) + (this.i * this.i)));
	}
	
	/**
	 * Returns the distance from the origin (0 + 0i) of 
	 * complex number <code>value</code>.
	 * @param value the ComplexNumber to check.
	 * @return double
	 */
	public static double distFromOrigin(ComplexNumber value)
	{
		return ((value.r * value.r) + (value.i * value.i));
	}
	
	/**
	 * Returns the distance from the origin (0 + 0i) of 
	 * complex number <code>value</code>.
	 * <p>
	 * This is the same as distFromOrigin() but uses the 
	 * sqrt function to return the TRUE value.
	 * @param value the ComplexNumber to check.
	 * @return double
	 */
	public static double actualDistFromOrigin(ComplexNumber value)
	{
		return Math.sqrt((value.r * value.r) + (value.i * value.i));
	}

	/**
	 * Returns true if this complex number is (0 + 0i).
	 * @return boolean	 
	 */
	public boolean isZero()
	{
		// -0.0 compares equal to 0.0 and counts as zero. A NaN part never counts as zero.
		if ((this.r == 0.0) && (this.i == 0.0))
			return true;
		return false;
	}
	
	/**
	 * Returns a string representation of the complex number.
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Any imaginary part that is not positive prints with " - " and its absolute value, so (1,
		// -2) gives "1.0 - 2.0i" and (1, 0) gives "1.0 - 0.0i".
		return (Double.toString(this.r) 
				+ (this.i > 0 ? " + " : " - ") 
				+ Double.toString(Math.abs(this.i)) + "i");
	}
	
	/**
	 * Adds the complex number <code>other</code> to this
	 * complex number.
	 * <p>
	 * The result is stored in this complex number.
	 * @param other the ComplexNumber to add.
	 */
	public void add(ComplexNumber other)
	{
		this.r += other.r;
		this.i += other.i;
	}
	
	/**
	 * Subtracts the complex number <code>other</code> to this
	 * complex number.
	 * <p>
	 * The result is stored in this complex number.
	 * @param other the ComplexNumber to subtract.
	 */	
	public void subtract(ComplexNumber other)
	{
		this.r -= other.r;
		this.i -= other.i;
	}
	
	/**
	 * Multiplies the complex number <code>other</code> to this
	 * complex number.
	 * <p>
	 * The result is stored in this complex number.
	 * @param other the ComplexNumber to multiply.
	 */
	public void multiply(ComplexNumber other)
	{
		// Both new parts are computed into temporaries before either field changes, because newI
		// still needs the old r. This also keeps x.multiply(x) correct.
		double newR = (r * other.r) - (i * other.i);
		double newI = (i * other.r) + (r * other.i);
		r = newR;
		i = newI;
	}
	
	/**
	 * Divides this complex number by the complex number <code>other</code>.
	 * <p>
	 * The result is stored in this complex number.
	 * @param other the ComplexNumber to divide by.
	 */
	public void divide(ComplexNumber other)
	{
		// Divides by |other| squared. A zero divisor gives NaN or Infinity parts rather than an
		// exception. For example, (1 + 2i) / (3 + 4i) = (11 + 2i) / 25.
		double newR = ((r * other.r) + (i * other.i)) / ((other.r * other.r) + (other.i * other.i));
		double newI = ((i * other.r) - (r * other.i)) / ((other.r * other.r) + (other.i * other.i));
		r = newR;
		i = newI;
	}
	
	/**
	 * Sets this complex number to is own value squared.
	 */
	public void square()
	{
		// The imaginary part works out to 2ri. For example, (1 + 2i) squared is -3 + 4i. The
		// temporaries keep the old r alive for newI.
		double newR = (r * r) - (i * i);
		double newI = (i * r) + (r * i);
		r = newR;
		i = newI;
	}
	
	/**
	 * Returns the complex number <code>a</code> added to
	 * complex number <code>b</code>.
	 * <p>
	 * The result is a complex number.
	 * @param a first ComplexNumber operand.
	 * @param b second ComplexNumber operand 
	 * @return ComplexNumber
	 */
	public static ComplexNumber add(ComplexNumber a, ComplexNumber b)
	{
		return new ComplexNumber(a.r + b.r, a.i + b.i);
	}

	/**
	 * Returns the complex number <code>a</code> subtract to
	 * complex number <code>b</code>.
	 * <p>
	 * The result is a complex number.
	 * @param a first ComplexNumber operand.
	 * @param b second ComplexNumber operand 
	 * @return ComplexNumber
	 */
	public static ComplexNumber subtract(ComplexNumber a, ComplexNumber b)
	{
		return new ComplexNumber(a.r - b.r, a.i - b.i);
	}

	/**
	 * Returns the complex number <code>a</code> multiplied to
	 * complex number <code>b</code>.
	 * <p>
	 * The result is a complex number.
	 * @param a first ComplexNumber operand.
	 * @param b second ComplexNumber operand 
	 * @return ComplexNumber
	 */
	public static ComplexNumber multiply(ComplexNumber a, ComplexNumber b)
	{
		return new ComplexNumber(
			(a.r * b.r) - (a.i * b.i), 
			(a.i * b.r) + (a.r * b.i));
	}

	/**
	 * Returns the complex number <code>a</code> divided by
	 * complex number <code>b</code>.
	 * <p>
	 * The result is a complex number.
	 * @param a first ComplexNumber operand.
	 * @param b second ComplexNumber operand 
	 * @return ComplexNumber
	 */
	public static ComplexNumber divide(ComplexNumber a, ComplexNumber b)
	{
		// Same formula as the instance divide. Neither operand is modified, and a zero b gives NaN
		// or Infinity.
		return new ComplexNumber(
			((a.r * b.r) + (a.i * b.i)) / ((b.r * b.r) + (b.i * b.i)),
			((a.i * b.r) - (a.r * b.i)) / ((b.r * b.r) + (b.i * b.i)));
	}
	
	/**
	 * Returns the complex number <code>value</code> squared.
	 * <p>
	 * The result is a complex number.
	 * @param value the ComplexNumber to square.
	 * @return ComplexNumber
	 */
	public static ComplexNumber square(ComplexNumber value)
	{
		// Passes the same object as both operands. This is harmless because multiply only reads
		// its inputs and returns a new object.
		return multiply(value, value);
	}
}
