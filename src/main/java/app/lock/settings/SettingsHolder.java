/*
 * Empty class with no fields or methods.
 */
package app.lock.settings;

public class SettingsHolder {
}
