package com.facebook.react.bridge;

/** Stand-in for React Native's bridge, whose runtime cannot run on a JVM. */
public interface WritableArray {
  void pushMap(WritableMap map);
}
