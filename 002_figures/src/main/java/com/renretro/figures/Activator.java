/*
 * Keeps the OSGi bundle context in a static field from start until stop, so package code can reach
 * it through getContext, which returns null outside that span.
 */
package com.renretro.figures;

import com.renretro.model.common.util.Unobfuscated;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator implements Unobfuscated, BundleActivator {
    private static BundleContext bundleContext;

    public void start(BundleContext context) throws Exception {
        Activator.bundleContext = context;
    }

    public void stop(BundleContext context) throws Exception {
        Activator.bundleContext = null;
    }

    static BundleContext getContext() {
        return bundleContext;
    }
}
