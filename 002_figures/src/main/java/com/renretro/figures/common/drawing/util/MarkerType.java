/*
 * Declares an empty class whose only feature is implementing the imported interface.
 */
package com.renretro.figures.common.drawing.util;

import com.renretro.model.common.util.Unobfuscated;

public class MarkerType implements Unobfuscated {}
