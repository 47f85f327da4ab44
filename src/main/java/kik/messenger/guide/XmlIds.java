package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class XmlIds {
  /**
   * Must match the resource table (pinned in res/values/public.xml); callers inline them.
   */
  public static final int chat_preferences = 2131427328;
}
