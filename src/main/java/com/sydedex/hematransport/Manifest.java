package com.sydedex.hematransport;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * This is generated from the manifest, so change the manifest rather than this value.
   */
  public static final class permission {
    public static final String hematransport = "getui.permission.GetuiService.com.hippo.hematransport";
  }
}
