package com.galmelin.monkeyfractal.base;

import java.util.HashMap;

/**
 * Stores parameters for a FractalPlugin.
 * <p>
 * Parameters are represented in a Map.
 */
public class ParameterList
{
	/**
	 * Names are unique keys, so setting an existing name replaces its value.
	 */
	private HashMap<String, Double> params = new HashMap<String, Double>();
	
	/**
	 * Returns the list of parameters in this ParameterList.
	 * @return String[]
	 */
	public String[] getParamNames()
	{
		String[] paramList = new String[this.params.size()];
		// HashMap key order is unspecified, so the order of names, and of toString output, can
		// vary.
		return params.keySet().toArray(paramList);
	}
	
	/**
	 * Sets a parameter.
	 * @param name parameter name
	 * @param value parameter value
	 */
	public void setParamValue(String name, double value)
	{
		params.put(name, new Double(value));
	}
	
	/**
	 * Gets a parameter value.
	 * @param name parameter name
	 * @return double parameter value
	 */
	public double getParamValue(String name)
	{
		Double value = params.get(name);
		// A name that is not present makes get return null, and unboxing it throws
		// NullPointerException.
		return (double)value;
	}
	
	/**
	 * Removes a parameter.
	 * @param name parameter name
	 */
	public void removeParameter(String name)
	{
		params.remove(name);
	}
	
	/**
	 * Returns the number of parameters in the ParameterList.
	 * @return int
	 */
	public int size()
	{
		return params.size();
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		String[] names = getParamNames();
		if (names != null)
		{
			for (int i = 0; i < names.length; ++i)
			{
				sb.append(names[i]);
				sb.append(":");
				sb.append(getParamValue(names[i]));
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
