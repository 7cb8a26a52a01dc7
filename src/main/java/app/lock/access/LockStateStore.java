/*
 * Persists per-package lock flags in a private shared preferences file, keyed by the lower-cased
 * name plus _lock, so names differing only in case share one flag. lock writes true and unlock
 * removes the key, both committed synchronously, so isLocked sees the change at once and reads
 * false for any name never locked or since unlocked.
 */
package app.lock.access;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.lock.PSApplication;

public class LockStateStore {
  private static LockStateStore instance;
  private volatile SharedPreferences prefs;

  private LockStateStore() {
    prefs = PSApplication.getContext()
        .getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
  }

  public static LockStateStore getInstance() {
    if (instance == null) instance = new LockStateStore();
    return instance;
  }

  public boolean isLocked(String key) {
    return prefs.getBoolean(key.toLowerCase() + "_lock", false);
  }

  @SuppressLint("ApplySharedPref")
  public void lock(String key) {
    Editor editor = prefs.edit();
    editor.putBoolean(key.toLowerCase() + "_lock", true).commit();
  }

  @SuppressLint("ApplySharedPref")
  public void unlock(String key) {
    Editor editor = prefs.edit();
    editor.remove(key.toLowerCase() + "_lock").commit();
  }
}
