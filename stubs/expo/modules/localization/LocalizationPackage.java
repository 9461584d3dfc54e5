package expo.modules.localization;

import org.unimodules.core.interfaces.Package;

/** Stand-in for Expo's LocalizationPackage, whose Android library no Maven registry here serves. */
public class LocalizationPackage implements Package {
}
