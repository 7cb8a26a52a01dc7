/*
 * Holds one mutable global switch, on by default.
 */
package app.lock;

public class FeatureFlags {
    public static boolean enabled = true;
}
