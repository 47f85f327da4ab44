/*
 * Holds the app's global state in static fields and runs its startup. onCreate does four things:
 * it records device and version data, opens the history database, restores launch count, upgrade
 * flag, unlock key and session id from the private "wiki" preferences, and reads the chat user.
 * loadContent sends the startup request with this object as listener. onItemLoaded then parses the
 * binary reply into session, clock offset, store, price, config and offers, or it hands a status 9
 * message to the dialog, and finally lets the main menu update its buttons. Screens share the
 * static adapters, query and flags.
 */
package kik.messenger.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.chartboost.sdk.ChartBoost;
import com.revmob.RevMob;
import com.rgbVcXxa.uRnKKzxG70431.Airpush;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import kik.messenger.guide.activity.wiki_About;
import kik.messenger.guide.activity.wiki_ArticleTabs;
import kik.messenger.guide.activity.wiki_Chat;
import kik.messenger.guide.activity.wiki_History;
import kik.messenger.guide.activity.wiki_LiveFeed;
import kik.messenger.guide.activity.wiki_MainMenu;
import kik.messenger.guide.activity.wiki_NearMe;
import kik.messenger.guide.activity.wiki_Popular;
import kik.messenger.guide.activity.wiki_SimpleTextEntry;
import kik.messenger.guide.activity.wiki_TrendingTabs;
import kik.messenger.guide.articlelist.ArticleMiniListAdapter;
import kik.messenger.guide.articlelist.TweetListAdapter;
import kik.messenger.guide.articlelist.VideoListAdapter;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.async.ResultListener;
import kik.messenger.guide.billing.BillingManager;
import kik.messenger.guide.facebook.ActivityNavigator;
import kik.messenger.guide.historydb.History;
import kik.messenger.guide.historydb.WikiDatabase;
import kik.messenger.guide.language.LanguageCodes;
import kik.messenger.guide.offers.Offer;
import kik.messenger.guide.util.TextUtil;

/**
 * The application: state the screens share, the startup content from the server, the app's
 * message dialog and the options menu's items.
 */
public class wikiApplication extends Application implements ResultListener, DialogInterface.OnCancelListener {
	/**
	 * Set in onCreate. loadContent casts it to this class and refreshUser reads preferences
	 * through it, so neither may run before the application is created.
	 */
	public static Context appContext;
	/**
	 * Assigned by registerActivity, and the last call wins. Startup replies and server messages
	 * are delivered to this activity, and both skip or fail while it is still null.
	 */
	public static Activity currentActivity;
	public static int sdkVersion;
	public static int screenWidth;
	public static int screenHeight;
	public static int versionNumber;
	/**
	 * Incremented and saved on every process start in onCreate, so the first launch sees 1.
	 */
	public static int launchCount;
	public static WikiDatabase database;
	public static Tracker tracker = new Tracker();
	public static ShareHelper shareHelper = new ShareHelper();
	public static UpgradeHelper upgradeHelper = new UpgradeHelper();
	public static ActivityNavigator navigator;
	public static BillingManager billing;
	public static String serverUrl;
	// The sign-in SDK's app id; the bases build the navigator once it is set.
	public static String facebookAppId;

	// Startup content (loadContent)
	public static byte[] contentCache;
	/**
	 * Restored from preferences in onCreate and saved again after every successful startup reply.
	 * It is sent as sid, or as an empty value when null.
	 */
	public static String sessionId;
	/**
	 * Local clock minus server clock, in milliseconds. The server's time is roughly the local time
	 * minus this value.
	 */
	public static long serverTimeOffset;
	public static int storeId;
	public static int priceCents;
	public static AppConfig config;
	/**
	 * Replaced only after a reply's whole offer list has been read, so a cut reply leaves the
	 * previous list in place.
	 */
	public static Vector<Offer> offers = new Vector<Offer>();

	// Build flags: no build here is premium, a fan app or upgrade-blocked.
	public static boolean isPremium = false;
	public static boolean premiumEnabled = false;
	public static boolean isFanApp = false;
	public static boolean isUpgradeBlocked = false;
	public static String supportEmail;
	public static boolean isBillingEnabled;
	public static boolean billingAvailable;
	/**
	 * Persisted under "upgraded" by setUpgraded and read back in onCreate.
	 */
	public static boolean isUpgraded;
	/**
	 * onItemLoaded sets it to true when a reply reports an accepted unlock and never sets it back
	 * to false. It is not persisted, so each process learns it again from the server.
	 */
	public static boolean offerUnlocked;
	public static String unlockKey;
	public static String pendingPurchase;
	public static int upgradeStatus;
	public static int unlockDialogCount;
	public static int maxFreeItems = 5;
	public static int freeImageCount = 5;
	public static int trackingValue;

