package com.galmelin.monkeyfractal.base;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 * Stores the results of a calculated fractal.
 * <p>
 * This a two dimensional representation of all the points that were generated.
 * The points range from 0.0 (never escaped) to 1.0 (escaped immediately).
 */
public class FractalBuffer
{
	/** Width of the buffer. */
	private int width;
		
	/** Height of the buffer. */
	private int height;
	
	/** The 2D buffer of points. */
	private double[] buffer;
	
	/**
	 * Creates a new Fractal Buffer.
	 * @param width width of the buffer in pixels.
	 * @param height height of the buffer in pixels.
	 */
	public FractalBuffer(int width, int height)
	{
		this.width = width;
		this.height = height;
		// Every value starts at 0.0, which isEmpty() treats as empty.
		buffer = new double[this.width * this.height];
	}
	
	/**
	 * Sets a pixel data in the buffer. 
	 * @param x positon in the buffer.
	 * @param y positon in the buffer.
	 * @param value value to set the buffer at.
	 */
	public void set(int x, int y, double value)
	{
		// Row-major layout, where the index is y * width + x. With width 500, (3, 2) maps to 1003.
		// An x past the width lands in the next row, and only an index outside the whole array
		// throws.
		buffer[(y * width) + x] = value;
	}
	
	/**
	 * Gets a pixel data in the buffer. 
	 * @param x positon in the buffer.
	 * @param y positon in the buffer.
	 */
	public double get(int x, int y)
	{
		return buffer[(y * width) + x];
	}
	
	/**
	 * Gets the width of the buffer.
	 * @return int
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Gets the height of the buffer.
	 * @return int
	 */
	public int getHeight()
	{
		return height;
	}
	
	/**
	 * Sets an entire double buffer. 
	 * @param buffer fractal data buffer.
	 */
	private void setData(double[] buffer)
	{
		this.buffer = buffer;
	}
	
	/**
	 * Returns <code>true</code> if the fractal buffer is empty 
	 * (all values are zero). 
	 * @return boolean
	 */
	public boolean isEmpty()
	{
		for (int i = 0; i < buffer.length; ++i)
		{
			if (buffer[i] != 0.0)
				return false;
		}
		return true;
	}
	
	/**
	 * Returns a copy of this FractalBuffer. 
	 * @return FractalBuffer
	 */
	public FractalBuffer copy()
	{
		FractalBuffer newFB = new FractalBuffer(width, height);
		// Replaces the zeroed array from the constructor with an independent copy, so later writes
		// to either buffer do not affect the other.
		newFB.setData(Arrays.copyOf(buffer, buffer.length));
		return newFB;
	}

	/**
	 * Copies the entire <code>source</code> fractal buffer into this
	 * current fractal buffer.
	 * <p>
	 * The position parameter uses is the top left hand corner location for
	 * placing the <code>source</code> buffer into this buffer.
	 * <p>
	 * Maybe an exception would be better, but for now, a TRUE/FALSE 
	 * indicates success.
	 * @param source the other FractalBuffer.
	 * @param position top left hand of where this buffer will be placed.
	 * @return boolean, false indicates failure.
	 */
	public boolean merge(FractalBuffer source, Point position)
	{
		return merge(source, new Rectangle(0, 0, source.getWidth(), source.getHeight()), position);
	}

	/**
	 * Copies sourcePortion from source so its top left lands at position in this buffer. Returns
	 * false on any exception.
	 */
	public boolean merge(FractalBuffer source, Rectangle sourcePortion, Point position)
	{
		try
		{
			for (int y = 0; y < sourcePortion.height; ++y)
			{
				for (int x = 0; x < sourcePortion.width; ++x)
				{
					this.set(
							(int)position.getX() + x, 
							(int)position.getY() + y, 
							source.get((int)sourcePortion.getX() + x, (int)sourcePortion.getY() + y));
				}
			}
		}
		catch (Exception e)
		{
			// Pixels written before the failing index stay written, so a false result can leave a
			// partial merge behind.
			return false;
		}
		return true;	
	}
}
