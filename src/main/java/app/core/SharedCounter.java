/*
 * Holds one static int shared across the whole process, starting at zero.
 */
package app.core;

public final class SharedCounter {
  public static int count;
}
