/*
 * Builds a modal about dialog once and reuses it. It holds an image at the top, three read-only
 * text sections for program, fractal plugin and render panel info stacked in a three-row grid, and
 * a Close button that only hides the dialog. Callers fill the plugin and panel texts through the
 * two setters. show then centres the dialog on its parent and blocks until the dialog is hidden.
 */
package com.galmelin.monkeyfractal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * com.galmelin.monkeyfractal.gui.HelpAboutWindow
 *
 * Shows program information to user and
 * provide copyright acknowlegement.
 */

public class HelpAboutWindow {
  private Frame parentFrame = null;
  private JDialog helpAboutDialog = null;

  /**
   * Relative path, resolved against the process's working directory rather than the classpath.
   */
  private ImageIcon imageIcon = new ImageIcon("../resource/image/monkeyfractal.gif");
  private JLabel imageLabel = new JLabel(imageIcon);

  private Document progDoc = new DefaultStyledDocument();
  /**
   * Each area is backed by its own document and asks for 5 rows by 20 columns; the scroll pane
   * handles longer text.
   */
  private JTextArea progArea = new JTextArea(progDoc, "", 5, 20);
  private JScrollPane progScroll = new JScrollPane(progArea);

  private Document fractalDoc = new DefaultStyledDocument();
  private JTextArea fractalArea = new JTextArea(fractalDoc, "", 5, 20);
  private JScrollPane fractalScroll = new JScrollPane(fractalArea);

  private Document renderDoc = new DefaultStyledDocument();
  private JTextArea renderArea = new JTextArea(renderDoc, "", 5, 20);
  private JScrollPane renderScroll = new JScrollPane(renderArea);

  private JPanel progInfoPanel = new JPanel(new BorderLayout());
  private JPanel fractalInfoPanel = new JPanel(new BorderLayout());
  private JPanel renderInfoPanel = new JPanel(new BorderLayout());
  private JPanel centerPanel = new JPanel(new GridLayout(3, 1));
  private JButton closeButton = new JButton("Close");

  public HelpAboutWindow(JFrame parent) {
    parentFrame = parent;

    // Modal, so setVisible(true) in show does not return until the dialog is hidden.
    helpAboutDialog = new JDialog(parentFrame, "Help About", true); // Make Modal.

    imageLabel.setOpaque(false);
    imageLabel.setBackground(Color.white);
    imageLabel.setForeground(Color.white);

    // Read-only: the areas only display text set in code.
    progArea.setEditable(false);
    fractalArea.setEditable(false);
    renderArea.setEditable(false);

    progArea.setText("MonkeyFractal v0.05\n(c)2008 Acme Labs\nBy: Alex Doe\nAll Rights Reserved");

    progInfoPanel.add(new JLabel("Program Info:"), BorderLayout.NORTH);
    progInfoPanel.add(progScroll, BorderLayout.CENTER);

    fractalInfoPanel.add(new JLabel("Fractal Plugin Info:"), BorderLayout.NORTH);
    fractalInfoPanel.add(fractalScroll, BorderLayout.CENTER);

    renderInfoPanel.add(new JLabel("Render Panel Info:"), BorderLayout.NORTH);
    renderInfoPanel.add(renderScroll, BorderLayout.CENTER);

    centerPanel.add(progInfoPanel);
    centerPanel.add(fractalInfoPanel);
    centerPanel.add(renderInfoPanel);

    helpAboutDialog.getContentPane().add(imageLabel, BorderLayout.NORTH);
    helpAboutDialog.getContentPane().add(centerPanel, BorderLayout.CENTER);
    // The Close button sits in a flow panel so it keeps its natural size instead of spanning the
    // south edge.
    helpAboutDialog.getContentPane().add(buildFlowPanel(closeButton), BorderLayout.SOUTH);

    closeButton.addActionListener(
      new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            helpAboutDialog.setVisible(false);
          }
      }
    );
  }

  private JPanel buildFlowPanel(Component comp) {
    JPanel panel = new JPanel(new FlowLayout());
    panel.add(comp);

    return panel;
  }

  private JPanel buildFlowLabel(String txt) {
    JPanel panel = new JPanel(new FlowLayout());
    JLabel label = new JLabel(txt);
    label.setFont(new Font("SansSerif", Font.PLAIN, 9));
    label.setPreferredSize(new Dimension(280, 9));
    panel.add(label);

    return panel;
  }

  /**
   * Centres a fixed 300 by 520 dialog on the parent and raises negative coordinates to 0. A parent
   * at (0,0) sized 500 by 500 gives (250-150, 250-260) = (100,-10), so the dialog is shown at
   * (100,0).
   */
  public void show() {
    Dimension size = parentFrame.getSize();
    Point loc = parentFrame.getLocation();
    Dimension winSize = new Dimension(300, 520);
    Point winPoint = new Point((loc.x + (size.width/2))-(winSize.width/2),
                               (loc.y + (size.height/2))-(winSize.height/2));

    if(winPoint.x < 0) {
      winPoint.x = 0;
    }
    if(winPoint.y < 0) {
      winPoint.y = 0;
    }

    helpAboutDialog.setLocation(winPoint);
    helpAboutDialog.setSize(winSize);
    helpAboutDialog.setVisible(true);
  }

  public void setFractalPluginInfo(String info) {
    // Moving the caret to 0 scrolls the area back to the first line after its text is replaced.
    fractalArea.setText(info);
    fractalArea.setCaretPosition(0);
  }

  public void setRenderPanelInfo(String info) {
    renderArea.setText(info);
    renderArea.setCaretPosition(0);
  }
}
