/*
 * Holds the application's C2D_MESSAGE permission name as a string constant.
 */
package br.com.renvotor.gav;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.renvotor.gav.permission.C2D_MESSAGE";
  }
}
