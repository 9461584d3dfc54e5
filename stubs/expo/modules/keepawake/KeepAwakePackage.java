package expo.modules.keepawake;

import org.unimodules.core.interfaces.Package;

/** Stand-in for Expo's KeepAwakePackage, whose Android library no Maven registry here serves. */
public class KeepAwakePackage implements Package {
}