	// Ads and analytics
	public static boolean adsEnabled = true;
	public static boolean airpushEnabled = true;
	public static boolean pocketChangeEnabled = true;
	public static boolean adShown;
	public static String flurryKey = "YOUR_FLURRY_API_KEY";
	public static String airpushKey = "YOUR_AIRPUSH_APP_ID";
	public static String revmobAppId;
	public static String chartboostAppId;
	public static String chartboostSignature;
	public static Airpush airpush;
	public static RevMob revMob;
	public static ChartBoost chartBoost;
	public static boolean ratingEnabled = true;
	public static int promptCount;
	public static boolean showMenuItem;

	// The app's message dialog (handleServerMessage, createDialog)
	public static String serverMessage;
	public static String notificationAction;
	public static String notificationUrl;

	// Chat
	public static String chatUserId;
	public static String chatProfMsg;
	public static boolean useFacebookPersona;
	public static String cachedUser;
	public static String siteName = "wikipedia";
	public static String topic = "Eiffel Tower";

	// Content and display settings
	public static int contentMode;
	public static String language;
	public static String shareLink;
	public static boolean searchEnabled = true;
	public static boolean imagesDisabled;
	public static boolean offlineMode;
	public static boolean debugMode;
	public static boolean showToasts;
	public static boolean gcOnCreate;
	public static boolean needsReload;
	public static boolean startupHandled;
	public static BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	/**
	 * Passed as units to TextUtil.formatElapsed, so the order must stay seconds, minutes, hours,
	 * days.
	 */
	public static String[] elapsedFormat = {"sec", "min", "hours", "days"};
	public static double[] lastLatLon;
	public static ArticleMiniListAdapter nearMeAdapter;

	// Lists kept across screens
	public static ArticleMiniListAdapter popularAdapter;
	/**
	 * Three fixed slots, one per trending tab in tab order; the tests use slot tf for the tab
	 * tagged "tab" + (tf + 1).
	 */
	public static ArticleMiniListAdapter[] trendingAdapters = new ArticleMiniListAdapter[3];
	public static ArticleMiniListAdapter liveFeedAdapter;
	public static HashMap<String, VideoListAdapter> videoAdapters = new HashMap<String, VideoListAdapter>();
	public static HashMap<String, TweetListAdapter> tweetAdapters = new HashMap<String, TweetListAdapter>();

