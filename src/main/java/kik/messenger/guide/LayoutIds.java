/*
 * Names layout resource IDs, one constant per layout, for code that inflates a layout or sets it
 * as a content view.
 */
package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class LayoutIds {
  /**
   * Must match the resource table (pinned in res/values/public.xml); callers inline them.
   */
  public static final int about = 2130903040;
  /**
   * From about through xstsxfer the values climb by one in declaration order.
   */
  public static final int articleBody = 2130903041;
  public static final int articlemini = 2130903042;
  public static final int chat_preferences = 2130903043;
  public static final int chat_profile_popup = 2130903044;
  public static final int list_more_item = 2130903045;
  public static final int popupAlert = 2130903046;
  public static final int simple_text_entry = 2130903047;
  public static final int suggestion_item = 2130903048;
  public static final int titleRow = 2130903049;
  public static final int tweet_item = 2130903050;
  public static final int video_list_item = 2130903051;
  public static final int web_page = 2130903052;
  public static final int xstsxfer = 2130903053;
}
