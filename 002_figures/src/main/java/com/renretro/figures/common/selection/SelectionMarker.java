package com.renretro.figures.common.selection;

import com.renretro.model.common.util.Unobfuscated;

/**
 * Empty class whose only content is the interface it implements.
 */
public class SelectionMarker implements Unobfuscated {

}
