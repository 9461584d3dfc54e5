package expo.modules.imageloader;

import org.unimodules.core.interfaces.Package;

/** Stand-in for Expo's ImageLoaderPackage, whose Android library no Maven registry here serves. */
public class ImageLoaderPackage implements Package {
}
