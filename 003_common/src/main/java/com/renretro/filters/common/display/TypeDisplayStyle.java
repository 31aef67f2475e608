package com.renretro.filters.common.display;

import com.renretro.model.common.util.PrimitiveRGB;

/**
 * Detailed cues for how to display a regular type, such as text style and objects
 * themselves. We start with fixed text styles and objects; as more complexity is
 * needed (like "make all classes in this package featuring a constructor goldenrod")
 * we extend in scripting language as needed.
 * 
 */
public class TypeDisplayStyle {

	/**
	 * Regular type: the caller's border and member background colors, white text, the name at
	 * LARGEST and other text at NORMAL.
	 */
	public TypeDisplayStyle(PrimitiveRGB borderColor, PrimitiveRGB backgroundColor) {
		this.ghost = false;
		this.borderColor = borderColor;
		this.membersBackgroundColor = backgroundColor;
		this.nameTextStyle = new TextStyle(TextStyle.Bias.LARGEST, false, false, PrimitiveRGB.WHITE);
		this.otherTextStyle = new TextStyle(TextStyle.Bias.NORMAL, false, false, PrimitiveRGB.WHITE);
	}
	
	/**
	 * Ghost type: light grey border, white member background, and grey text one bias step below a
	 * regular type (LARGER instead of LARGEST, SMALLER instead of NORMAL).
	 */
	public TypeDisplayStyle() {
		this.ghost = true;
		this.borderColor = new PrimitiveRGB(240, 240, 240); // very light grey
		this.membersBackgroundColor = PrimitiveRGB.WHITE;
		this.nameTextStyle = new TextStyle(TextStyle.Bias.LARGER, false,  false, new PrimitiveRGB(140, 140, 140));
		this.otherTextStyle = new TextStyle(TextStyle.Bias.SMALLER, false,  false, new PrimitiveRGB(140, 140, 140));
	}

	/**
	 * Color of borders and lines. Anything that's not a framed text element,
	 * as handled by {@link #nameTextStyle}, {@link #otherTextStyle} and
	 * {@link #membersBackgroundColor}. 
	 * The {@link #ghost} property does not influence this.
	 */
	public final PrimitiveRGB borderColor;
	
	/**
	 * Color of background behind the box that contains the type's members
	 */
	public final PrimitiveRGB membersBackgroundColor;
	
	/**
	 * Style for the type's name; text other than the name uses otherTextStyle.
	 */
	public final TextStyle nameTextStyle;
	
	public final TextStyle otherTextStyle;
	
	/**
	 * True if this display style represents a "ghost element", typically
	 * one that's not explicitly in the model but rather incidental like
	 * an inferred supertype.
	 */
	public final boolean ghost;
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((borderColor == null) ? 0 : borderColor.hashCode());
		result = prime * result + (ghost ? 1231 : 1237);
		result = prime * result + ((membersBackgroundColor == null) ? 0 : membersBackgroundColor.hashCode());
		result = prime * result + ((nameTextStyle == null) ? 0 : nameTextStyle.hashCode());
		result = prime * result + ((otherTextStyle == null) ? 0 : otherTextStyle.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (other == null) return false;
		if (! (other instanceof TypeDisplayStyle)) return false;
		TypeDisplayStyle that = (TypeDisplayStyle) other;
		if (! this.borderColor.equals(that.borderColor)) return false;
		if (! this.membersBackgroundColor.equals(that.membersBackgroundColor)) return false;
		if (this.ghost != that.ghost) return false;
		if (! this.nameTextStyle.equals(that.nameTextStyle)) return false;
		if (! this.otherTextStyle.equals(that.otherTextStyle)) return false;
		return true;
	}
}
