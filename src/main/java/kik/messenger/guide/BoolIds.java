/*
 * Holds two int constants documented as resource IDs, usable without any instance.
 */
package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class BoolIds {
  public static final int bool1 = 2131034112;
  public static final int bool2 = 2131034113;
}
