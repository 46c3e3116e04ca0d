package com.elnetec;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app under Robolectric, on the stand-in servers of this machine, and prints what
 * its first screens show.
 */
public final class Start {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (System.getProperty("elnetec.host") == null) {
			System.setProperty("elnetec.host", "127.0.0.1");
		}
		Result result = JUnitCore.runClasses(StartRun.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
