package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class ColorIds {
  /**
   * Must match the resource table (pinned in res/values/public.xml); callers inline them.
   */
  public static final int tab_background = 2131492864;
}
