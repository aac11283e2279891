package com.briveto.lhjy.module.independent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * Test support: the crash library ends the app's process (Process.killProcess, then System.exit) once it has started its
 * error screen or the restart; in the test JVM that would end every test, so here the end of the process is only counted.
 * All else the library does runs as it is. Named in src/test/resources/robolectric.properties (one setting for all tests
 * keeps them in one Robolectric sandbox).
 */
@Implements(CustomActivityOnCrash.class)
public class ShadowCrashLibrary {
    public static int processEnds;

    @Implementation
    protected static void killCurrentProcess() {
        processEnds++;
    }
}
