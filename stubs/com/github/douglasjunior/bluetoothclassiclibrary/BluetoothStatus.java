package com.github.douglasjunior.bluetoothclassiclibrary;

/** Replacement for the Bluetooth Classic serial-link library, which no registry here serves. */
public enum BluetoothStatus {
  NONE, CONNECTING, CONNECTED
}
