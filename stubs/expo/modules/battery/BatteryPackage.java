package expo.modules.battery;

import org.unimodules.core.interfaces.Package;

/** Stand-in for Expo's BatteryPackage, whose Android library no Maven registry here serves. */
public class BatteryPackage implements Package {
}
