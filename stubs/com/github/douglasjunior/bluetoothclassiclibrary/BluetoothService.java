package com.github.douglasjunior.bluetoothclassiclibrary;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Replacement for the Bluetooth Classic serial-link library, which no registry here serves. */
public abstract class BluetoothService {
  private static BluetoothConfiguration defaultConfiguration;
  private static BluetoothService defaultInstance;

  protected final BluetoothConfiguration configuration;
  private final Handler handler;
  private volatile OnBluetoothEventCallback onEventCallback;
  private volatile BluetoothStatus status = BluetoothStatus.NONE;

  protected BluetoothService(BluetoothConfiguration configuration) {
    this.configuration = configuration;
    handler = configuration.callListenersInMainThread ? new Handler(Looper.getMainLooper()) : null;
  }

  /** Keeps the configuration; the next getDefaultInstance builds a new service with it. */
  public static synchronized void init(BluetoothConfiguration configuration) {
    defaultConfiguration = configuration;
    defaultInstance = null;
  }

  public static synchronized BluetoothService getDefaultInstance() {
    // Before any init this throws NullPointerException, whereas the library's getDefaultInstance
    // throws IllegalStateException asking for init.
    if (defaultInstance == null) {
      try {
        defaultInstance = defaultConfiguration.bluetoothServiceClass
            .getConstructor(BluetoothConfiguration.class).newInstance(defaultConfiguration);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    return defaultInstance;
  }

  public void setOnEventCallback(OnBluetoothEventCallback onEventCallback) {
    this.onEventCallback = onEventCallback;
  }

  public BluetoothStatus getStatus() {
    return status;
  }

  /** Runs a callback on the main thread when the configuration asks for it, else on this one. */
  protected void notifyCallback(Consumer<OnBluetoothEventCallback> call) {
    Runnable run = () -> {
      OnBluetoothEventCallback callback = onEventCallback;
      if (callback != null) call.accept(callback);
    };
    if (handler == null) run.run();
    else handler.post(run);
  }

  protected void updateStatus(BluetoothStatus status) {
    this.status = status;
    notifyCallback(callback -> callback.onStatusChange(status));
  }

  public abstract void connect(BluetoothDevice device);

  public abstract void disconnect();

  public abstract void write(byte[] bytes);

  public interface OnBluetoothEventCallback {
    void onDataRead(byte[] buffer, int length);

    void onToast(String message);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceFailedConnect(BluetoothDevice device);

    void onDeviceConnectionLost(BluetoothDevice device);

    void onStatusChange(BluetoothStatus status);

    void onDataWrite(byte[] buffer);
  }
}
