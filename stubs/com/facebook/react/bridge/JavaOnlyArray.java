package com.facebook.react.bridge;

import java.util.ArrayList;

/** Stand-in for React Native's bridge, whose runtime cannot run on a JVM. */
public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
  public void pushMap(WritableMap map) {
    add(map);
  }
}
