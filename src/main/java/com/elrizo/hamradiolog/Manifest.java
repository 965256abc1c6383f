package com.elrizo.hamradiolog;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated from the app manifest, so change this permission there.
     */
    public static final String C2D_MESSAGE = "com.elrizo.hamradiolog.permission.C2D_MESSAGE";
  }
}
