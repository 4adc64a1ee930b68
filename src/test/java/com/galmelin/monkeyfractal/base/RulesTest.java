/*
 * Checks ComplexNumber arithmetic in its mutating instance form and its static form, which returns
 * a new result. Also checks that FractalBuffer.merge places a smaller buffer at an offset and that
 * copy gives a buffer independent of the original.
 */
package com.galmelin.monkeyfractal.base;

import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.Test;

public class RulesTest {

	private static void assertComplex(double r, double i, ComplexNumber actual) {
		assertEquals(r, actual.r, 1e-12);
		assertEquals(i, actual.i, 1e-12);
	}

	@Test
	public void complexArithmetic() {
		ComplexNumber x = new ComplexNumber(1, 2);
		x.multiply(new ComplexNumber(3, 4));
		// (1+2i)(3+4i) = 3 + 4i + 6i + 8i² = -5 + 10i.
		assertComplex(-5, 10, x);
		assertComplex(-5, 10, ComplexNumber.multiply(new ComplexNumber(1, 2), new ComplexNumber(3, 4)));

		x = new ComplexNumber(1, 2);
		x.divide(new ComplexNumber(3, 4));
		// (1+2i)/(3+4i) = (1+2i)(3-4i)/25 = (11+2i)/25; quotients like this are why assertComplex
		// allows 1e-12.
		assertComplex(11.0 / 25, 2.0 / 25, x);
		assertComplex(11.0 / 25, 2.0 / 25, ComplexNumber.divide(new ComplexNumber(1, 2), new ComplexNumber(3, 4)));

		x = new ComplexNumber(1, 2);
		x.square();
		assertComplex(-3, 4, x);
		x = new ComplexNumber(1, 2);
		// Multiplying a number by itself must still give -3+4i, so multiply has to read both parts
		// of its argument before it overwrites this number.
		x.multiply(x);
		assertComplex(-3, 4, x);
		assertComplex(-3, 4, ComplexNumber.square(new ComplexNumber(1, 2)));
	}

	@Test
	public void bufferMergeAndCopy() {
		FractalBuffer target = new FractalBuffer(4, 3);
		FractalBuffer source = new FractalBuffer(2, 2);
		source.set(0, 0, 0.1);
		source.set(1, 0, 0.2);
		source.set(0, 1, 0.3);
		source.set(1, 1, 0.4);
		// The 2x2 source lands in columns 2-3 and rows 1-2 of the 4x3 target, and every other
		// target pixel keeps 0.0.
		assertTrue(target.merge(source, new Point(2, 1)));
		assertEquals(0.1, target.get(2, 1), 0.0);
		assertEquals(0.2, target.get(3, 1), 0.0);
		assertEquals(0.3, target.get(2, 2), 0.0);
		assertEquals(0.4, target.get(3, 2), 0.0);
		assertEquals(0.0, target.get(1, 1), 0.0);
		// A source larger than the target is refused with false.
		assertFalse(new FractalBuffer(2, 2).merge(new FractalBuffer(3, 3), new Point(0, 0)));

		FractalBuffer copy = target.copy();
		copy.set(2, 1, 0.9);
		assertEquals(0.1, target.get(2, 1), 0.0);
		assertEquals(0.4, copy.get(3, 2), 0.0);
		assertEquals(4, copy.getWidth());
	}
}
