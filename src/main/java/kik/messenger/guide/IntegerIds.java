package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class IntegerIds {
  /**
   * Must match the resource table; recompile users after changing it.
   */
  public static final int integer1 = 2130968577;
}
