/*
 * Runs each plugin the way the window does. plugin() builds it by reflection from a class name in
 * this package, resets its parameters and sizes it. generate() runs a FractalThreadManager
 * synchronously on the test thread, recording every UpdateMessage, and renders the buffer to
 * confirm its size. The message list is kept across generate() calls in one test, so
 * assertCompleted reads the first message of the whole test and the last three of the latest run.
 * For that reason the thread comparison test clears the list between its runs.
 */
package com.galmelin.monkeyfractal.plugin;

import static org.junit.Assert.*;

import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalPlugin;
import com.galmelin.monkeyfractal.base.FractalThreadManager;
import com.galmelin.monkeyfractal.base.UpdateMessage;
import com.galmelin.monkeyfractal.gui.BasicRenderPanel;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Runs each plugin as the window does: made by class name, sized, run by FractalThreadManager with
 * an observer recording the UpdateMessages, and the buffer drawn by a render panel.
 */
public class PluginTest {
	/**
	 * Synchronized because the observer may be notified from generation threads other than the
	 * test thread.
	 */
	private final List<UpdateMessage> messages = Collections.synchronizedList(new ArrayList<UpdateMessage>());

	private FractalPlugin plugin(String name, int width, int height) throws Exception {
		FractalPlugin plugin = (FractalPlugin) Class.forName("com.galmelin.monkeyfractal.plugin." + name)
				.getDeclaredConstructor().newInstance();
		plugin.resetParameterList();
		plugin.setPixelDimensions(new Dimension(width, height));
		return plugin;
	}

	private FractalBuffer generate(FractalPlugin plugin) {
		FractalThreadManager manager = new FractalThreadManager(plugin);
		manager.addObserver((o, arg) -> messages.add((UpdateMessage) arg));
		// run() is called directly rather than in a new thread, so the buffer is complete when it
		// returns.
		manager.run();
		FractalBuffer buffer = manager.getFractalBuffer();
		Image image = new BasicRenderPanel().doRender(buffer);
		assertEquals(buffer.getWidth(), image.getWidth(null));
		assertEquals(buffer.getHeight(), image.getHeight(null));
		return buffer;
	}

	/** The last messages are 100.0%, the time in ms, then completion. */
	private void assertCompleted() {
		int n = messages.size();
		assertEquals(UpdateMessage.UPDATE_PERCENT_GENERATED, messages.get(0).getType());
		// Indexes n - 3 to n - 1 assume at least three messages; fewer would throw instead of
		// failing an assert.
		assertEquals("100.0%", messages.get(n - 3).getData());
		assertEquals(UpdateMessage.UPDATE_GENERATION_TIME, messages.get(n - 2).getType());
		assertTrue(messages.get(n - 2).getData().matches("\\d+ms"));
		assertEquals(UpdateMessage.UPDATE_FRACTAL_COMPLETE, messages.get(n - 1).getType());
	}

	/** No row or column stays all 0.0 (never written). */
	private static void assertAllRowsAndColumnsSet(FractalBuffer b) {
		for (int y = 0; y < b.getHeight(); y++) {
			double sum = 0;
			for (int x = 0; x < b.getWidth(); x++) {
				// Absolute values make negative results count as written. A row that truly
				// computes to all 0.0 would also fail.
				sum += Math.abs(b.get(x, y));
			}
			assertTrue("row " + y, sum > 0);
		}
		for (int x = 0; x < b.getWidth(); x++) {
			double sum = 0;
			for (int y = 0; y < b.getHeight(); y++) {
				sum += Math.abs(b.get(x, y));
			}
			assertTrue("column " + x, sum > 0);
		}
	}

	@Test
	public void mandelbrotInsideIsZeroAndOutsideNearOne() throws Exception {
		FractalPlugin plugin = plugin("MandelbrotPlugin", 30, 30);
		plugin.getParameterList().setParamValue("MaxInterations", 50);
		FractalBuffer b = generate(plugin);
		// The range -2..1 by -1.5..1.5 over 30 pixels gives 0.1 per pixel, so pixel (20,15) is 0 +
		// 0i. One step out of 50 gives 1 - 1/50 = 0.98.
		assertEquals(0.0, b.get(20, 15), 0.0);   // c = 0
		assertEquals(0.98, b.get(0, 0), 1e-9);   // c = -2 - 1.5i escapes after one step
		assertCompleted();
	}

	@Test
	public void juliaUsesItsConstant() throws Exception {
		FractalPlugin plugin = plugin("JuliaPlugin", 40, 40);
		plugin.getParameterList().setParamValue("MaxInterations", 100);
		plugin.getParameterList().setParamValue("JuliaConstantReal", 0.0);
		plugin.getParameterList().setParamValue("JuliaConstantImaginary", 0.0);
		FractalBuffer b = generate(plugin);
		// With c = 0 the set is the unit disk: z = 0.5 stays, z = 1.5 escapes after one step.
		assertEquals(0.0, b.get(25, 20), 0.0);
		assertEquals(0.99, b.get(35, 20), 1e-9);
		assertEquals(1.0, b.get(0, 0), 0.0);
		assertCompleted();
	}

