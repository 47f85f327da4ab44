/*
 * Lists the History table's titles through StringListAdapter; each row's tag carries its title,
 * which openTitle and deleteTitle read. onResume builds the adapter once and reloads the titles on
 * every call, so deleting, clearing or returning always shows the table as it stands.
 */
package kik.messenger.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Vector;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.StringIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.ads.ActivityLifecycleHelper;
import kik.messenger.guide.articlelist.StringListAdapter;
import kik.messenger.guide.historydb.History;
import kik.messenger.guide.wikiApplication;

/**
 * The viewed article titles, newest first. A title opens its article and its row button deletes
 * it; the menu clears all after asking.
 */
public class wiki_History extends _wiki_BonfireListActivity {
	StringListAdapter adapter;

	/** Row title (android:onClick in the row layout); the tag holds the title. */
	public void openTitle(View v) {
		// Selects the article first so the tabs open on it.
		wikiApplication.selectArticle(this, (String) v.getTag());
		startActivity(new Intent(this, wiki_ArticleTabs.class));
	}

	/** Row button (android:onClick in the row layout). */
	public void deleteTitle(View v) {
		History.deleteFromHistory((String) v.getTag());
		// Calls onResume again to reload the list after the delete.
		onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// MENU_CLEAR serves as the item id that onOptionsItemSelected matches.
		menu.add(0, ViewIds.MENU_CLEAR, 0, StringIds.history_clear);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.MENU_CLEAR) {
			new AlertDialog.Builder(this).setMessage(StringIds.history_clear_confirm)
					.setPositiveButton(StringIds.yes, new HistoryClearListener(this))
					.setNegativeButton(StringIds.no, null).show();
		} else {
			// Other items go to the shared menu handler; super runs in both cases.
			wikiApplication.handleMenuItem(this, item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Created once; later resumes reuse it and only swap its items.
		if (adapter == null) {
			listView.setAdapter(adapter = new StringListAdapter(this));
			listView.setOnScrollListener(adapter);
		}
		// getAllHistory gives null for an empty table
		Vector<String> titles = History.getAllHistory();
		adapter.items = titles == null ? new Vector<String>() : titles;
		// Text shown when the list has no rows.
		emptyView.setText(DimenIds.no_articles);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final int getListLayoutId() {
		return ActivityLifecycleHelper.LIST_LAYOUT;
	}

	@Override
	final String getActivityTitle() {
		return getString(StringIds.menu_history);
	}
}
