/*
 * Names string resource IDs used for dialogs, tabs, buttons and menu labels, such as the chat name
 * prompt, the history clear confirmation and the main menu's retry and exit choices.
 */
package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class StringIds {
  /**
   * Must match the resource table (pinned in res/values/public.xml); callers inline them.
   */
  public static final int block_user = 2131230769;
  /**
   * From block_user the values climb by one through yes, and the same run picks up again at
   * menu_history.
   */
  public static final int cancel = 2131230770;
  public static final int confirm_block = 2131230771;
  public static final int confirm_unblock = 2131230772;
  public static final int downgrade_message = 2131230773;
  public static final int downgrade_success = 2131230774;
  public static final int error_prof_msg_too_many_lines = 2131230775;
  public static final int error_user_id_newline = 2131230776;
  public static final int error_user_id_too_long = 2131230777;
  public static final int facebook_connect_message = 2131230778;
  public static final int no = 2131230779;
  public static final int no_profile_message = 2131230780;
  public static final int ok = 2131230781;
  public static final int purchase_message = 2131230782;
  public static final int purchase_success = 2131230783;
  public static final int purchase_title = 2131230784;
  public static final int request_failed = 2131230785;
  public static final int unblock_user = 2131230786;
  public static final int yes = 2131230787;
  /**
   * tab_article starts a second run that climbs by one through exit; it does not continue from
   * yes.
   */
  public static final int tab_article = 2131231488;
  public static final int tab_news = 2131231489;
  public static final int tab_tweets = 2131231490;
  public static final int tab_images = 2131231491;
  public static final int history_clear = 2131231492;
  public static final int history_clear_confirm = 2131231493;
  public static final int near_me_prompt = 2131231494;
  public static final int retry = 2131231495;
  public static final int chat_post = 2131231496;
  public static final int chat_name_needed = 2131231497;
  public static final int chat_use_facebook = 2131231498;
  public static final int chat_choose_name = 2131231499;
  public static final int downgrade = 2131231500;
  public static final int exit = 2131231501;
  /**
   * menu_history takes the value right after yes, so the menu strings belong to the first run even
   * though they are declared after exit.
   */
  public static final int menu_history = 2131230788;
  public static final int menu_near_me = 2131230789;
  public static final int menu_about = 2131230790;
  public static final int menu_chat = 2131230791;
  public static final int menu_live_feed = 2131230792;
  public static final int menu_popular = 2131230793;
  public static final int menu_search = 2131230794;
  public static final int menu_trending = 2131230795;
  public static final int menu_upgrade = 2131230796;
}
