/*
 * Checks, inside a real Felix framework, that the bundle's own Activator returns a BundleContext
 * from its static getContext only while the bundle is active: null before start, the bundle's own
 * context while active, and null again after stop.
 */
package com.renretro.figures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/** Starts a Felix framework, installs the packaged bundle jar and starts and stops it. */
public class ActivatorIT {

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	@Test
	public void activatorHoldsTheContextOnlyWhileActive() throws Exception {
		Map<String, String> config = new HashMap<>();
		// Storage goes in the temporary folder and is cleaned on first init, so no bundle from an
		// earlier run is present.
		config.put(Constants.FRAMEWORK_STORAGE, storage.getRoot().getAbsolutePath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// 004_common is not a bundle: the framework's class path serves Unobfuscated.
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.renretro.model.common.util");
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		try {
			File jar = new File(System.getProperty("bundle.jar"));
			Bundle bundle = framework.getBundleContext().installBundle(jar.toURI().toString());
			assertEquals("com.renretro.figures", bundle.getSymbolicName());

			// The bundle's own Activator class, not the one on the test's class path.
			Method getContext = bundle.loadClass("com.renretro.figures.Activator").getDeclaredMethod("getContext");
			// getContext is not accessible from this class, so reflection has to open it first.
			getContext.setAccessible(true);
			assertNull(getContext.invoke(null));

			bundle.start();
			assertEquals(Bundle.ACTIVE, bundle.getState());
			BundleContext context = (BundleContext) getContext.invoke(null);
			assertNotNull(context);
			assertSame(bundle, context.getBundle());
			// The context that getContext returns is the same object the framework hands the
			// bundle.
			assertSame(bundle.getBundleContext(), context);

			bundle.stop();
			assertEquals(Bundle.RESOLVED, bundle.getState());
			assertNull(getContext.invoke(null));
		} finally {
			// Stopping in finally shuts the framework down, waiting up to ten seconds, even when
			// an assertion fails.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
