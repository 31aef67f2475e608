package com.renretro.figures.common.route;

import com.renretro.model.common.util.Unobfuscated;

public class RouteMarker implements Unobfuscated {

}
