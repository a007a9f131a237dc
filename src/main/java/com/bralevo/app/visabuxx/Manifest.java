/*
 * Holds the permission name for receiving cloud-to-device messages.
 */
package com.bralevo.app.visabuxx;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.navyfederal.visabuxx.permission.C2D_MESSAGE";
  }
}
