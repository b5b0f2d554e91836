package com.soltevo.findtour.guider;

public final class Manifest {
  public static final class permission {
    /**
     * Generated from the app manifest; names the permission that MiPush message delivery requires.
     */
    public static final String MIPUSH_RECEIVE = "com.soltevo.findtour.traveller.permission.MIPUSH_RECEIVE";
  }
}
