package com.renretro.model.common.util;

import java.io.Serializable;

/**
 * An immutable RGB colour, each component from 0 to 255.
 */
public class PrimitiveRGB implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final PrimitiveRGB WHITE = new PrimitiveRGB(255, 255, 255);

	private final int red;
	private final int green;
	private final int blue;

	public PrimitiveRGB(int red, int green, int blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * @param hex a colour in the form "#rrggbb", in either case
	 */
	public PrimitiveRGB(String hex)
	{
		this(Integer.parseInt(hex.substring(1, 3), 16), Integer.parseInt(hex.substring(3, 5), 16),
				Integer.parseInt(hex.substring(5, 7), 16));
	}

	/**
	 * @return the colour in the form "rgb(r,g,b)", as CSS and the canvas accept it
	 */
	public String toCSSString()
	{
		return "rgb(" + red + "," + green + "," + blue + ")";
	}

	@Override
	public int hashCode()
	{
		return (red << 16) | (green << 8) | blue;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof PrimitiveRGB))
		{
			return false;
		}
		PrimitiveRGB that = (PrimitiveRGB) other;
		return red == that.red && green == that.green && blue == that.blue;
	}
}
