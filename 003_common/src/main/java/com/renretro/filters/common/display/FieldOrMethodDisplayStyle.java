package com.renretro.filters.common.display;

import com.renretro.model.common.util.PrimitiveRGB;

/**
 * Text styles for field and method lines (names and type information), plus a
 * cue for what kind of imagery to place in the class diagram for this
 * field/method (which artist class to use, and potentially how it is to be
 * configured). At the moment we map everything to one value.
 * 
 */
public class FieldOrMethodDisplayStyle {

	/**
	 * Default style: type text in italic dark blue, names and other text in plain black, all at
	 * NORMAL size.
	 */
	public FieldOrMethodDisplayStyle() {
		this.typeTextStyle = new TextStyle(TextStyle.Bias.NORMAL, false, true, new PrimitiveRGB("#3e3e91"));
		this.nameTextStyle = new TextStyle(TextStyle.Bias.NORMAL, false, false, new PrimitiveRGB(0, 0, 0));
		// Other text shares the name style instance, so both always render alike.
		this.otherTextStyle = nameTextStyle;
	}
	
	/**
	 * The caller's settings apply to names and other text only. Type text stays italic, non-bold
	 * dark blue, but takes the same bias. E.g. (LARGER, true, false, red) gives bold red names and
	 * italic blue LARGER type text.
	 */
	public FieldOrMethodDisplayStyle(TextStyle.Bias bias, boolean  bold, boolean italic, PrimitiveRGB color) {
		TextStyle baseTextStyle = new TextStyle(bias, bold, italic, color);
		this.nameTextStyle = baseTextStyle;
		this.typeTextStyle = new TextStyle(bias, false, true, new PrimitiveRGB("#3e3e91"));
		this.otherTextStyle = baseTextStyle;
	}

	public final TextStyle nameTextStyle;

	public final TextStyle typeTextStyle;

	public final TextStyle otherTextStyle;
	
	/**
	 * Every instance reports the same image name, whatever its text styles.
	 */
	public String getImageName() {
		return "fieldOrMethodDisplayStyle";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((nameTextStyle == null) ? 0 : nameTextStyle.hashCode());
		result = prime * result + ((otherTextStyle == null) ? 0 : otherTextStyle.hashCode());
		result = prime * result + ((typeTextStyle == null) ? 0 : typeTextStyle.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof FieldOrMethodDisplayStyle))
			return false;
		FieldOrMethodDisplayStyle that = (FieldOrMethodDisplayStyle) other;
		// Both constructors always set all three styles, so these fields are never null here.
		if (!this.nameTextStyle.equals(that.nameTextStyle))
			return false;
		if (!this.typeTextStyle.equals(that.typeTextStyle))
			return false;
		if (!this.otherTextStyle.equals(that.otherTextStyle))
			return false;
		return true;
	}
}
