/*
 * Tests the whole window through its real Swing components, reading private FractalWindow fields
 * (mainFrame, fractalPlugin, fractalThreadManager, hardLock) by reflection. Each test calls open()
 * first, or main() in the start test, and @After disposes whatever frame was stored. Generation
 * runs off the event thread, so results are polled with waitFor and a 30 s limit. A new image or
 * buffer is recognised by object identity against the one held before the action. Component events
 * go through invokeAndWait so that listeners run on the event thread, while menu items that show
 * modal dialogs are clicked with invokeLater.
 */
package com.galmelin.monkeyfractal.gui;

import static org.junit.Assert.*;

import com.galmelin.monkeyfractal.base.ComplexRange;
import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalPlugin;
import com.galmelin.monkeyfractal.base.FractalThreadManager;
import com.galmelin.monkeyfractal.base.MonkeyFractal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the real FractalWindow as a user does: menu items, mouse events on the render panel and
 * the buttons of its modal dialogs. Needs a display (the README runs the tests under Xvfb).
 */
public class FractalWindowTest {
	private static final String MANDELBROT = "com.galmelin.monkeyfractal.plugin.MandelbrotPlugin";
	private static final String BASIC = "com.galmelin.monkeyfractal.gui.BasicRenderPanel";

	/**
	 * Set by open() or by the start test; frame stays null in tests that never build a window.
	 */
	private FractalWindow window;
	private JFrame frame;
	private RenderPanel panel;

	@After
	public void closeFrame() throws Exception {
		if (frame != null) {
			// Disposing on the event thread ends the frame and its dialogs before the next test
			// builds another window.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	@Test
	public void startShowsGeneratedImageProgressAndTime() throws Exception {
		// main does not return the window, so the frame is found afterwards by its title among the
		// visible frames.
		MonkeyFractal.main(new String[] {MANDELBROT, BASIC});
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && "MonkeyFractal".equals(f.getTitle())) {
				frame = (JFrame) f;
			}
		}
		assertNotNull(frame);
		panel = find(frame.getContentPane(), RenderPanel.class).get(0);
		BufferedImage image = (BufferedImage) awaitNewImage(null);
		// The corner pixel and the centre pixel differ, which shows the image is not one flat
		// colour.
		assertNotEquals(image.getRGB(0, 0), image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
		waitFor(() -> {
			List<String> texts = new ArrayList<>();
			for (JLabel label : find(frame.getContentPane(), JLabel.class)) {
				texts.add(label.getText());
			}
			return texts.contains("100.0%") && texts.stream().anyMatch(t -> t != null && t.matches("\\d+ms"));
		});
	}

	@Test
	public void wrongArgumentCountPrintsUsage() {
		// System.out is swapped for a buffer and restored in finally, so a failing call cannot
		// leave later output captured.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			MonkeyFractal.main(new String[0]);
			MonkeyFractal.main(new String[] {MANDELBROT});
		} finally {
			System.setOut(out);
		}
		String text = captured.toString();
		// split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
		// "Syntax:" occurrences: one usage text each for zero arguments and for one argument.
		assertEquals(2, text.split("Syntax:", -1).length - 1);
		assertTrue(text.contains("<fractal> - class name of a fractal plugin."));
	}

	@Test
	public void helpAboutShowsInfoAndLogo() throws Exception {
		open();
		JDialog about = openDialog("About", "Help About");
		List<String> texts = new ArrayList<>();
		for (JTextArea area : find(about.getContentPane(), JTextArea.class)) {
			texts.add(area.getText());
		}
		assertTrue(texts.contains(plugin().getHelpAboutInfo()));
		assertTrue(texts.contains(panel.getHelpAboutInfo()));
		ImageIcon logo = (ImageIcon) find(about.getContentPane(), JLabel.class).get(0).getIcon();
		// COMPLETE means the logo image was found and loaded, not just referenced.
		assertEquals(MediaTracker.COMPLETE, logo.getImageLoadStatus());
		press(about, "Close");
		assertFalse(about.isVisible());
	}

