package com.facebook.react.bridge;

/** Stand-in for React Native's bridge, whose runtime cannot run on a JVM. */
public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }
}
