package com.renretro.figures.common.root;

import com.renretro.model.common.util.Unobfuscated;

public class RootMarker implements Unobfuscated {

}