	@Test
	public void dragZoomsIntoTheRectangleAndClickDoesNothing() throws Exception {
		open();
		Image before = panel.getRenderImage();
		FractalBuffer buffer = manager().getFractalBuffer();
		// A press and release at the same pixel, (30,20), makes a zero-size rectangle. The buffer
		// and the lower real bound must stay unchanged. The 300 ms sleep gives any wrongly started
		// generation time to replace the buffer.
		mouse(MouseEvent.MOUSE_DRAGGED, 30, 20);
		mouse(MouseEvent.MOUSE_RELEASED, 30, 20);
		Thread.sleep(300);
		assertSame(buffer, manager().getFractalBuffer());
		assertEquals(-2.0, plugin().getComplexRange().getRealLowerBound(), 0.0);

		// Each axis of the starting range spans 3 units (real from -2.0, imaginary from -1.5), so
		// one pixel is 3 divided by the pixel count.
		double realStep = 3.0 / plugin().getParameterList().getParamValue("PixelWidth");
		double imagStep = 3.0 / plugin().getParameterList().getParamValue("PixelHeight");
		// The expected bounds come from pixels (30,20) and (80,60), ordered low to high. The
		// intermediate drag to (30,90) must leave no trace. For example, at 300 pixels wide the
		// real bounds would be -2 + 30·0.01 = -1.7 and -2 + 80·0.01 = -1.2.
		mouse(MouseEvent.MOUSE_DRAGGED, 80, 60);
		mouse(MouseEvent.MOUSE_DRAGGED, 30, 90);
		mouse(MouseEvent.MOUSE_RELEASED, 30, 20);
		awaitNewImage(before);
		ComplexRange range = plugin().getComplexRange();
		assertEquals(-2.0 + 30 * realStep, range.getRealLowerBound(), 1e-9);
		assertEquals(-2.0 + 80 * realStep, range.getRealUpperBound(), 1e-9);
		assertEquals(-1.5 + 20 * imagStep, range.getImaginaryLowerBound(), 1e-9);
		assertEquals(-1.5 + 60 * imagStep, range.getImaginaryUpperBound(), 1e-9);
		assertNotSame(buffer, manager().getFractalBuffer());
	}

	@Test
	public void resizeRegeneratesAtTheNewSize() throws Exception {
		open();
		Image before = panel.getRenderImage();
		int oldWidth = manager().getFractalBuffer().getWidth();
		// Shrinking the frame must produce a buffer sized exactly to the new panel, not to the old
		// frame.
		SwingUtilities.invokeAndWait(() -> frame.setSize(420, 380));
		awaitNewImage(before);
		FractalBuffer buffer = manager().getFractalBuffer();
		assertEquals(panel.getWidth(), buffer.getWidth());
		assertEquals(panel.getHeight(), buffer.getHeight());
		assertTrue(buffer.getWidth() < oldWidth);
	}

	@Test
	public void fractalParametersApplyOnOkAndStayOnCancel() throws Exception {
		open();
		Image before = panel.getRenderImage();
		editParameter("FractalPlugin Parameters", "MaxInterations", 60.0, "OK");
		awaitNewImage(before);
		assertEquals(60.0, plugin().getParameterList().getParamValue("MaxInterations"), 0.0);

		// Cancel must keep the very same list object, not only equal values.
		Object list = plugin().getParameterList();
		editParameter("FractalPlugin Parameters", "MaxInterations", 7.0, "Cancel");
		assertSame(list, plugin().getParameterList());
		assertEquals(60.0, plugin().getParameterList().getParamValue("MaxInterations"), 0.0);

		// The edit that Cancel left open is not committed by a later OK.
		press(openDialog("FractalPlugin Parameters", "Set Parameters"), "OK");
		assertEquals(60.0, plugin().getParameterList().getParamValue("MaxInterations"), 0.0);
	}

