/*
 * Empty type that implements a marker interface but does not extend Message.
 */
package com.renretro.figures.common.messages;

import com.renretro.model.common.util.Unobfuscated;

public class MarkerMessage
implements Unobfuscated {
}