	/**
	 * Holds the title of the article most recently chosen through selectArticle or setGlobalQuery.
	 */
	private static String globalQuery;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		sdkVersion = Build.VERSION.SDK_INT;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		try {
			// If the package lookup fails, the version is left as 0 instead of aborting the start.
			versionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			versionNumber = 0;
		}
		// Opened once per process; nothing in this class closes it.
		database = new WikiDatabase(this).open();
		// Reads the guide.server system property, which the tests set to their stub server before
		// the application is created; without it the loopback default applies.
		serverUrl = System.getProperty("guide.server", "http://127.0.0.1:8080/wiki");
		facebookAppId = getPackageName();
		shareLink = "market://details?id=" + getPackageName();
		language = LanguageCodes.getCode(contentMode);
		SharedPreferences prefs = getSharedPreferences("wiki", 0);
		launchCount = prefs.getInt("launchCount", 0) + 1;
		// commit writes synchronously, so the new count is stored before startup continues.
		prefs.edit().putInt("launchCount", launchCount).commit();
		isUpgraded = prefs.getBoolean("upgraded", false);
		unlockKey = prefs.getString("unlockKey", null);
		sessionId = prefs.getString("sessionId", null);
		// Forced, so the chat user is read from the preferences on every process start.
		refreshUser(null, true);
	}

	public final void registerActivity(Activity activity) {
		// Startup replies and server messages later go to this activity.
		currentActivity = activity;
	}

	// True only with a purchase or an accepted unlock offer.
	public static boolean isUnlocked() {
		return isUpgraded || offerUnlocked;
	}

	public static String getGlobalQuery() {
		return globalQuery;
	}

	public static void setGlobalQuery(Activity activity, String query) {
		globalQuery = query;
	}

	// The chosen article becomes the global query and is recorded in the history.
	public static void selectArticle(Activity activity, String title) {
		setGlobalQuery(activity, title);
		History.markTitleViewed(title);
	}

	// An entry typed in the search screen opens as an article.
	public static void selectEntry(Activity activity, String entry) {
		selectArticle(activity, entry);
		// The query is set before the screen starts, so it already holds the title when the
		// article tabs open.
		activity.startActivity(new Intent(activity, wiki_ArticleTabs.class));
	}

	/**
	 * Maps option ids to screens. Navigation screens open with CLEAR_TOP, which brings forward an
	 * existing instance in the back stack and finishes those above it instead of stacking copies.
	 * Search opens for a result with the item's title as its instructions. Upgrade works only
	 * while billing exists, and any other id does nothing.
	 */
	public static void handleMenuItem(Activity activity, MenuItem item) {
		int id = item.getItemId();
		Class<?> screen = id == ViewIds.menu_home ? wiki_MainMenu.class
				: id == ViewIds.menu_popular ? wiki_Popular.class
				: id == ViewIds.menu_trending ? wiki_TrendingTabs.class
				: id == ViewIds.menu_live_feed ? wiki_LiveFeed.class
				: id == ViewIds.menu_near_me ? wiki_NearMe.class
				: id == ViewIds.menu_history ? wiki_History.class
				: id == ViewIds.menu_chat ? wiki_Chat.class
				: id == ViewIds.menu_about ? wiki_About.class : null;
		if (screen != null) {
			Intent intent = new Intent(activity, screen);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		} else if (id == ViewIds.menu_search) {
			Intent intent = new Intent(activity, wiki_SimpleTextEntry.class);
			intent.putExtra("Instructions", item.getTitle().toString());
			intent.putExtra("Special", 1);
			activity.startActivityForResult(intent, 0);
		} else if (id == ViewIds.menu_upgrade && billing != null) {
			billing.showPurchaseFlow(activity);
		}
	}

	// Fetches the startup content (session, server time, offers, config) when none is cached or when forced.
	public static void loadContent(Activity activity, boolean force) {
		// Only a fully parsed reply sets contentCache. Calls made while a request is still in
		// flight, or after a failed one, therefore send another request.
		if (contentCache != null && !force) {
			return;
		}
		// Missing values are sent empty. With no session and the key "abc", the query is
		// Command=Wiki2_GetStartupInfo&sid=&uk=abc.
		String query = "Command=Wiki2_GetStartupInfo&sid=" + (sessionId == null ? "" : sessionId)
				+ "&uk=" + (unlockKey == null ? "" : TextUtil.urlEncode(unlockKey));
		// The application itself is the ResultListener, so the reply arrives in onItemLoaded.
		HttpResponse.request((wikiApplication) appContext, activity, serverUrl, query, false, false, 45000, 0L);
	}

	// The startup reply, handled whether it came or failed; then the current screen is updated.
	@Override
	public final void onItemLoaded(HttpResponse response) {
		DataInputStream din = response.getStream();
		// Set first, so it becomes true even when the request failed or parsing throws.
		startupHandled = true;
		try {
			// Any HTTP status other than 4, or a missing stream, becomes 2, which matches neither
			// branch; the screen is still updated. Otherwise the first body byte is the server's
			// status: 9 means a message and 0 means startup data.
			int status = (response.getStatus() != 4 || din == null) ? 2 : din.readByte();
			if (status == 9) {
				handleServerMessage(din);
			} else if (status == 0) {
				sessionId = din.readUTF();
				// kept across runs, as the server knows the chat name under it
				getSharedPreferences("wiki", 0).edit().putString("sessionId", sessionId).commit();
				// For example, a local clock of 1000500 and a server time of 1000000 give an
				// offset of 500.
				serverTimeOffset = System.currentTimeMillis() - din.readLong();
				storeId = din.readInt();
				// The config, offers and contentCache are published only after everything has been
				// read. Session id, store id, billing flag, price and offerUnlocked are assigned
				// as they are read, though, so a reply cut part way still changes them.
				AppConfig newConfig = new AppConfig();
				newConfig.upgradeEnabled = din.readBoolean();
				isBillingEnabled = din.readBoolean();
				priceCents = din.readInt();
				// A true flag unlocks; false leaves an earlier unlock in place.
				if (din.readBoolean()) {
					offerUnlocked = true;
				}
				Vector<Offer> newOffers = new Vector<Offer>();
				// The list is prefixed by its count. A count of zero or below yields an empty
				// list.
				for (int n = din.readInt(); n > 0; n--) {
					Offer offer = new Offer();
					offer.id = din.readInt();
					offer.type = din.readInt();
					offer.name = din.readUTF();
					offer.message = din.readUTF();
					offer.acceptText = din.readUTF();
					offer.declineText = din.readUTF();
					// On the wire the url comes before the unlock key, unlike the field order in
					// Offer, so the reads must keep this order.
					offer.url = din.readUTF();
					offer.unlockKey = din.readUTF();
					newOffers.add(offer);
				}
				offers = newOffers;
				config = newConfig;
				// Storing the raw reply is what makes later unforced loadContent calls return
				// early.
				contentCache = response.getData();
			}
		} catch (IOException e) {
			// A truncated or malformed reply is only tracked as an event; the user sees nothing.
			tracker.trackEvent("Error", "loadContent - " + e, null, 0);
		}
		// Runs for every outcome, including failures and message replies.
		updateActivity(currentActivity);
	}

	@Override
	public final void onError(String errorMessage) {
	}

	@Override
	public final void onItemLoadedAt(HttpResponse response, int percent) {
	}

	public static void refreshUi(Activity activity) {
		refreshUi(activity, false);
	}

	// Redraws the screen's list (locked rows may have changed); reload also fetches the startup content again.
	public static void refreshUi(Activity activity, boolean reload) {
		if (reload) {
			loadContent(activity, true);
		}
		// Only list screens whose adapter is a BaseAdapter are redrawn; other activities and
		// adapters are left alone.
		if (activity instanceof ListActivity && ((ListActivity) activity).getListAdapter() instanceof BaseAdapter) {
			((BaseAdapter) ((ListActivity) activity).getListAdapter()).notifyDataSetChanged();
		}
	}

	public static void updateActivity(Activity activity) {
		// Only the main menu reacts. Other screens and a null activity fail the instanceof check.
		if (activity instanceof wiki_MainMenu) {
			((wiki_MainMenu) activity).updateMenuButtons();
		}
	}

	// Reads the chat user from the preferences (and the signed-in user when the persona is on).
	public static void refreshUser(Activity activity, boolean force) {
		// A null user id is cached as null, so the preferences are read again on the next call
		// even without force.
		if (cachedUser != null && !force) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		useFacebookPersona = prefs.getBoolean("use_facebook_persona", true);
		chatProfMsg = prefs.getString("chat_prof_msg", "");
		chatUserId = prefs.getString("chat_user_id", null);
		// With the persona setting on (the default) and a signed-in session, the sign-in user name
		// replaces the stored id. The display name is used when there is no user name.
		if (useFacebookPersona && navigator != null && navigator.getSession() != null) {
			chatUserId = (navigator.getUserName() != null) ? navigator.getUserName() : navigator.getName();
		}
		cachedUser = chatUserId;
	}

	// Fetches the session's startup content again (the server keeps the session id sent).
	public static void resetSession(Activity activity) {
		loadContent(activity, true);
	}

	// A purchase went through; restoring passes no toast.
	public final void setPremiumEnabled(boolean restoring) {
		setUpgraded(true, restoring ? 0 : StringIds.purchase_success);
	}

	public final void revokePurchase(boolean restoring) {
		setUpgraded(false, restoring ? 0 : StringIds.downgrade_success);
	}

	/**
	 * Saved with commit so it survives a restart. The toast shows only for a non-zero string id,
	 * which is why restores pass 0 to stay silent.
	 */
	private void setUpgraded(boolean upgraded, int toast) {
		isUpgraded = upgraded;
		getSharedPreferences("wiki", 0).edit().putBoolean("upgraded", upgraded).commit();
		if (toast != 0) {
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		}
	}

	// The key is sent with the next startup request; the server tells whether it unlocks.
	public final void setUnlockKey(String key) {
		// Saved at once, but isUnlocked changes only after a startup reply reports the key as
		// accepted, which needs a forced loadContent.
		unlockKey = key;
		getSharedPreferences("wiki", 0).edit().putString("unlockKey", key).commit();
	}

	// Status 9: a message (with an optional action and link) shown in the app's dialog.
	public final void handleServerMessage(DataInputStream din) {
		// Cleared first, so a message without action and link keeps no link from an earlier
		// message.
		notificationAction = null;
		notificationUrl = null;
		try {
			serverMessage = din.readUTF();
			// Remaining bytes mean the action and url follow as a pair; an empty url counts as no
			// link.
			if (din.available() > 0) {
				notificationAction = din.readUTF();
				String url = din.readUTF();
				notificationUrl = (url.length() == 0) ? null : url;
			}
		} catch (IOException e) {
			// On a read failure the exception text becomes the message, so the dialog still opens.
			serverMessage = e.toString();
		}
		if (currentActivity != null) {
			// showDialog builds dialog 0 once and reuses it afterwards, which is why
			// onDialogClosed removes it.
			currentActivity.showDialog(0);
		}
	}

	// The app's one dialog: the server message, with a link button when it has a link.
	public static Dialog createDialog(Activity activity) {
		wikiApplication application = (wikiApplication) activity.getApplication();
		// The application is also the cancel listener, so a back press removes the dialog too.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(serverMessage)
				.setOnCancelListener(application);
		// A link gets yes and no buttons; without one, a single OK button only dismisses.
		if (notificationUrl != null) {
			builder.setPositiveButton(StringIds.yes, new OpenLinkClickListener())
					.setNegativeButton(StringIds.no, new CancelClickListener());
		} else {
			builder.setPositiveButton(StringIds.ok, new DismissClickListener());
		}
		return builder.create();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		onDialogClosed();
	}

	// Drops the shown dialog so the next message builds it anew.
	public static void onDialogClosed() {
		if (currentActivity != null) {
			currentActivity.removeDialog(0);
		}
	}
}
