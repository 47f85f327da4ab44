/*
 * Names the menu resource IDs that activities inflate into their option menus; the five values
 * climb by one in declaration order.
 */
package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class MenuIds {
  /**
   * Must match the resource table (pinned in res/values/public.xml); callers inline them.
   */
  public static final int LIVE_FEED_MENU = 2131361792;
  public static final int articleMenu = 2131361793;
  public static final int mainMenu = 2131361794;
  public static final int options = 2131361795;
  public static final int trending_menu = 2131361796;
}
