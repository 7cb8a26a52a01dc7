/*
 * Holds a fixed set of package names: this app's own, read from PSApplication's context when the
 * class first loads, plus three hard-coded others.
 */
package app.lock.access;

import app.lock.PSApplication;

import java.util.Arrays;
import java.util.HashSet;

public class KnownApps {
    public static HashSet<String> knownPackages = new HashSet<>(Arrays.asList(
            PSApplication.getContext().getPackageName(), // This app
            "mobileshield.antivirus",
            "shieldsoftdev.litecleaner",
            "privacy.shield"
    ));
}
