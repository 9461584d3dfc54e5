/*
 * Bridges JavaScript to a classic Bluetooth serial service. init must run before any method that
 * uses service, because it builds the configured service, attaches eventCallback and registers two
 * broadcast receivers. Calls that start an operation store their Promise in a field. The event
 * callback or the picker receiver later settles that promise and clears the field, so one connect,
 * write or pick is tracked at a time, and a newer call replaces the stored one. Data crosses the
 * bridge as Base64 both ways, except writeString, which sends the text's own bytes. Each incoming
 * chunk is emitted as an event and also handed to any queued reads.
 */
package com.AlvoRix.RNBluetoothManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothClassicService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothConfiguration;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothStatus;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RNBluetoothManagerModule extends ReactContextBaseJavaModule implements LifecycleEventListener, BluetoothDevicePicker {

  /**
   * Captured at construction and fetched again by init; it is null on hardware without Bluetooth,
   * which isBluetoothEnabled and enableBluetooth report as an error.
   */
  private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  private ReactApplicationContext reactContext;

  /**
   * Created by init and null until then.
   */
  private BluetoothService service;
  /**
   * Resolved by the next onDataRead with the received chunk, so write answers with the device's
   * reply, not with a send confirmation.
   */
  private Promise writePromise = null;
  /**
   * Resolved by onDataWrite with the sent bytes as Base64; writeString and writeDataFromFile share
   * it, and only the latest call is held.
   */
  private Promise writeWithoutResponsePromise = null;
  /**
   * Every queued read is resolved by the next incoming data chunk; read adds from the native
   * modules thread while the callbacks drain the list on the main thread.
   */
  private CopyOnWriteArrayList<Promise> readPromises = new CopyOnWriteArrayList<>();
  /**
   * Set by connectToDevice, or by the picker receiver when shouldConnect is on; cleared by the
   * first connect success or failure.
   */
  private Promise connectPromise = null;
  private Promise devicePickPromise = null;
  /**
   * Chosen on each pickDevice call; true when options has no shouldConnect key.
   */
  private boolean shouldConnectUponDevicePicked = true;

  public RNBluetoothManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "RNBluetoothManager";
  }

  /**
   * The lifecycle hooks do nothing, so the receivers stay registered until the next init replaces
   * them.
   */
  @Override
  public void onHostResume() {

  }

  @Override
  public void onHostPause() {

  }

  @Override
  public void onHostDestroy() {

  }

  /**
   * Reads the keys bufferSize, characterDelimiter, deviceName and uuid from deviceInfo. Only the
   * first character of characterDelimiter is used, so ";;" gives ';', and the string must be
   * non-empty. uuid must parse with UUID.fromString or the call throws.
   */
  @ReactMethod
  public void init(ReadableMap deviceInfo, Promise promise) {
    BluetoothConfiguration config = new BluetoothConfiguration();
    config.context = getReactApplicationContext();
    config.bluetoothServiceClass = BluetoothClassicService.class;
    config.bufferSize = deviceInfo.getInt("bufferSize");
    config.characterDelimiter = deviceInfo.getString("characterDelimiter").toCharArray()[0];
    config.deviceName = deviceInfo.getString("deviceName");
    // Listener callbacks then run on the main thread, which is where eventCallback reads and
    // clears the promise fields.
    config.callListenersInMainThread = true;
    config.uuid = UUID.fromString(deviceInfo.getString("uuid"));

    // A repeated init first drops the receivers that the previous one registered.
    if (service != null) {
      reactContext.unregisterReceiver(bluetoothDevicePickerReceiver);
      reactContext.unregisterReceiver(bluetoothConnectionReceiver);
    }

    // Replaces the library's default instance and then fetches it; the callback must be set on
    // this new instance or no events reach JavaScript.
    BluetoothService.init(config);
    service = BluetoothService.getDefaultInstance();
    service.setOnEventCallback(eventCallback);
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // Link-level broadcasts cover every remote device, not only the one this service connects to.
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
    filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

    // The system picker announces the chosen device with ACTION_DEVICE_SELECTED, and this receiver
    // settles devicePickPromise.
    reactContext.registerReceiver(bluetoothDevicePickerReceiver, new IntentFilter(BluetoothDevicePicker.ACTION_DEVICE_SELECTED));
    reactContext.registerReceiver(bluetoothConnectionReceiver, filter);
    promise.resolve(true);
  }

  /**
   * Settles whichever promises are pending as service events arrive.
   */
  public BluetoothService.OnBluetoothEventCallback eventCallback = new BluetoothService.OnBluetoothEventCallback() {
      @Override
      public void onDataRead(byte[] data, int length) {
          // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline.
          String base64Data = Base64.encodeToString(data, Base64.DEFAULT);
          reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(Constants.bluetoothDataRead, base64Data);
          
          // Every queued read gets the same chunk. For example, three reads wait and one 10-byte
          // chunk arrives: all three resolve with the same 16-character Base64 string plus its
          // newline, and the list ends up empty.
          while(!readPromises.isEmpty()) {
              Promise promise = readPromises.get(0);
              promise.resolve(base64Data);
              readPromises.remove(0);
          }

          // A pending write is answered by the first chunk that arrives after it, whatever sent
          // that chunk.
          if (writePromise != null) {
            writePromise.resolve(base64Data);
            writePromise = null;
          }
      }

      @Override
      public void onToast(String message) {

      }

      @Override
      public void onDeviceConnected(BluetoothDevice device) {
          // deviceAdded is emitted on every successful service connection, whether or not a
          // connect promise is pending.
          WritableMap map = getJSDeviceFromDevice(device);
          reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(Constants.bluetoothDeviceAddedEventName, map);

          if (connectPromise != null) {
            WritableMap deviceInfo = getJSDeviceFromDevice(device);
            connectPromise.resolve(deviceInfo);
            connectPromise = null;
          }
      }

      @Override
      public void onDeviceFailedConnect(BluetoothDevice device) {
        if (connectPromise != null) {
          // The code doubles as the message; a failed connect emits no event to JavaScript.
          connectPromise.reject(Constants.E_DEVICE_NOT_CONNECTED, Constants.E_DEVICE_NOT_CONNECTED);
          connectPromise = null;
        }
      }

      @Override
      public void onDeviceConnectionLost(BluetoothDevice device) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(Constants.bluetoothDeviceConnectionLost, getJSDeviceFromDevice(device));
      }

      @Override
      public void onStatusChange(BluetoothStatus status) {

      }

      @Override
      public void onDataWrite(byte[] data) {
        // Only writeString and writeDataFromFile set this field; write waits on writePromise
        // instead.
        if (writeWithoutResponsePromise != null) {
          String base64Data = Base64.encodeToString(data, Base64.DEFAULT);
          writeWithoutResponsePromise.resolve(base64Data);
          writeWithoutResponsePromise = null;
        }
      }
  };

  @ReactMethod
  public void isBluetoothEnabled(Promise promise) {
    if (bluetoothAdapter == null) {
      promise.reject("E_BLUETOOTH_NOT_AVAILABLE", "Bluetooth not available on device");
    } else promise.resolve(bluetoothAdapter.isEnabled());
  }

  @ReactMethod
  public void enableBluetooth(Promise promise) {
    if (bluetoothAdapter == null) {
      promise.reject("E_BLUETOOTH_NOT_AVAILABLE", "Bluetooth not available on device");
    } else promise.resolve(bluetoothAdapter.enable());
  }

  @ReactMethod
  public void hasOpenConnection(Promise promise) {
    // Any status other than CONNECTED gives false.
    promise.resolve(service.getStatus() == BluetoothStatus.CONNECTED);
  }

  @ReactMethod
  public void getCurrentDevices(Promise promise) {
    // Lists paired devices known to the adapter, not the devices in range, each as a name and id
    // map.
    Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
    WritableArray devices = Arguments.createArray();

    for (BluetoothDevice device : bluetoothDevices) {
      WritableMap deviceInfo = getJSDeviceFromDevice(device);
      devices.pushMap(deviceInfo);
    }

    promise.resolve(devices);
  }

  @ReactMethod
  public void pickDevice(ReadableMap options, Promise promise) {
    shouldConnectUponDevicePicked = options.hasKey("shouldConnect") ? options.getBoolean("shouldConnect") : true;
    devicePickPromise = promise;

    // NEW_TASK is needed because the activity is started from an application context rather than
    // from an activity.
    Intent pickerIntent = new Intent(BluetoothDevicePicker.ACTION_LAUNCH).putExtra(BluetoothDevicePicker.EXTRA_NEED_AUTH,false).putExtra(BluetoothDevicePicker.EXTRA_FILTER_TYPE, BluetoothDevicePicker.FILTER_TYPE_ALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

    reactContext.startActivity(pickerIntent);
  }

  /**
   * Turns the MAC address into a device and starts an asynchronous connect; onDeviceConnected or
   * onDeviceFailedConnect reports the result.
   */
  private void connectToDevice(String mac_address) {
      BluetoothDevice toConnect = bluetoothAdapter.getRemoteDevice(mac_address);
      service.connect(toConnect);
  }

  @ReactMethod
  public void connectToDevice(ReadableMap deviceInfo, Promise promise) {
    // id holds the MAC address, as getJSDeviceFromDevice produces it.
    String mac_address = deviceInfo.getString("id");
    // Stored before the connect starts, so the callback finds it when the result comes back.
    connectPromise = promise;
    connectToDevice(mac_address);
  }

  @ReactMethod
  public void disconnectFromDevice(ReadableMap deviceInfo, Promise promise) {
    String mac_address = deviceInfo.getString("id");
    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac_address);
    // The given id only shapes the resolved value; disconnect drops whatever link the service
    // holds.
    service.disconnect();
    promise.resolve(getJSDeviceFromDevice(device));
  }

  @ReactMethod
  public void read(Promise promise) {
    // Never resolves at once; it waits for the next incoming chunk, even if data arrived earlier.
    readPromises.add(promise);
  }

  @ReactMethod
  void write(String data, Promise promise) {
    if(service.getStatus() != BluetoothStatus.CONNECTED) {
      promise.reject("E_NO_CONNECTED_DEVICE", "No connected device");
    } else {
      // Input is Base64, so "AQI=" becomes the two bytes 0x01 0x02.
      byte[] dataToWrite = Base64.decode(data, Base64.DEFAULT);
      // Set before writing, so the reply chunk that resolves it cannot arrive first.
      writePromise = promise;
      service.write(dataToWrite);
    }
  }

  /**
   * Loads the whole payload into memory and writes it in one call; the promise resolves once
   * onDataWrite reports the sent bytes.
   */
  @ReactMethod
  public void writeDataFromFile(String path, Promise promise) {
    if (service.getStatus() != BluetoothStatus.CONNECTED) {
            promise.reject("E_NO_CONNECTED_DEVICE", "No connected device");
    } else {
      byte[] data = null;
      try {
        // A path that starts with http:// or https:// is fetched over the network.
        if (path.startsWith("http://") || path.startsWith("https://")) {
          data = Utils.remoteFileAsBuffer(path);
        } else {
          data = Utils.localFileAsBuffer(path);
        }
      } catch (Exception e) {
        // Load errors reject with the exception itself, and nothing is written.
        promise.reject(e);
        return;
      }

      if (data == null) {
        promise.reject("E_NO_DATA_LOADED", "No data was loaded from the file path");
      } else {
        writeWithoutResponsePromise = promise;
        service.write(data);
      }
    }
  }

  @ReactMethod
  public void writeString(String stringToWrite, Promise promise) {
    if(service.getStatus() != BluetoothStatus.CONNECTED) {
      promise.reject("E_NO_CONNECTED_DEVICE", "No connected device");
    } else {
      // Uses the platform default charset, which is UTF-8 on Android; unlike write, the text is
      // not Base64-decoded.
      byte[] data = stringToWrite.getBytes();
      writeWithoutResponsePromise = promise;
      service.write(data);
    }
  }

  private BroadcastReceiver bluetoothConnectionReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
          // The map is built before the switch; the filter registered in init admits only the two
          // actions handled below.
          WritableMap deviceParams = getJSDeviceFromDevice(device);

          switch(action) {
              case BluetoothDevice.ACTION_ACL_CONNECTED:
                  reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(Constants.bluetoothDeviceConnectedEventName, deviceParams);
                  break;
              case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                  reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(Constants.bluetoothDeviceDisconnectedEventName, deviceParams);
                  break;
          }
      }
  };

	private BroadcastReceiver bluetoothDevicePickerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A selection that arrives while no pick is pending is ignored.
			if (devicePickPromise != null) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// A broadcast without a device rejects the pick with E_NO_DEVICE_SELECTED.
				if (device == null) {
						devicePickPromise.reject(Constants.E_NO_DEVICE_SELECTED, Constants.E_NO_DEVICE_SELECTED);
						devicePickPromise = null;
						return;
				}

        if (shouldConnectUponDevicePicked) {
          String mac_address = device.getAddress();
          // Hands the promise to the connect flow, so it settles with the connected device map or
          // an E_DEVICE_NOT_CONNECTED rejection.
          connectPromise = devicePickPromise;
          devicePickPromise = null;
          connectToDevice(mac_address);
        } else {
          WritableMap deviceInfo = getJSDeviceFromDevice(device);
          devicePickPromise.resolve(deviceInfo);
          devicePickPromise = null;
        }
			}
		}
	};

  /**
   * Maps a device to name and id, with id as the MAC address; name can be null when the device
   * name is unknown.
   */
  private WritableMap getJSDeviceFromDevice(BluetoothDevice device) {
    String name = device.getName();
    String address = device.getAddress();

    WritableMap deviceParams = Arguments.createMap();
    deviceParams.putString("name", name);
    deviceParams.putString("id", address);
    return deviceParams;
  }
}
