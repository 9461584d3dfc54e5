package com.github.douglasjunior.bluetoothclassiclibrary;

import android.content.Context;

import java.util.UUID;

/** Replacement for the Bluetooth Classic serial-link library, which no registry here serves. */
public class BluetoothConfiguration {
  public Context context;
  public Class<? extends BluetoothService> bluetoothServiceClass;
  /** A chunk is passed on when this many bytes have come without a delimiter. */
  public int bufferSize;
  /** Ends a chunk and is not passed on. */
  public char characterDelimiter;
  public String deviceName;
  public boolean callListenersInMainThread;
  public UUID uuid;
}
