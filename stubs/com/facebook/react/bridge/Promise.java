package com.facebook.react.bridge;

/** Stand-in for React Native's bridge, whose runtime cannot run on a JVM. */
public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(Throwable throwable);
}
