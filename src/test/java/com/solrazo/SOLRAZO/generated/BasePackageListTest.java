/*
 * Expects BasePackageList to give seven packages, AVPackage first and LocalizationPackage last,
 * built anew on each call in a list that cannot grow.
 */
package com.solrazo.SOLRAZO.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import expo.modules.av.AVPackage;
import expo.modules.localization.LocalizationPackage;

import org.junit.Test;
import org.unimodules.core.interfaces.Package;

import java.util.List;

public class BasePackageListTest {
  @Test
  public void getPackageListBuildsAFreshFixedListOfTheSevenPackages() {
    List<Package> packages = new BasePackageList().getPackageList();
    assertEquals(7, packages.size());
    assertEquals(AVPackage.class, packages.get(0).getClass());
    assertEquals(LocalizationPackage.class, packages.get(6).getClass());
    // assertNotSame compares instances, so a package cached and shared between calls fails here.
    assertNotSame(packages.get(0), new BasePackageList().getPackageList().get(0));
    assertThrows(UnsupportedOperationException.class, () -> packages.add(new AVPackage()));
  }
}
