package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native's bridge, whose runtime cannot run on a JVM. */
public class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
  public String getString(String name) {
    return (String) get(name);
  }

  /**
   * Throws on a stored Double; React Native's JavaOnlyMap reads any Number.
   */
  public int getInt(String name) {
    return (Integer) get(name);
  }

  public boolean getBoolean(String name) {
    return (Boolean) get(name);
  }

  public boolean hasKey(String name) {
    return containsKey(name);
  }

  public void putString(String key, String value) {
    put(key, value);
  }

  public void putInt(String key, int value) {
    put(key, value);
  }

  public void putBoolean(String key, boolean value) {
    put(key, value);
  }
}
