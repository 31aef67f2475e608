package com.renretro.figures.common.overlay;

import com.renretro.model.common.util.Unobfuscated;

public class OverlayMarker implements Unobfuscated {

}
