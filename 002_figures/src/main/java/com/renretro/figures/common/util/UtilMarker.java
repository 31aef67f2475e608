/*
 * Empty class whose only content is the interface it implements.
 */
package com.renretro.figures.common.util;

import com.renretro.model.common.util.Unobfuscated;

public class UtilMarker implements Unobfuscated {

}
