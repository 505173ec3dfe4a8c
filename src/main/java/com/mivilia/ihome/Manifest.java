package com.mivilia.ihome;

/**
 * Permission names as strings. Those starting with com.mivilia.ihome sit under this package name,
 * while the android ones are platform permissions.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.mivilia.ihome.permission.C2D_MESSAGE";
    public static final String DELETE_PACKAGES = "android.permission.DELETE_PACKAGES";
    public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    public static final String MESSAGE = "com.mivilia.ihome.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.mivilia.ihome.permission.MIPUSH_RECEIVE";
    public static final String TOPPUSH_RECEIVE = "com.mivilia.ihome.permission.TOPPUSH_RECEIVE";
  }
}
