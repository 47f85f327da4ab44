package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class AnimIds {
  /**
   * Must match the resource table (pinned in res/values/public.xml); callers inline them.
   */
  public static final int shake = 2131099648;
}
