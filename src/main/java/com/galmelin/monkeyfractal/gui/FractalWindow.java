/*
 * Hosts the main frame, with a menu bar, a status strip of percent and time labels, and a render
 * panel in the centre, and drives fractal generation. A plugin and a render panel are loaded by
 * class name, and show then starts the first run, so both must be set before it. Each run hands
 * the plugin to the FractalThreadManager and starts it on a new thread. The window observes the
 * manager and applies its messages on the event thread. The hardLock flag is set while a run is
 * going and cleared by the completion message; resizes, drag zooms and restarts do nothing while
 * it is set.
 */
package com.galmelin.monkeyfractal.gui;

import com.galmelin.monkeyfractal.base.FractalBuffer;
import com.galmelin.monkeyfractal.base.FractalPlugin;
import com.galmelin.monkeyfractal.base.FractalThreadManager;
import com.galmelin.monkeyfractal.base.UpdateMessage;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.BorderUIResource;

/**
 * com.galmelin.monkeyfractal.gui.FractalWindow
 *
 * The main windows of MonkeyFractal.
 */

public class FractalWindow implements Observer {
  private JFrame mainFrame = new JFrame();
  private HelpAboutWindow helpAboutBox = new HelpAboutWindow(mainFrame);
  private ParameterListGui fpParameterListGui = new ParameterListGui(mainFrame);
  private ParameterListGui rpParameterListGui = new ParameterListGui(mainFrame);
  private JPanel bottomPanel = new JPanel(new BorderLayout());
  private JLabel percentLabel = new JLabel();
  private JLabel timeLabel = new JLabel();
  private JMenuBar mainMenu = new JMenuBar();
  private JMenu fileMenu = new JMenu("File");
  private JMenuItem fileSaveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
  private JMenuItem fileExitMenuItem = new JMenuItem("Exit", KeyEvent.VK_X);
  private JMenu editMenu = new JMenu("Edit");
  private JMenuItem editFpParamMenuItem = new JMenuItem("FractalPlugin Parameters", KeyEvent.VK_F);
  private JMenuItem editRpParamMenuItem = new JMenuItem("RenderPanel Parameters", KeyEvent.VK_R);
  private JMenu helpMenu = new JMenu("Help");
  private JMenuItem helpAboutMenuItem = new JMenuItem("About", KeyEvent.VK_A);

  private FractalThreadManager fractalThreadManager = null;
  private FractalPlugin fractalPlugin = null;
  private RenderPanel renderPanel = null;
  /**
   * Where the current drag began; it is null between drags and is cleared on mouse release.
   */
  private Point mouseDragStart = null;

  /**
   * True while a run is in progress and before show. Starting true keeps resize events during
   * setup from starting a run. It is volatile because show may be called from a thread other than
   * the event thread that clears it.
   */
  private volatile boolean hardLock = true;

