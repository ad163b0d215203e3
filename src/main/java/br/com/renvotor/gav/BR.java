/*
 * Integer ids for binding variables; DataBinderMapperImpl uses them as indexes into its name
 * table, starting with _all at 0.
 */
package br.com.renvotor.gav;

public class BR {
  public static final int _all = 0;
  public static final int cliente = 1;
  public static final int error = 2;
  public static final int offline = 3;
  public static final int relatorio = 4;
  public static final int usuario = 5;
}
