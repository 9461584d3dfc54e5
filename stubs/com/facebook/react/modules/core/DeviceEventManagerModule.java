package com.facebook.react.modules.core;

/** Stand-in for React Native's bridge, whose runtime cannot run on a JVM. */
public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
