package com.renretro.filters.common.display;

import com.renretro.model.common.util.PrimitiveRGB;

/**
 * Font style for text lines: color, text effects
 * and a "bias" setting that lets elements of the same type have the same
 * starting style, but the absolute size can differ somewhat
 *
 */
public class TextStyle {

	/**
	 * Each constant carries a signed size offset in steps of two from NORMAL at 0, e.g. SMALLER is
	 * -2 and LARGEST is +4.
	 */
	public enum Bias {
		SMALLEST(-4), SMALLER(-2), NORMAL(0), LARGER(2), LARGEST(4);
		public final int offset;
		private Bias(int offset) {
			this.offset = offset;
		}
	}
	
	public final PrimitiveRGB color;
	
	public final boolean bold;
	
	public final boolean italic;
	
	public final Bias bias;

	public TextStyle(Bias bias, boolean bold, boolean italic, PrimitiveRGB color) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.bias = bias;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bias == null) ? 0 : bias.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (bold ? 1231 : 1237);
		result = prime * result + ((color == null) ? 0 : color.hashCode());
		result = prime * result + (italic ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof TextStyle))
			return false;
		TextStyle that = (TextStyle) other;
		if (this.bold != that.bold)
			return false;
		if (this.italic != that.italic)
			return false;
		// Enum constants are singletons, so identity comparison is enough.
		if (this.bias != that.bias)
			return false;
		// Requires a non-null color: compared with a different instance, a null color throws
		// NullPointerException here.
		return this.color.equals(that.color);
	}
}
