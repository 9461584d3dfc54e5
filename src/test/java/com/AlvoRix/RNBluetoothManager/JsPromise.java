package com.AlvoRix.RNBluetoothManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Promise;

import java.util.function.BooleanSupplier;

/** The host's side of a promise: it keeps what JavaScript gets, and a second settle fails the test. */
class JsPromise implements Promise {
  boolean settled;
  Object value;
  String code;

  @Override
  public void resolve(Object value) {
    settle();
    this.value = value;
  }

  @Override
  public void reject(String code, String message) {
    settle();
    this.code = code;
  }

  private void settle() {
    assertFalse("settled twice", settled);
    settled = true;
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
