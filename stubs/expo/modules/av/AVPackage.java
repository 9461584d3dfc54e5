package expo.modules.av;

import org.unimodules.core.interfaces.Package;

/** Stand-in for Expo's AVPackage, whose Android library no Maven registry here serves. */
public class AVPackage implements Package {
}
