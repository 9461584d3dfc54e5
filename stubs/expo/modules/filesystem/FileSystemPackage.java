package expo.modules.filesystem;

import org.unimodules.core.interfaces.Package;

/** Stand-in for Expo's FileSystemPackage, whose Android library no Maven registry here serves. */
public class FileSystemPackage implements Package {
}