  public FractalWindow() {
    fractalThreadManager = new FractalThreadManager();
    fractalThreadManager.addObserver(this);

    percentLabel.setBorder(new BorderUIResource.BevelBorderUIResource(BevelBorder.LOWERED));
    timeLabel.setBorder(new BorderUIResource.BevelBorderUIResource(BevelBorder.LOWERED));
    bottomPanel.add(percentLabel, BorderLayout.EAST);
    bottomPanel.add(timeLabel, BorderLayout.WEST);

    fileMenu.setMnemonic(KeyEvent.VK_F);
    fileMenu.add(fileSaveMenuItem);
    fileMenu.add(fileExitMenuItem);

    editMenu.setMnemonic(KeyEvent.VK_E);
    editMenu.add(editFpParamMenuItem);
    editMenu.add(editRpParamMenuItem);

    helpMenu.setMnemonic(KeyEvent.VK_H);
    helpMenu.add(helpAboutMenuItem);

    mainMenu.add(fileMenu);
    mainMenu.add(editMenu);
    mainMenu.add(helpMenu);

    mainFrame.getContentPane().add(mainMenu, BorderLayout.NORTH);
    mainFrame.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

    addMenuEventListeners();

    mainFrame.addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent event) {
          shutDown();
        }
      }
    );

    mainFrame.addComponentListener(
      new ComponentAdapter() {
        // A resize during a run is dropped, not queued, so the image keeps the old size until
        // another trigger.
        public void componentResized(ComponentEvent event) {
          if(hardLock == false) {
            startFractal();
          }
        }
      }
    );
  }

  /**
   * Ends the JVM at once, including any generating thread; both window close and File > Exit come
   * here.
   */
  private void shutDown() {
    System.exit(0);
  }

  private void addMenuEventListeners() {
    fileSaveMenuItem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          saveFractal();
        }
      }
    );

    fileExitMenuItem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          shutDown();
        }
      }
    );

    editFpParamMenuItem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // The edited list is read back as soon as show returns, and a new run is requested.
          // startFractal does nothing if a run is still going, so the new values then wait for the
          // next trigger.
          fpParameterListGui.setParameterList(fractalPlugin.getParameterList());
          fpParameterListGui.show();
          fractalPlugin.setParameterList(fpParameterListGui.getParameterList());
          startFractal();
        }
      }
    );

    editRpParamMenuItem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Only the colouring changes, so the existing buffer is redrawn rather than regenerated.
          rpParameterListGui.setParameterList(renderPanel.getParameterList());
          rpParameterListGui.show();
          renderPanel.setParameterList(rpParameterListGui.getParameterList());
          renderPanel.enableForcedRender(); // Force a re-render with the new parameters.
          renderFractal();
        }
      }
    );

    helpAboutMenuItem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          helpAbout();
        }
      }
    );
  }

  /**
   * Wires the zoom gesture: dragging draws a rubber-band box, and releasing sets a new complex
   * range from that box. It is called for each newly loaded panel; nothing is attached when the
   * panel is null.
   */
  private void addRenderPanelEventListeners() {
    if(renderPanel != null) {
      renderPanel.addMouseMotionListener(
        new MouseMotionAdapter() {
          public void mouseDragged(MouseEvent event) {
            if(hardLock == false) {
              Point current = event.getPoint();

              if(mouseDragStart == null) {
                // The first drag event of a gesture fixes the anchor. It is the same object as
                // current, so the clamping below also moves the anchor into the panel.
                mouseDragStart = current;
              }

              // Clamps the pointer into the panel, since drag events keep arriving with
              // coordinates outside it; with width 500, x=620 becomes 499 and x=-30 becomes 0.
              if(current.getX() < 0) {
                current.x = 0;
              }
              if(current.getY() < 0) {
                current.y = 0;
              }
              if(current.getX() >= renderPanel.getWidth()) {
                current.x = renderPanel.getWidth()-1;
              }
              if(current.getY() >= renderPanel.getHeight()) {
                current.y = renderPanel.getHeight()-1;
              }

              // Orders the corners so the box runs from top-left to bottom-right whatever the drag
              // direction: anchor (300,200) with pointer (100,50) gives start (100,50) and end
              // (300,200).
              int mStartX = (int) Math.abs((mouseDragStart.getX() < current.getX())?mouseDragStart.getX():current.getX());
              int mStartY = (int) Math.abs((mouseDragStart.getY() < current.getY())?mouseDragStart.getY():current.getY());
              int mEndX = (int) Math.abs((mouseDragStart.getX() > current.getX())?mouseDragStart.getX():current.getX());
              int mEndY = (int) Math.abs((mouseDragStart.getY() > current.getY())?mouseDragStart.getY():current.getY());

              renderPanel.setRubberBandBox(new Point(mStartX, mStartY), new Point(mEndX, mEndY));
              renderPanel.repaint();
            }
          }
        }
      );

      renderPanel.addMouseListener(
        new MouseInputAdapter() {
          public void mouseReleased(MouseEvent event) {
            if(hardLock == false) {
              // A release with no prior drag, such as a plain click, does nothing because the
              // anchor is still null.
              if(mouseDragStart != null) {
                Point current = event.getPoint();

                if(current.getX() < 0) {
                  current.x = 0;
                }
                if(current.getY() < 0) {
                  current.y = 0;
                }
                if(current.getX() >= renderPanel.getWidth()) {
                  current.x = renderPanel.getWidth()-1;
                }
                if(current.getY() >= renderPanel.getHeight()) {
                  current.y = renderPanel.getHeight()-1;
                }

                int mStartX = (int) Math.abs((mouseDragStart.getX() < current.getX())?mouseDragStart.getX():current.getX());
                int mStartY = (int) Math.abs((mouseDragStart.getY() < current.getY())?mouseDragStart.getY():current.getY());
                int mEndX = (int) Math.abs((mouseDragStart.getX() > current.getX())?mouseDragStart.getX():current.getX());
                int mEndY = (int) Math.abs((mouseDragStart.getY() > current.getY())?mouseDragStart.getY():current.getY());
                int mWidth = mEndX - mStartX;
                int mHeight = mEndY - mStartY;

                // The box and anchor are cleared before zooming, so the next drag starts fresh and
                // the box is not drawn over the new image.
                renderPanel.setRubberBandBox(null, null);
                mouseDragStart = null;

                // A box with zero width or height, such as a drag along one axis, only repaints to
                // erase the box. Otherwise the rectangle, in panel pixels, goes to the plugin and
                // a new run starts.
                if(mWidth > 0 && mHeight > 0) {
                  fractalPlugin.setComplexRange(new Rectangle(mStartX, mStartY, mWidth, mHeight));
                  startFractal();
                } else {
                  renderPanel.repaint();
                }
              }
            }
          }
        }
      );
    }
  }

  /**
   * hardLock is set before the thread starts, so every other trigger is ignored until the
   * completion message clears it. The plugin is sized to the panel's current size, and each call
   * runs the same manager on a new Thread.
   */
  private void startFractal() {
    if(hardLock == false) {
      hardLock = true;
      fractalPlugin.setPixelDimensions(renderPanel.getSize());
      fractalThreadManager.setFractalPlugin(fractalPlugin);
      (new Thread(fractalThreadManager)).start();
    }
  }

  /**
   * Used for partial renders during a run and once at completion. It passes the manager's current
   * buffer and the plugin's range to the panel and asks for a repaint.
   */
  private void renderFractal() {
    renderPanel.setFractalBuffer(fractalThreadManager.getFractalBuffer());
    renderPanel.setComplexRange(fractalPlugin.getComplexRange());
    renderPanel.repaint();
  }

  /**
   * Copies the panel's rendered image, scaled to the buffer's size, into an RGB image. It writes
   * that image as JPEG, BMP, PNG and GIF to fixed names in the working directory, replacing files
   * with those names. Nothing happens when no buffer exists yet.
   */
  private void saveFractal() {
    BufferedImage bimage = null;
    Graphics graphics = null;

    FractalBuffer buffer = fractalThreadManager.getFractalBuffer();

    if(buffer != null) {
      bimage = new BufferedImage(buffer.getWidth(), buffer.getHeight(), BufferedImage.TYPE_INT_RGB);
      graphics = bimage.createGraphics();
      graphics.drawImage(renderPanel.getRenderImage(),
                         0,
                         0, buffer.getWidth(),
                         buffer.getHeight(), mainFrame);

      try {
        String formats[] = ImageIO.getWriterFormatNames();
        String exts[] = ImageIO.getWriterFileSuffixes();
        for(int i=0; i < formats.length; i++) {System.out.println("Format: " + formats[i]);}
        for(int i=0; i < exts.length; i++) {System.out.println("Ext: " + exts[i]);}

        // An IOException from any write skips the remaining writes and shows a single error
        // dialog.
        ImageIO.write(bimage, "jpg", new File("output.jpg"));
        ImageIO.write(bimage, "bmp", new File("output.bmp"));
        ImageIO.write(bimage, "png", new File("output.png"));
        ImageIO.write(bimage, "gif", new File("output.gif"));
      } catch (IOException ex) {
        System.out.println("Failed to Save Fractal Image.");
        JOptionPane.showMessageDialog(mainFrame, "Failed to Save Fractal Image.", "Save", JOptionPane.ERROR_MESSAGE);
      }

    }
  }

  /**
   * Fills only the sections whose plugin or panel is loaded, then shows the modal dialog, which
   * blocks here until it closes.
   */
  private void helpAbout() {
    if(fractalPlugin != null) {
      helpAboutBox.setFractalPluginInfo(fractalPlugin.getHelpAboutInfo());
    }
    if(renderPanel != null) {
      helpAboutBox.setRenderPanelInfo(renderPanel.getHelpAboutInfo());
    }
    helpAboutBox.show();
  }

  private void updatePercent(String percent) {
    percentLabel.setText(percent);
  }

  private void updateTime(String time) {
    timeLabel.setText(time);
  }

  /**
   * Creates the plugin by reflection from the trimmed class name, which needs a public no-argument
   * constructor, then resets its parameters. On a caught failure the error is printed and any
   * previous plugin stays in use.
   */
  public void setFractalPluginClass(String className) {
    try {
      fractalPlugin = (FractalPlugin) Class.forName(className.trim()).newInstance();
      fractalPlugin.resetParameterList();
    } catch(ClassNotFoundException ex) {
      System.out.println("Failed to Assign Fractal Plugin.");
      ex.printStackTrace();
    } catch(InstantiationException ex) {
      System.out.println("Failed to Assign Fractal Plugin.");
      ex.printStackTrace();
    } catch(IllegalAccessException ex) {
      System.out.println("Failed to Assign Fractal Plugin.");
      ex.printStackTrace();
    }
  }

  /**
   * Swaps the centre component: any current panel is removed and the layout revalidated first.
   * Then the new panel is created by reflection, added, and given the zoom listeners.
   */
  public void setRenderPanelClass(String className) {
    try {
      if(renderPanel != null) {
        mainFrame.getContentPane().remove(renderPanel);
        mainFrame.getContentPane().validate();
      }
      renderPanel = (RenderPanel) Class.forName(className.trim()).newInstance();
      mainFrame.getContentPane().add(renderPanel, BorderLayout.CENTER);
      addRenderPanelEventListeners();
    } catch(ClassNotFoundException ex) {
      System.out.println("Failed to Assign Render Panel.");
      ex.printStackTrace();
    } catch(InstantiationException ex) {
      System.out.println("Failed to Assign Render Panel.");
      ex.printStackTrace();
    } catch(IllegalAccessException ex) {
      System.out.println("Failed to Assign Render Panel.");
      ex.printStackTrace();
    }
  }

  public void update(Observable obs, Object arg) {
    // Runs on the manager's thread; the cast expects every message argument to be an
    // UpdateMessage.
    UpdateMessage msg = (UpdateMessage) arg;
    // Messages come from the generating thread; the window is changed on the event thread.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          switch(msg.getType()) {
            case UpdateMessage.UPDATE_PERCENT_GENERATED:
              updatePercent(msg.getData());
              break;
            case UpdateMessage.UPDATE_GENERATION_TIME:
              updateTime(msg.getData());
              break;
            case UpdateMessage.UPDATE_FRACTAL_COMPLETE:
              hardLock = false; // Do not break, the finished fractal is rendered below.
            case UpdateMessage.UPDATE_REQUEST_PARTIAL_RENDER:
              renderFractal();
              break;
          }
        }
      }
    );
  }

  /**
   * Places a fixed 500 by 500 frame at the screen origin, then clears hardLock and starts the
   * first run, which uses the plugin and panel set earlier.
   */
  public void show() {
    mainFrame.setLocation(new Point(0, 0));
    mainFrame.setSize(500, 500);
    mainFrame.setTitle("MonkeyFractal");
    mainFrame.setVisible(true);
    hardLock = false;
    startFractal();
  }

  public void hide() {
    // Only hides the frame; a running generation carries on.
    mainFrame.setVisible(false);
  }
}
