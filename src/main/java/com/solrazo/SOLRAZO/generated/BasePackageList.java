/*
 * Builds a list of seven Expo module packages (audio/video, battery, constants, file system, image
 * loader, keep-awake, localization), typed as unimodules Package objects.
 */
package com.solrazo.SOLRAZO.generated;

import expo.modules.av.AVPackage;
import expo.modules.battery.BatteryPackage;
import expo.modules.constants.ConstantsPackage;
import expo.modules.filesystem.FileSystemPackage;
import expo.modules.imageloader.ImageLoaderPackage;
import expo.modules.keepawake.KeepAwakePackage;
import expo.modules.localization.LocalizationPackage;

import org.unimodules.core.interfaces.Package;

import java.util.Arrays;
import java.util.List;

public class BasePackageList {
  public List<Package> getPackageList() {
    // Each call creates fresh package instances; Arrays.asList returns a fixed-size list, so
    // callers can replace entries but not add or remove them.
    return Arrays.<Package>asList(
        new AVPackage(),
        new BatteryPackage(),
        new ConstantsPackage(),
        new FileSystemPackage(),
        new ImageLoaderPackage(),
        new KeepAwakePackage(),
        new LocalizationPackage()
    );
  }
}
