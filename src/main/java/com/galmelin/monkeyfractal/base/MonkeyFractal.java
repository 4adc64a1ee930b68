package com.galmelin.monkeyfractal.base;

import com.galmelin.monkeyfractal.gui.FractalWindow;

/**
 * Creates a GUI window that handles a fractal plugin and 
 * display the fractal in rendering panel.
 * <p>
 * The fractal plugin and render panel class names are given
 * on the command line.
 */
public class MonkeyFractal
{
	public static void main(String[] args)
	{
		// Exactly two arguments are required: the fractal plugin class name and then the render
		// panel class name. Any other count prints the usage text.
		if (args.length == 2)
		{
			FractalWindow fw = new FractalWindow();
			fw.setFractalPluginClass(args[0]);
			fw.setRenderPanelClass(args[1]);
			fw.show();
		}
		else
		{
			System.out.println("Syntax:");
			System.out.println("java -cp . com.galmelin.monkeyfractal.base.MonkeyFractal <fractal> <render>\n");
			System.out.println("<fractal> - class name of a fractal plugin.");
			System.out.println("<render>  - class name of a render panel.");
		}
	}
}
