/*
 * Row data for a list entry, plus a search helper that bolds the query's text inside a Spannable
 * whose offsets follow item.text.
 */
package kik.messenger.guide.model;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;

public final class ListItem
{
	public long postedAt;
	public String label="*";
	public String text="*";
	public String subtitle="*";
	public String summary="*";
	public String avatarUrl="*";
	public String status="*";
	public String author="*";
	public Bitmap avatar=null;
	public boolean imageFailed=false;
	public boolean imageRequested=false;
	public long sortKey=-98;

	// Bolds the whole phrase and each of its words of four or more characters where they occur in the item's text.
	public static void highlightMatches(Spannable spanned, ListItem item, String phrase)
	{
		// Commas are removed before matching, so "red, blue" is searched as "red blue".
		phrase=phrase.replace(",","");

		applyHighlight(spanned,item,phrase);

		// Words shorter than four characters are skipped. For example, "the quick fox" bolds the
		// whole phrase and then only "quick".
		for(String word : phrase.split(" ")) {
			if(word.length() >= 4) {
				applyHighlight(spanned,item,word);
			}
		}
	}

	private static void applyHighlight(Spannable spanned, ListItem item, String phrase)
	{
		String match=phrase.toLowerCase();

		String rawText=item.text.toLowerCase();
		// The match ignores case, and only the first occurrence gets a span. Later repeats stay
		// plain.
		int start=rawText.indexOf(match);
	
		if(start!=-1) {	
			// The span's offsets come from item.text, so the spanned text must be that same text
			// for the bold to land on the match.
			spanned.setSpan(new StyleSpan(Typeface.BOLD),start,start+phrase.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
