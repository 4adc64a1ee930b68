package com.galmelin.monkeyfractal.base;

/**
 * Message passed to observers. The type selects the meaning of the optional data string.
 */
public class UpdateMessage
{
	/** Nothing to do. */
	public static final int UPDATE_NONE = 0;

	/** Update the message with the percent complete. */
	public static final int UPDATE_PERCENT_GENERATED = 1;
	
	/** Update the message with the time it took to generate the fractal. */
	public static final int UPDATE_GENERATION_TIME = 2;
	
	/** The fractal generation is complete. */
	public static final int UPDATE_FRACTAL_COMPLETE = 3;

	/** Render a part (or all) of the fractal immediately. */
	public static final int UPDATE_REQUEST_PARTIAL_RENDER = 4;

	/** A worker has completed its part of the fractal; the data is the worker id. */
	public static final int UPDATE_PARTIAL_WORK_COMPLETE = 100;

	private int messageType = UPDATE_NONE;
	private String data = null;
	
	public UpdateMessage(int messageType)
	{
		this.messageType = messageType;
		// Messages built without data return null from getData.
		this.data = null;
	}
	
	public UpdateMessage(int messageType, String data)
	{
		this.messageType = messageType;
		this.data = data;
	}

	public int getType()
	{
		return this.messageType;
	}
	
	public String getData()
	{
		return this.data;
	}
}
