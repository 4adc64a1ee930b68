package com.galmelin.monkeyfractal.base;

/**
 * Thrown when an unknown parameter is used in the ParameterList for a 
 * fractal plugin.
 */
public class ParameterNotFoundException extends Exception
{
}
