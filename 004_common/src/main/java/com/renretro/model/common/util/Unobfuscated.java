package com.renretro.model.common.util;

/**
 * Marker for objects whose class and method names are to be kept unobfuscated, in order that
 * their names can be identified at run-time.
 */
public interface Unobfuscated
{
}