	@Test
	public void multiThreadedSlicesMatchSingleThread() throws Exception {
		FractalPlugin single = plugin("MandelbrotPlugin", 101, 60);
		single.getParameterList().setParamValue("MaxInterations", 40);
		FractalBuffer expected = generate(single);
		// Clearing here makes assertCompleted check only the multithreaded run.
		messages.clear();

		// 101 is not a multiple of 3, so the thread slices are uneven. Up to 20 of the 6060 pixels
		// may differ, but no row or column may be left unwritten.
		FractalPlugin multi = plugin("MandelbrotMtPlugin", 101, 60);
		multi.getParameterList().setParamValue("MaxInterations", 40);
		multi.getParameterList().setParamValue("ThreadCount", 3);
		FractalBuffer actual = generate(multi);

		int differences = 0;
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 101; x++) {
				if (expected.get(x, y) != actual.get(x, y)) {
					differences++;
				}
			}
		}
		assertTrue("differences " + differences, differences <= 20);
		assertAllRowsAndColumnsSet(actual);
		assertCompleted();
	}

	@Test
	public void newtonShadesBySteps() throws Exception {
		FractalBuffer b = generate(plugin("NewtonPlugin", 60, 60));
		Map<Double, Integer> counts = new HashMap<>();
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 60; x++) {
				counts.merge(b.get(x, y), 1, Integer::sum);
			}
		}
		// Default Newton parameters must give more than 10 distinct shades, and no single shade
		// may cover half of the 3600 pixels.
		assertTrue("distinct " + counts.size(), counts.size() > 10);
		assertTrue(Collections.max(counts.values()) < 60 * 60 / 2);
		assertCompleted();

		// z = 2 solves z^4 = 16, so Newton's step ((n - 1)z^n + k) / (n z^(n-1)) stays at 2 and
		// the loop stops after one step: 1 - 1/1000.
		FractalPlugin plugin = plugin("NewtonPlugin", 4, 4);
		// Real 0..4 and imaginary -2..2 over 4 pixels give one unit per pixel, so pixel (2,2) is 2
		// + 0i.
		plugin.setComplexRange(new ComplexRange(0, 4, -2, 2));
		plugin.getParameterList().setParamValue("NewtonExponentReal", 4);
		plugin.getParameterList().setParamValue("NewtonExponentImaginary", 0);
		plugin.getParameterList().setParamValue("NewtonRootReal", 16);
		plugin.getParameterList().setParamValue("NewtonRootImaginary", 0);
		assertEquals(0.999, generate(plugin).get(2, 2), 1e-12);
	}

	@Test
	public void plasmaSetsEveryRowAndColumn() throws Exception {
		assertAllRowsAndColumnsSet(generate(plugin("PlasmaPlugin", 64, 48)));
		assertCompleted();
	}

	@Test
	public void plasma2SetsEveryPixelRowAndColumnWithinRange() throws Exception {
		FractalBuffer b = generate(plugin("Plasma2Plugin", 200, 150));
		assertAllRowsAndColumnsSet(b);
		for (int y = 0; y < 150; y++) {
			for (int x = 0; x < 200; x++) {
				assertTrue(b.get(x, y) >= 0.0 && b.get(x, y) <= 1.0);
			}
		}
		assertCompleted();
	}

	@Test
	public void plasmaNonRecursiveSeedsTheStripEnds() throws Exception {
		FractalBuffer b = generate(plugin("PlasmaNonRecursivePlugin", 512, 120));
		// Row 100 starts at 0.0, reaches 0.5 at column 256, never decreases and ends above 0.99.
		// Column 256 also holds 0.5 at row 109.
		assertEquals(0.0, b.get(0, 100), 0.0);
		assertEquals(0.5, b.get(256, 100), 0.0);
		assertEquals(0.5, b.get(256, 109), 0.0);
		for (int x = 1; x < 512; x++) {
			assertTrue("column " + x, b.get(x, 100) >= b.get(x - 1, 100));
		}
		assertTrue(b.get(511, 100) > 0.99);
		assertCompleted();

		// Too short for rows 100-109: the image is still made, without the strip.
		generate(plugin("PlasmaNonRecursivePlugin", 64, 105));
		assertCompleted();
	}

	@Test
	public void pixelRectangleMapsOntoTheBoundsAndZooms() throws Exception {
		FractalPlugin plugin = plugin("JuliaPlugin", 500, 500);
		// 4 / 500 = 0.008 per pixel on both axes
		ComplexRange range = plugin.getComplexRange(new Rectangle(100, 250, 50, 125));
		// x 100..150 maps to -2 + 0.8 = -1.2 and -2 + 1.2 = -0.8. y 250..375 maps to -2 + 2.0 =
		// 0.0 and -2 + 3.0 = 1.0.
		assertEquals(-1.2, range.getRealLowerBound(), 1e-12);
		assertEquals(-0.8, range.getRealUpperBound(), 1e-12);
		assertEquals(0.0, range.getImaginaryLowerBound(), 1e-12);
		assertEquals(1.0, range.getImaginaryUpperBound(), 1e-12);

		// Zooms compose. The first keeps the 0..2 by 0..2 quarter, where a pixel is then 2/500 =
		// 0.004. The second's x 0..250 gives 0..1 and its y 250..500 gives 1..2.
		plugin.setComplexRange(new Rectangle(250, 250, 250, 250));
		plugin.setComplexRange(new Rectangle(0, 250, 250, 250));
		range = plugin.getComplexRange();
		assertEquals(0.0, range.getRealLowerBound(), 1e-12);
		assertEquals(1.0, range.getRealUpperBound(), 1e-12);
		assertEquals(1.0, range.getImaginaryLowerBound(), 1e-12);
		assertEquals(2.0, range.getImaginaryUpperBound(), 1e-12);
	}
}
