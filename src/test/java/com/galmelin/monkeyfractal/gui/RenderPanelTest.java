/*
 * Checks without a window how each render panel turns FractalBuffer values into pixels and what it
 * draws for a null buffer. Also checks that ParameterListTableModel converts a ParameterList into
 * table rows and back without touching the source list. The last test shows a real
 * ParameterListGui dialog and needs a display.
 */
package com.galmelin.monkeyfractal.gui;

import static org.junit.Assert.*;

import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.ParameterList;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class RenderPanelTest {

	/**
	 * Builds a buffer one pixel high, with one pixel per given value.
	 */
	private static FractalBuffer row(double... values) {
		FractalBuffer b = new FractalBuffer(values.length, 1);
		for (int x = 0; x < values.length; x++) {
			b.set(x, 0, values[x]);
		}
		return b;
	}

	private static BufferedImage render(RenderPanel panel, FractalBuffer b) {
		// doRender returns an Image; the cast to BufferedImage allows getRGB.
		return (BufferedImage) panel.doRender(b);
	}

	@Test
	public void basicPanelColoursAndChannelSwitches() {
		BasicRenderPanel panel = new BasicRenderPanel();
		// 0.1 * 0xFFFFFF = 0x199999, each byte taken from 255
		BufferedImage image = render(panel, row(0.0, 0.1, 1.0));
		// Value 0.0 subtracts nothing, giving white; value 1.0 subtracts 0xFFFFFF from every byte,
		// giving black.
		assertEquals(new Color(255, 255, 255).getRGB(), image.getRGB(0, 0));
		assertEquals(new Color(230, 102, 102).getRGB(), image.getRGB(1, 0));
		assertEquals(new Color(0, 0, 0).getRGB(), image.getRGB(2, 0));

		// Turning off RedEnabled zeros only the red channel; green and blue keep 102 from the same
		// 0.1.
		panel.getParameterList().setParamValue("RedEnabled", 0.0);
		assertEquals(new Color(0, 102, 102).getRGB(), render(panel, row(0.1)).getRGB(0, 0));
	}

	@Test
	public void plasmaPanelColoursAndClampsOutOfRangeValues() {
		BufferedImage image = render(new PlasmaRenderPanel(), row(0.0, 0.5, 1.0, -1.0, 2.0));
		// 0.0 and 1.0 give the same colour while 0.5 differs. The out-of-range -1.0 and 2.0 give
		// pure cyan and pure blue.
		assertEquals(new Color(0f, 0.6f, 1f).getRGB(), image.getRGB(0, 0));
		assertEquals(new Color(1f, 0.4f, 0f).getRGB(), image.getRGB(1, 0));
		assertEquals(new Color(0f, 0.6f, 1f).getRGB(), image.getRGB(2, 0));
		assertEquals(new Color(0f, 1f, 1f).getRGB(), image.getRGB(3, 0));
		assertEquals(new Color(0f, 0f, 1f).getRGB(), image.getRGB(4, 0));
	}

	@Test
	public void bothPanelsDrawAPlaceholderWithoutBuffer() {
		for (RenderPanel panel : new RenderPanel[] {new BasicRenderPanel(), new PlasmaRenderPanel()}) {
			// A null buffer yields a 150x20 image that holds at least one pure red pixel.
			BufferedImage image = render(panel, null);
			assertEquals(150, image.getWidth());
			assertEquals(20, image.getHeight());
			boolean red = false;
			for (int y = 0; y < 20; y++) {
				for (int x = 0; x < 150; x++) {
					red |= image.getRGB(x, y) == Color.red.getRGB();
				}
			}
			assertTrue(red);
		}
	}

	@Test
	public void tableModelTurnsListIntoRowsAndBack() {
		ParameterList list = new ParameterList();
		list.setParamValue("A", 1.5);
		list.setParamValue("B", -2.0);
		ParameterListTableModel model = new ParameterListTableModel(new String[] {"Parameter", "Value"}, list);
		assertEquals(2, model.getRowCount());
		assertFalse(model.isCellEditable(0, 0));
		assertTrue(model.isCellEditable(0, 1));
		// Row order is not fixed by the list, so the row of B is found by its name.
		int rowOfB = "B".equals(model.getValueAt(0, 0)) ? 0 : 1;
		assertEquals(-2.0, (Double) model.getValueAt(rowOfB, 1), 0.0);

		model.setValueAt(4.0, rowOfB, 1);
		model.addRow("C", 3.0);
		ParameterList back = model.getDataSet();
		assertEquals(3, back.size());
		assertEquals(1.5, back.getParamValue("A"), 0.0);
		assertEquals(4.0, back.getParamValue("B"), 0.0);
		assertEquals(3.0, back.getParamValue("C"), 0.0);
		// getDataSet returns the edited values and the added row C, while the source list still
		// holds -2.0 for B.
		assertEquals(-2.0, list.getParamValue("B"), 0.0);
	}

	@Test
	public void closingTheParameterDialogKeepsTheOriginalList() throws Exception {
		JFrame frame = new JFrame();
		try {
			ParameterListGui gui = new ParameterListGui(frame);
			ParameterList list = new ParameterList();
			list.setParamValue("A", 1.0);
			gui.setParameterList(list);
			// show() blocks while the modal dialog is open, so it is started with invokeLater.
			SwingUtilities.invokeLater(gui::show);
			FractalWindowTest.waitFor(() -> frame.getOwnedWindows()[0].isVisible());
			JDialog shown = (JDialog) frame.getOwnedWindows()[0];
			// WINDOW_CLOSING is the event a title-bar close sends; closing this way must hide the
			// dialog and keep the same list object.
			SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
			assertFalse(shown.isVisible());
			assertSame(list, gui.getParameterList());
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
