/*
 * Drives the module's bridge methods under Robolectric and checks what each promise settles with
 * and which events reach JavaScript. setUp builds the module through its package with an emitter
 * that records each event as name and data. It keeps the shadow of the device's RFCOMM socket for
 * the serial port UUID, so a test can feed bytes the module reads and read bytes it writes.
 * Helpers wrap init, connect, the picker round trip and promise-only calls, each awaiting its
 * promise while the main looper runs.
 */
package com.AlvoRix.RNBluetoothManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class RNBluetoothManagerModuleTest {
  private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  /**
   * How a JavaOnlyMap holding the device's name and address prints; resolved values and event data
   * are compared against this text.
   */
  private static final String PRINTER = "{name=Printer, id=00:11:22:33:44:55}";

  private final List<String> events = new ArrayList<>();
  private final Application app = RuntimeEnvironment.getApplication();
  private RNBluetoothManagerModule module;
  private BluetoothDevice device;
  private ShadowBluetoothSocket remote;

  @Before
  public void setUp() throws IOException {
    ReactApplicationContext reactContext = new ReactApplicationContext(app);
    reactContext.setJSModule(RCTDeviceEventEmitter.class, (name, data) -> events.add(name + " " + data));
    module = (RNBluetoothManagerModule) new RNBluetoothManagerPackage().createNativeModules(reactContext).get(0);
    device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    shadowOf(device).setName("Printer");
    // The tests rely on a later connect getting this same socket back from the device, so its
    // feeder and sink act as the printer's end of the link.
    remote = shadowOf(device.createRfcommSocketToServiceRecord(SERIAL_PORT));
  }

  private Object init(int bufferSize) throws InterruptedException {
    WritableMap deviceInfo = Arguments.createMap();
    deviceInfo.putInt("bufferSize", bufferSize);
    deviceInfo.putString("characterDelimiter", "\n");
    deviceInfo.putString("deviceName", "Printer");
    deviceInfo.putString("uuid", SERIAL_PORT.toString());
    JsPromise promise = new JsPromise();
    module.init(deviceInfo, promise);
    return promise.await();
  }

  private WritableMap id() {
    WritableMap map = Arguments.createMap();
    map.putString("id", device.getAddress());
    return map;
  }

  private JsPromise connect(int bufferSize) throws InterruptedException {
    init(bufferSize);
    JsPromise promise = new JsPromise();
    module.connectToDevice(id(), promise);
    promise.await();
    return promise;
  }

  private JsPromise pick(Boolean shouldConnect, BluetoothDevice picked) throws InterruptedException {
    WritableMap options = Arguments.createMap();
    if (shouldConnect != null) options.putBoolean("shouldConnect", shouldConnect);
    JsPromise promise = new JsPromise();
    module.pickDevice(options, promise);
    // The picker activity must have been started before the selection broadcast is sent;
    // getNextStartedActivity also takes that intent off Robolectric's queue.
    assertEquals(BluetoothDevicePicker.ACTION_LAUNCH, shadowOf(app).getNextStartedActivity().getAction());
    app.sendBroadcast(new Intent(BluetoothDevicePicker.ACTION_DEVICE_SELECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, picked));
    promise.await();
    return promise;
  }

  /** Calls a method that takes only a promise, as the bridge does, by its name. */
  private JsPromise call(String method) throws Exception {
    JsPromise promise = new JsPromise();
    // getMethod finds only a public method whose single parameter is exactly Promise, so a changed
    // name or signature fails with NoSuchMethodException.
    RNBluetoothManagerModule.class.getMethod(method, Promise.class).invoke(module, promise);
    promise.await();
    return promise;
  }

  private String received(int length) throws IOException {
    byte[] bytes = new byte[length];
    // A read returning fewer bytes than asked fails the assertion, so all of them must have been
    // written by now.
    assertEquals(length, remote.getOutputStreamSink().read(bytes));
    return new String(bytes);
  }

  private static String base64(String text) {
    // Base64.DEFAULT wraps lines and ends the text with a newline, so expected values match only
    // an encoding made with the same flags.
    return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
  }

  @Test
  public void initResolvesTrue() throws Exception {
    assertEquals(true, init(1024));
  }

  @Test
  public void enableBluetoothTurnsOnWhatIsBluetoothEnabledReports() throws Exception {
    assertEquals(false, call("isBluetoothEnabled").value);
    assertEquals(true, call("enableBluetooth").value);
    assertEquals(true, call("isBluetoothEnabled").value);
  }

  @Test
  public void withoutAnAdapterBothRejectNotAvailable() throws Exception {
    // With Bluetooth unsupported, Robolectric gives no default adapter, so the module is built
    // again after the switch; its fresh context has no emitter registered.
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    module = new RNBluetoothManagerModule(new ReactApplicationContext(app));
    assertEquals("E_BLUETOOTH_NOT_AVAILABLE", call("isBluetoothEnabled").code);
    assertEquals("E_BLUETOOTH_NOT_AVAILABLE", call("enableBluetooth").code);
  }

  @Test
  public void getCurrentDevicesListsBondedDevices() throws Exception {
    assertEquals("[]", call("getCurrentDevices").value.toString());
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    assertEquals("[" + PRINTER + "]", call("getCurrentDevices").value.toString());
  }

  @Test
  public void pickDeviceResolvesThePickedDeviceAndConnectsByDefault() throws Exception {
    init(1024);
    // shouldConnect false resolves the picked device without opening a link; leaving the key out
    // connects, so the default is true.
    assertEquals(PRINTER, pick(false, device).value.toString());
    assertEquals(false, call("hasOpenConnection").value);
    assertEquals(PRINTER, pick(null, device).value.toString());
    assertEquals(true, call("hasOpenConnection").value);
  }


  @Test
  public void connectToDeviceResolvesTheDeviceAndEmitsDeviceAdded() throws Exception {
    assertEquals(PRINTER, connect(1024).value.toString());
    assertEquals(List.of("deviceAdded " + PRINTER), events);
  }

  @Test
  public void pickAndConnectRejectNoDeviceAndAFailedConnect() throws Exception {
    init(1024);
    assertEquals(Constants.E_NO_DEVICE_SELECTED, pick(true, null).code);
    // A selection with no pick pending must settle nothing: a second settle of the earlier promise
    // would throw from JsPromise while the looper idles.
    app.sendBroadcast(new Intent(BluetoothDevicePicker.ACTION_DEVICE_SELECTED));
    shadowOf(Looper.getMainLooper()).idle();
    // Closing the shared socket makes later connects on it fail, so both the picker's connect and
    // connectToDevice reject and no link stays open.
    device.createRfcommSocketToServiceRecord(SERIAL_PORT).close();
    assertEquals(Constants.E_DEVICE_NOT_CONNECTED, pick(true, device).code);
    assertEquals(Constants.E_DEVICE_NOT_CONNECTED, connect(1024).code);
    assertEquals(false, call("hasOpenConnection").value);
  }

  @Test
  public void disconnectFromDeviceDropsTheLink() throws Exception {
    connect(1024);
    assertEquals(true, call("hasOpenConnection").value);
    JsPromise promise = new JsPromise();
    module.disconnectFromDevice(id(), promise);
    assertEquals(PRINTER, promise.await().toString());
    assertEquals(false, call("hasOpenConnection").value);
  }

  @Test
  public void readResolvesChunksCutAtBufferSizeOrTheDelimiter() throws Exception {
    // With bufferSize 4, the reader passes ABCD from ABCDEF once the chunk holds four bytes and
    // keeps EF; the newline then ends EF and is itself dropped.
    connect(4);
    remote.getInputStreamFeeder().write("ABCDEF".getBytes());
    assertEquals(base64("ABCD"), call("read").value);
    remote.getInputStreamFeeder().write("\n".getBytes());
    assertEquals(base64("EF"), call("read").value);
    // Index 0 holds the deviceAdded event from connect, so each chunk is expected to be emitted as
    // dataRead as well as resolved.
    assertEquals(List.of("dataRead " + base64("ABCD"), "dataRead " + base64("EF")), events.subList(1, 3));
  }

  @Test
  public void writeSendsTheBytesAndResolvesTheReply() throws Exception {
    connect(1024);
    JsPromise promise = new JsPromise();
    // write resolves with the next chunk read back, so hi must reach the sink first, and the reply
    // OK comes without its newline.
    module.write(base64("hi"), promise);
    assertEquals("hi", received(2));
    remote.getInputStreamFeeder().write("OK\n".getBytes());
    assertEquals(base64("OK"), promise.await());
  }

  @Test
  public void writeStringSendsTheTextAndResolvesItInBase64() throws Exception {
    connect(1024);
    JsPromise promise = new JsPromise();
    // With the JVM's default charset as UTF-8, é takes two bytes, so the five characters arrive as
    // six.
    module.writeString("héllo", promise);
    assertEquals(base64("héllo"), promise.await());
    assertEquals("héllo", received(6));
  }

  @Test
  public void writeDataFromFileSendsAFileOrAUrlBodyAndRejectsAMissingFile() throws Exception {
    // Port 0 lets the system pick a free port; the handler answers with the three bytes url and a
    // matching length.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/label", exchange -> {
      exchange.sendResponseHeaders(200, 3);
      try (OutputStream body = exchange.getResponseBody()) {
        body.write("url".getBytes());
      }
    });
    server.start();
    File file = File.createTempFile("label", ".bin", Files.createTempDirectory("http").toFile());
    Files.write(file.toPath(), "file".getBytes());
    connect(1024);
    JsPromise promise = new JsPromise();
    module.writeDataFromFile(file.getPath(), promise);
    assertEquals(base64("file"), promise.await());
    assertEquals("file", received(4));
    module.writeDataFromFile("http://127.0.0.1:" + server.getAddress().getPort() + "/label", promise = new JsPromise());
    assertEquals(base64("url"), promise.await());
    assertEquals("url", received(3));
    server.stop(0);
    // Not awaited: the rejection must already have happened, and EUNSPECIFIED is the code
    // JsPromise gives a reject(Throwable).
    module.writeDataFromFile("/no/such/label.bin", promise = new JsPromise());
    assertEquals("EUNSPECIFIED", promise.code);
  }

  @Test
  public void writesWithoutAConnectionRejectNoConnectedDevice() throws Exception {
    init(1024);
    // None is awaited, so each must reject before returning; the missing file still gives
    // E_NO_CONNECTED_DEVICE, so the link is checked before the path.
    JsPromise[] promises = {new JsPromise(), new JsPromise(), new JsPromise()};
    module.write(base64("hi"), promises[0]);
    module.writeString("hi", promises[1]);
    module.writeDataFromFile("/no/such/label.bin", promises[2]);
    for (JsPromise promise : promises) assertEquals("E_NO_CONNECTED_DEVICE", promise.code);
  }

  @Test
  public void aclBroadcastsAndALostLinkEmitEvents() throws Exception {
    init(1024);
    connect(1024);
    app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    // Closing the feeder ends the remote input, so the reader sees end of stream and reports
    // deviceConnectionLost.
    remote.getInputStreamFeeder().close();
    // Events may come through posted main-thread callbacks, so the looper runs until all four are
    // in before the order is checked.
    JsPromise.idleUntil(() -> events.size() >= 4);
    assertEquals(List.of("deviceAdded " + PRINTER, "deviceConnected " + PRINTER, "deviceDisconnected " + PRINTER,
        "deviceConnectionLost " + PRINTER), events);
  }
}
