/*
 * Builds the module through its package on a context whose emitter prints each event, and makes
 * Robolectric's adapter hold one bonded device named like the configured printer. It then runs
 * init, enableBluetooth, getCurrentDevices, connectToDevice and writeString in that order,
 * printing each promise's value. Each call awaits its promise before the next starts, so every
 * step sees the state the earlier ones left.
 */
package com.AlvoRix.RNBluetoothManager;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does React Native's part for the module on Robolectric's Android; the shared RFCOMM socket plays a serial printer. */
@RunWith(RobolectricTestRunner.class)
public class RNBluetoothManagerExample {
  @Test
  public void run() throws Exception {
    ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // Events the module sends through RCTDeviceEventEmitter are printed here as name and data.
    reactContext.setJSModule(RCTDeviceEventEmitter.class, (name, data) -> System.out.println("event " + name + ": " + data));
    RNBluetoothManagerModule module = (RNBluetoothManagerModule) new RNBluetoothManagerPackage().createNativeModules(reactContext).get(0);

    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // Robolectric's adapter gives a device for this address; the name set next is the same string
    // init later passes as deviceName.
    BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
    shadowOf(printer).setName("Serial printer");
    shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

    WritableMap deviceInfo = Arguments.createMap();
    deviceInfo.putInt("bufferSize", 1024);
    deviceInfo.putString("characterDelimiter", "\n");
    deviceInfo.putString("deviceName", "Serial printer");
    // The well-known Serial Port Profile UUID; the delimiter "\n" ends each chunk of read data,
    // and bufferSize 1024 caps a chunk that has none.
    deviceInfo.putString("uuid", "00001101-0000-1000-8000-00805F9B34FB");
    JsPromise promise = new JsPromise();
    module.init(deviceInfo, promise);
    System.out.println(module.getName() + ".init: " + promise.await());

    // A fresh JsPromise for each call, because settling one twice fails the run.
    module.enableBluetooth(promise = new JsPromise());
    System.out.println("enableBluetooth: " + promise.await());
    module.getCurrentDevices(promise = new JsPromise());
    System.out.println("getCurrentDevices: " + promise.await());

    WritableMap device = Arguments.createMap();
    device.putString("id", printer.getAddress());
    module.connectToDevice(device, promise = new JsPromise());
    System.out.println("connectToDevice: " + promise.await());

    module.writeString("Hello, printer", promise = new JsPromise());
    System.out.println("writeString: " + promise.await());
  }
}
