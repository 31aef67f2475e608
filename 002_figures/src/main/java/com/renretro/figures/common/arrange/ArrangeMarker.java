/*
 * Empty marker class with no members beyond the interface it implements.
 */
package com.renretro.figures.common.arrange;

import com.renretro.model.common.util.Unobfuscated;

public class ArrangeMarker implements Unobfuscated {
}
