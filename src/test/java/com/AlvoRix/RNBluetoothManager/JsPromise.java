package com.AlvoRix.RNBluetoothManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Promise;

import java.util.function.BooleanSupplier;

/** The host's side of a promise: it settles once, as on the bridge, and keeps what JavaScript gets. */
class JsPromise implements Promise {
  boolean settled;
  Object value;
  String code;

  @Override
  public void resolve(Object value) {
    if (!settled) {
      settled = true;
      this.value = value;
    }
  }

  @Override
  public void reject(String code, String message) {
    if (!settled) {
      settled = true;
      this.code = code;
    }
  }

  @Override
  public void reject(Throwable throwable) {
    reject("EUNSPECIFIED", throwable.getMessage());
  }

  /** Runs the main thread's work until the promise settles, then gives its value. */
  Object await() throws InterruptedException {
    idleUntil(() -> settled);
    return value;
  }

  /** Runs the main thread's work, where callbacks and broadcasts land, until the condition holds. */
  static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("not settled in time", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
  }
}
