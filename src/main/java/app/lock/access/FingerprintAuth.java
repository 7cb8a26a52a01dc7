package app.lock.access;

/**
 * Switches protection on or off, fetches the installed and the store version, and opens the
 * store page. The switch reports the requested state, and each version goes to its own callback.
 */
public interface FingerprintAuth {
  interface ResultCallback {
    void onResult(boolean active);
  }

  interface MessageCallback {
    void onMessage(String version);
  }

  void setErrorCallback(MessageCallback callback);

  void setHelpCallback(MessageCallback callback);

  void authenticate(boolean active, ResultCallback callback);

  void cancel();
}
