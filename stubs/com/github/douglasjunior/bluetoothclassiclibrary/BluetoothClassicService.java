package com.github.douglasjunior.bluetoothclassiclibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Replacement for the Bluetooth Classic serial-link library, which no registry here serves. */
public class BluetoothClassicService extends BluetoothService {
  private BluetoothSocket socket;

  public BluetoothClassicService(BluetoothConfiguration configuration) {
    super(configuration);
  }

  /** Opens an RFCOMM link to the device on a worker thread, which then reads it. */
  @Override
  public void connect(BluetoothDevice device) {
    updateStatus(BluetoothStatus.CONNECTING);
    new Thread(() -> {
      BluetoothSocket connecting = null;
      try {
        connecting = device.createRfcommSocketToServiceRecord(configuration.uuid);
        connecting.connect();
      } catch (IOException e) {
        close(connecting);
        notifyCallback(callback -> callback.onDeviceFailedConnect(device));
        updateStatus(BluetoothStatus.NONE);
        return;
      }
      synchronized (this) {
        socket = connecting;
      }
      updateStatus(BluetoothStatus.CONNECTED);
      notifyCallback(callback -> callback.onDeviceConnected(device));
      read(connecting, device);
    }).start();
  }

  /** Passes on each chunk that ends at the delimiter or fills bufferSize, until the link ends. */
  private void read(BluetoothSocket connected, BluetoothDevice device) {
    ByteArrayOutputStream chunk = new ByteArrayOutputStream();
    try {
      InputStream in = connected.getInputStream();
      for (int b; (b = in.read()) != -1; ) {
        if (b != configuration.characterDelimiter) chunk.write(b);
        if (b == configuration.characterDelimiter || chunk.size() >= configuration.bufferSize) {
          byte[] data = chunk.toByteArray();
          chunk.reset();
          notifyCallback(callback -> callback.onDataRead(data, data.length));
        }
      }
    } catch (IOException e) {
      // The link failed; a disconnect() has already let go of the socket.
    }
    synchronized (this) {
      if (socket != connected) return;
      socket = null;
    }
    close(connected);
    notifyCallback(callback -> callback.onDeviceConnectionLost(device));
    updateStatus(BluetoothStatus.NONE);
  }

  @Override
  public void disconnect() {
    BluetoothSocket connected;
    synchronized (this) {
      connected = socket;
      socket = null;
    }
    close(connected);
    updateStatus(BluetoothStatus.NONE);
  }

  @Override
  public void write(byte[] bytes) {
    BluetoothSocket connected;
    synchronized (this) {
      connected = socket;
    }
    try {
      connected.getOutputStream().write(bytes);
      notifyCallback(callback -> callback.onDataWrite(bytes));
    } catch (IOException e) {
      // The reading thread reports the lost link.
    }
  }

  private static void close(BluetoothSocket socket) {
    if (socket == null) return;
    try {
      socket.close();
    } catch (IOException e) {
      // Nothing is left to release.
    }
  }
}
