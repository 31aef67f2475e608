package com.renretro.figures.common.boxes;

import com.renretro.model.common.util.Unobfuscated;

/**
 * Empty marker type.
 */
public class BoxMarker implements Unobfuscated
{
}
