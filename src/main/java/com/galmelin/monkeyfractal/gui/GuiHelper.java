/*
 * Static helpers that wrap a single component in its own FlowLayout panel, so it keeps its
 * preferred size inside a layout that would otherwise stretch it.
 */
package com.galmelin.monkeyfractal.gui;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * com.galmelin.monkeyfractal.gui.GuiHelper
 *
 * Makes GUI making easier :)
 */

public class GuiHelper {
  public GuiHelper() {}

  public static JPanel flowWrapper(Component comp) {
    JPanel panel = new JPanel(new FlowLayout());
    panel.add(comp);
    return panel;
  }

  /**
   * align takes a FlowLayout constant such as FlowLayout.LEFT; the other form uses FlowLayout's
   * default centring.
   */
  public static JPanel flowWrapper(int align, Component comp) {
    JPanel panel = new JPanel(new FlowLayout(align));
    panel.add(comp);
    return panel;
  }
}
