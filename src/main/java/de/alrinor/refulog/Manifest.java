/*
 * Holds the permission name string built on the same id as BuildConfig.APPLICATION_ID.
 */
package de.alrinor.refulog;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.refuelektronik.refulog.permission.C2D_MESSAGE";
  }
}
