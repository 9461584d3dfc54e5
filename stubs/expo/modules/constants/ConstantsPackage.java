package expo.modules.constants;

import org.unimodules.core.interfaces.Package;

/** Stand-in for Expo's ConstantsPackage, whose Android library no Maven registry here serves. */
public class ConstantsPackage implements Package {
}
