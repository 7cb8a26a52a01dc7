/*
 * Every operation answers through a callback instead of a return value, so an implementation may
 * deliver its result later rather than during the call.
 */
package app.lock.access;

/**
 * Switches protection on or off, fetches the installed and the store version, and opens the
 * store page. The switch reports the requested state, and each version goes to its own callback.
 */
public interface AppRepository {
  interface ResultCallback {
    void onResult(boolean active);
  }

  interface VersionCallback {
    void onVersion(String version);
  }

  void fetchInstalledVersion(VersionCallback callback);

  void fetchStoreVersion(VersionCallback callback);

  void setProtection(boolean active, ResultCallback callback);

  void openStorePage();
}