	@Test
	public void renderParametersReRenderWithoutRed() throws Exception {
		open();
		Image before = panel.getRenderImage();
		editParameter("RenderPanel Parameters", "RedEnabled", 0.0, "OK");
		BufferedImage image = (BufferedImage) awaitNewImage(before);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// Shifting right 16 and masking 0xFF extracts the red byte of the ARGB value.
				assertEquals(0, (image.getRGB(x, y) >> 16) & 0xFF);
			}
		}
	}

	@Test
	public void saveWritesTheRenderedImageInFourFormats() throws Exception {
		open();
		String[] formats = {"jpg", "bmp", "png", "gif"};
		for (String format : formats) {
			// Old files are deleted so that a run which writes nothing makes ImageIO.read return
			// null and the test fail, rather than pass on stale files.
			new File("output." + format).delete();
		}
		// The files are read as soon as the click returns, so Save must have written all four
		// within the menu action.
		SwingUtilities.invokeAndWait(() -> menuItem("Save").doClick());
		FractalBuffer buffer = manager().getFractalBuffer();
		for (String format : formats) {
			BufferedImage saved = ImageIO.read(new File("output." + format));
			assertEquals(buffer.getWidth(), saved.getWidth());
			assertEquals(buffer.getHeight(), saved.getHeight());
		}
		BufferedImage rendered = (BufferedImage) panel.getRenderImage();
		BufferedImage png = ImageIO.read(new File("output.png"));
		// Only PNG is compared pixel by pixel, sampling every 7th pixel, because JPEG is lossy and
		// GIF reduces colours to a palette.
		for (int y = 0; y < png.getHeight(); y += 7) {
			for (int x = 0; x < png.getWidth(); x += 7) {
				assertEquals(rendered.getRGB(x, y), png.getRGB(x, y));
			}
		}
	}

	/**
	 * Builds the window as MonkeyFractal does, with a low iteration cap, and waits for its first image
	 * and then for the window to be quiet.
	 */
	private void open() throws Exception {
		window = new FractalWindow();
		window.setFractalPluginClass(MANDELBROT);
		window.setRenderPanelClass(BASIC);
		// Lowering MaxInterations before show() makes the first generation short.
		plugin().getParameterList().setParamValue("MaxInterations", 200);
		// The frame is taken from the field before show() so panel lookups work once it is
		// visible.
		frame = (JFrame) field("mainFrame");
		panel = find(frame.getContentPane(), RenderPanel.class).get(0);
		SwingUtilities.invokeAndWait(window::show);
		awaitNewImage(null);
		awaitQuiet();
	}

	/**
	 * Waits until no generation runs and the image and buffer have stayed the same for half a second.
	 * The frame's last resize event from show() can come after the first generation ends and start a
	 * second one (a resize regenerates), whose image would otherwise replace the first during a test.
	 */
	private void awaitQuiet() throws Exception {
		// Each pass samples the image and buffer, sleeps 500 ms and compares them by identity; any
		// change, or hardLock being true, repeats the loop.
		long end = System.currentTimeMillis() + 30000;
		Image image;
		FractalBuffer buffer;
		do {
			assertTrue("timed out", System.currentTimeMillis() < end);
			image = panel.getRenderImage();
			buffer = manager().getFractalBuffer();
			Thread.sleep(500);
		} while ((Boolean) field("hardLock") || image != panel.getRenderImage() || buffer != manager().getFractalBuffer());
	}

	private Object field(String name) throws Exception {
		// setAccessible is needed because these fields are private to FractalWindow.
		Field field = FractalWindow.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(window);
	}

	private FractalPlugin plugin() throws Exception {
		return (FractalPlugin) field("fractalPlugin");
	}

	private FractalThreadManager manager() throws Exception {
		return (FractalThreadManager) field("fractalThreadManager");
	}

	/** Waits until the panel has rendered a fractal image (not the 150x20 placeholder) other than previous. */
	private Image awaitNewImage(Image previous) throws Exception {
		waitFor(() -> {
			Image image = panel.getRenderImage();
			// Requiring the panel's width also rejects an image left over from before a resize, so
			// after setSize this waits for an image at the new width.
			return image != null && image != previous && image.getWidth(null) == panel.getWidth();
		});
		return panel.getRenderImage();
	}

	/**
	 * Package-visible so RenderPanelTest can reuse it. It polls every 20 ms and fails with "timed
	 * out" after 30 s.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private void mouse(int id, int x, int y) throws Exception {
		// Built as a left-button event with BUTTON1_DOWN_MASK set, as a real drag would carry, and
		// dispatched on the event thread.
		MouseEvent event = new MouseEvent(panel, id, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(event));
	}

	private JMenuItem menuItem(String text) {
		// Searches only the direct items of each menu in menu bars inside the content pane;
		// submenus are not entered.
		for (JMenuBar bar : find(frame.getContentPane(), JMenuBar.class)) {
			for (int m = 0; m < bar.getMenuCount(); m++) {
				JMenu menu = bar.getMenu(m);
				for (int i = 0; i < menu.getItemCount(); i++) {
					if (menu.getItem(i).getText().equals(text)) {
						return menu.getItem(i);
					}
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Clicks a menu item that opens a modal dialog and returns the dialog once it shows. */
	private JDialog openDialog(String item, String title) throws Exception {
		// invokeLater is needed because doClick on a modal-dialog item blocks the event thread
		// until the dialog closes, and waiting for it here would never return.
		SwingUtilities.invokeLater(() -> menuItem(item).doClick());
		waitFor(() -> visibleDialog(title) != null);
		return visibleDialog(title);
	}

	private JDialog visibleDialog(String title) {
		for (Window w : frame.getOwnedWindows()) {
			if (w.isVisible() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/** Opens an Edit menu parameter dialog, types one value into its table and presses a button, as a user does without Enter. */
	private void editParameter(String item, String name, double value, String button) throws Exception {
		JDialog dialog = openDialog(item, "Set Parameters");
		// Both parameter dialogs share the title "Set Parameters", so the menu item text decides
		// which list is edited.
		JTable table = find(dialog.getContentPane(), JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(table.getValueAt(row, 0))) {
					// The editor is left open with new text and no stopCellEditing, so the pressed
					// button decides whether the pending edit is committed or dropped.
					table.editCellAt(row, 1);
					((JTextField) table.getEditorComponent()).setText(String.valueOf(value));
				}
			}
		});
		press(dialog, button);
	}

	private static void press(JDialog dialog, String text) throws Exception {
		// Buttons are matched by their text; an AssertionError follows if none matches.
		for (JButton button : find(dialog.getContentPane(), JButton.class)) {
			if (text.equals(button.getText())) {
				SwingUtilities.invokeAndWait(button::doClick);
				// The menu action that showed the modal dialog goes on once it hides; let it finish.
				SwingUtilities.invokeAndWait(() -> { });
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Depth-first in component order, recursing into every container, so get(0) returns the first
	 * match in that order.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
