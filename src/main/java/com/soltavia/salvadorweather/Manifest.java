package com.soltavia.salvadorweather;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name is built from the application ID, so it must change together with
     * APPLICATION_ID.
     */
    public static final String C2D_MESSAGE = "com.soltavia.kyrgyzstanweather.permission.C2D_MESSAGE";
  }
}
