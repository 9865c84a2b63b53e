/*
 * Keeps the most recent request cache keys for one request class so those pending RoboSpice
 * requests can all be cancelled and the list survives state saves through a Bundle.
 */
package com.alrenix.taxi.core.spice;

import android.os.Bundle;

import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;

public class SpiceRequestKeyCache<T> {

  private ArrayList<String> requestCacheKeys;
  private final Class<T> requestClass;
  /**
   * Built from both class names, so caches for different request classes do not overwrite each
   * other in one Bundle.
   */
  public final String KEY_CACHE_PERSISTENCE_KEY;

  public static final int DEFAULT_KEY_LIMIT = 10;
  private int keyLimit = DEFAULT_KEY_LIMIT;

  public SpiceRequestKeyCache(Class<T> requestClass) {
    this.requestClass = requestClass;
    requestCacheKeys = new ArrayList<String>();
    KEY_CACHE_PERSISTENCE_KEY = SpiceRequestKeyCache.class.getCanonicalName() + "_" + requestClass.getCanonicalName()
        + "KeyCachePersistence";
  }

  public void cancelAllRequests(SpiceManager spiceManager) {
    for (String key : requestCacheKeys) {
      spiceManager.cancel(requestClass, key);
    }
    // Cleared after cancelling, so later calls do not cancel the same keys again.
    requestCacheKeys.clear();
  }

  public void addKeyToCache(String key) {
    // Drops the oldest key when full: with the default limit of 10, adding an eleventh key removes
    // the first one.
    if (requestCacheKeys.size() == keyLimit) {
      requestCacheKeys.remove(0);
    }
    requestCacheKeys.add(key);
  }

  public void onSaveInstance(Bundle bundle) {
    bundle.putStringArrayList(KEY_CACHE_PERSISTENCE_KEY, requestCacheKeys);
  }

  public void onRestoreInstance(Bundle bundle) {
    ArrayList<String> bundledKeys = bundle.getStringArrayList(KEY_CACHE_PERSISTENCE_KEY);
    // A Bundle without this key leaves the current list unchanged.
    if (bundledKeys != null) {
      requestCacheKeys = bundle.getStringArrayList(KEY_CACHE_PERSISTENCE_KEY);
    }
  }

  public int getKeyLimit() {
    return keyLimit;
  }

  public void setKeyLimit(int keyLimit) {
    this.keyLimit = keyLimit;
  }

  public ArrayList<String> getRequestCacheKeys() {
    return requestCacheKeys;
  }
}
