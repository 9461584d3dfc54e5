package com.facebook.react.bridge;

/** Stand-in for React Native's bridge, whose runtime cannot run on a JVM. */
public interface ReadableMap {
  String getString(String name);

  int getInt(String name);

  boolean getBoolean(String name);

  boolean hasKey(String name);
}
