package app.lock.access;

/**
 * Fingerprint prompt. The outcome is reported as a boolean, and messages go through separate
 * callbacks.
 */
public interface FingerprintAuth {
  interface ResultCallback {
    void onResult(boolean success);
  }

  interface MessageCallback {
    void onMessage(String message);
  }

  void setErrorCallback(MessageCallback errorCallback);

  void setHelpCallback(MessageCallback helpCallback);

  void authenticate(boolean requestFallback, ResultCallback resultCallback);

  void cancel();
}
