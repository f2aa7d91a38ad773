package com.telrotro.wondering;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The app's custom permission name, used when checking or requesting MIPUSH_RECEIVE.
     */
    public static final String MIPUSH_RECEIVE="com.telrotro.wondering.permission.MIPUSH_RECEIVE";
  }
}
