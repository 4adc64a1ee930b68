package com.galmelin.monkeyfractal.base;

import java.util.Observable;

/**
 * Manager that runs a FractalPlugin and reports its progress to observers.
 */
public class FractalThreadManager extends Observable implements Runnable
{
	/** 
	 * The plugin for this FractalThreadManager. 
	 */
	private FractalPlugin fp = null;

	/** 
	 * The result of the fractal generation. 
	 */
	private FractalBuffer fb = null;

	/**
	 * Creates an empty FractalThreadManager.
	 * <p>
	 * NOTE: The fractal plugin MUST be set before running 
	 *       the manager.
	 */
	public FractalThreadManager()
	{
	}

	/**
	 * Creates a FractalThreadManager and initializes it with the plugin.
	 * @param fp the plugin to run
	 */
	public FractalThreadManager(FractalPlugin fp)
	{
		this.setFractalPlugin(fp);
	}
	
	/**
	 * Sets the plugin for this FractalThreadManager.
	 * @param fp the plugin to run
	 */	
	public void setFractalPlugin(FractalPlugin fp)
	{
		this.fp = fp;
	}
	
	/**
	 * Generates the fractal.
	 * <p>
	 * The fractal will use parameters from the ParameterList.
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// With no plugin set, run returns without sending any message.
		if (fp != null)
		{
			sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_PERCENT_GENERATED, "0.00%"));			
			// The thread manager is set before generation so the plugin can send progress updates
			// while generateFractal runs.
			fp.setThreadManager(this);
			fb = fp.generateFractal();
			
			// Task is complete
			sendUpdate(new UpdateMessage(UpdateMessage.UPDATE_FRACTAL_COMPLETE));
		}
	}

	public void sendUpdate(UpdateMessage msg)
	{
		setChanged();
		notifyObservers(msg);
	}

	/**
	 * Returns null until run has finished a generation.
	 */
	public FractalBuffer getFractalBuffer()
	{
		return fb;
	}
}
