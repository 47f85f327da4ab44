/*
 * Names view IDs that layouts assign and code looks up, plus MENU_CLEAR, which wiki_History uses
 * as a menu item id.
 */
package kik.messenger.guide;

/**
 * Contains resource IDs.
 */
public final class ViewIds {
  /**
   * Must match the resource table (pinned in res/values/public.xml); callers inline them.
   */
  public static final int MENU_CLEAR = 2131296256;
  /**
   * From MENU_CLEAR the values climb by one in declaration order through menu_upgrade.
   */
  public static final int aboutClose = 2131296257;
  public static final int aboutHelp = 2131296258;
  public static final int aboutLogo = 2131296259;
  public static final int aboutMail = 2131296260;
  public static final int aboutRate = 2131296261;
  public static final int aboutText = 2131296262;
  public static final int aboutTwitter = 2131296263;
  public static final int action_button = 2131296264;
  public static final int articleActionButton = 2131296265;
  public static final int articleHeader = 2131296266;
  public static final int articleLayout = 2131296267;
  public static final int articleWebView = 2131296268;
  public static final int author = 2131296269;
  public static final int azvcvbks = 2131296270;
  public static final int body = 2131296271;
  public static final int cancel_button = 2131296272;
  public static final int close_button = 2131296273;
  public static final int comments = 2131296274;
  public static final int container = 2131296275;
  public static final int continue_button = 2131296276;
  public static final int count = 2131296277;
  public static final int date = 2131296278;
  public static final int entry_field = 2131296279;
  /**
   * menuRefresh and menu_refresh are separate IDs with adjacent values; a lookup has to use the
   * one its layout declares.
   */
  public static final int menuRefresh = 2131296280;
  public static final int menu_refresh = 2131296281;
  public static final int more_label = 2131296282;
  public static final int odwbewat = 2131296283;
  public static final int ok_button = 2131296284;
  public static final int profile_image = 2131296285;
  public static final int profile_message = 2131296286;
  public static final int pulgtjdl = 2131296287;
  public static final int refresh = 2131296288;
  public static final int root_layout = 2131296289;
  public static final int rowButton = 2131296290;
  public static final int source = 2131296291;
  public static final int summary = 2131296292;
  /**
   * thumb and thumbnail are likewise distinct, as are title and title_text.
   */
  public static final int thumb = 2131296293;
  public static final int thumbnail = 2131296294;
  public static final int title = 2131296295;
  public static final int title_text = 2131296296;
  public static final int tweet_author = 2131296297;
  public static final int tweet_image = 2131296298;
  public static final int tweet_text = 2131296299;
  public static final int tweet_time = 2131296300;
  public static final int user_name = 2131296301;
  public static final int web_view = 2131296302;
  public static final int xrarleog = 2131296303;
  public static final int ymyjklsm = 2131296304;
  /**
   * The menu_ IDs continue the same run straight after ymyjklsm.
   */
  public static final int menu_about = 2131296305;
  public static final int menu_chat = 2131296306;
  public static final int menu_history = 2131296307;
  public static final int menu_home = 2131296308;
  public static final int menu_live_feed = 2131296309;
  public static final int menu_near_me = 2131296310;
  public static final int menu_popular = 2131296311;
  public static final int menu_search = 2131296312;
  public static final int menu_trending = 2131296313;
  public static final int menu_upgrade = 2131296314;
}
