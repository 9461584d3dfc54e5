package org.unimodules.core.interfaces;

/** Stand-in for Unimodules' Package, whose Android library no Maven registry here serves. */
public interface Package {
}
