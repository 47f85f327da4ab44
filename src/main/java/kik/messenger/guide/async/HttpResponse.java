/*
 * Runs one request off the UI thread. request registers the item in the shared pending list,
 * schedules the timeout on LoadHandler and starts the worker thread. run sends progress as message
 * 0 and the outcome as message 1. complete accepts only the first outcome, so the worker or the
 * timeout wins. finish removes the item, turns the spinner off when no other progress-showing
 * request is pending, then calls the listener.
 */
package kik.messenger.guide.async;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * One HTTP request run on its own thread: postData is posted to the url, or the url is fetched as
 * it is. Progress and the result reach the listener on the UI thread through LoadHandler.
 */
public final class HttpResponse implements Runnable {
	/**
	 * Shared by all requests; finish scans it to decide whether a progress indicator is still
	 * needed.
	 */
	private static final Vector<HttpResponse> pending = new Vector<HttpResponse>();

	/** 0 pending, 1 connection failed, 2 no data or timed out, 3 http error, 4 done. */
	volatile int status = 0;
	private final String url;
	private final String postData;
	private final boolean showProgress;
	private final boolean getUrlAsIs;
	private final int timeoutMs;
	private final long tag;
	private final LoadHandler handler;
	private byte[] data;
	private String error;

	private HttpResponse(ResultListener listener, Activity activity, String url, String postData,
			boolean showProgress, boolean getUrlAsIs, int timeoutMs, long tag) {
		this.url = url;
		this.postData = postData;
		this.showProgress = showProgress;
		this.getUrlAsIs = getUrlAsIs;
		this.timeoutMs = timeoutMs;
		this.tag = tag;
		handler = new LoadHandler(this, listener, activity);
	}

	/** Starts the request; call on the UI thread. */
	public static HttpResponse request(ResultListener listener, Activity activity, String url, String postData,
			boolean showProgress, boolean getUrlAsIs, int timeoutMs, long tag) {
		HttpResponse item = new HttpResponse(listener, activity, url, postData, showProgress, getUrlAsIs, timeoutMs, tag);
		pending.add(item);
		if (showProgress && activity != null) activity.setProgressBarIndeterminateVisibility(true);
		// The handler's timer and the connection's connect and read timeouts all use the same
		// timeoutMs.
		item.handler.postDelayed(new InitRunnable(item), timeoutMs);
		new Thread(item).start();
		return item;
	}

	@Override
	public final void run() {
		// Starts at 1, so an IOException, which skips every later assignment, reports a connection
		// failure with the exception text as the error.
		int status = 1;
		Object result;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			if (!getUrlAsIs) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(postData.getBytes("UTF-8"));
				out.close();
			}
			int rc = conn.getResponseCode();
			if (rc != HttpURLConnection.HTTP_OK) {
				status = 3;
				result = "HTTP " + rc + " " + conn.getResponseMessage();
			} else {
				int total = conn.getContentLength();
				// Content length sizes the buffer; when the server sends none it is -1 and the
				// buffer starts at 4096.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream(total > 0 ? total : 4096);
				InputStream in = conn.getInputStream();
				byte[] chunk = new byte[4096];
				int percent = -1;
				for (int n; (n = in.read(chunk)) != -1;) {
					buffer.write(chunk, 0, n);
					// progress in percent, reported when it changes and the length is known
					if (total > 0 && buffer.size() * 100L / total != percent) {
						percent = (int) (buffer.size() * 100L / total);
						handler.sendMessage(handler.obtainMessage(0, percent, 0));
					}
				}
				in.close();
				// An empty 200 reply counts as status 2 with an error text, not as success.
				status = buffer.size() == 0 ? 2 : 4;
				result = status == 4 ? buffer.toByteArray() : "No data from " + url;
			}
		} catch (IOException e) {
			result = e.toString();
		}
		// Exactly one outcome message is sent on every path. result is a byte[] for status 4 and a
		// String otherwise.
		handler.sendMessage(handler.obtainMessage(1, status, 0, result));
	}

	/** Applies the worker's outcome on the UI thread unless the timeout came first. */
	final void complete(int status, Object result) {
		// status stays 0 until the first outcome. After setTimedOut has set 2, a late message from
		// the worker changes nothing.
		if (this.status == 0) {
			this.status = status;
			// Only status 4 stores data; every other status stores the text that finish passes to
			// onError.
			if (status == 4) data = (byte[]) result; else error = (String) result;
			finish();
		}
	}

	/** Drops the request from the pending list, hides the progress indicator when no such request is left, then tells the listener. */
	final void finish() {
		pending.remove(this);
		Activity activity = handler.activityRef == null ? null : handler.activityRef.get();
		if (showProgress && activity != null) {
			boolean more = false;
			// Any other pending request that shows progress keeps the indicator on.
			for (HttpResponse r : pending) more |= r.showProgress;
			if (!more) activity.setProgressBarIndeterminateVisibility(false);
		}
		ResultListener listener = handler.listenerRef.get();
		if (listener != null) {
			// onItemLoaded also runs on failure, when getStream returns null, and onError follows
			// it.
			listener.onItemLoaded(this);
			if (error != null) listener.onError(error);
		}
	}

	final void setError(String message) {
		error = message;
	}

	final void setTimedOut() {
		status = 2;
	}

	public static Vector<HttpResponse> getPending() {
		return pending;
	}

	public final int getStatus() {
		return status;
	}

	public final DataInputStream getStream() {
		// Each call gives a new stream over the same bytes, so every reader starts at the
		// beginning.
		return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
	}

	public final int getLength() {
		return data == null ? 0 : data.length;
	}

	public final long getTag() {
		return tag;
	}

	public final byte[] getResult() {
		return data;
	}

	public final byte[] getData() {
		return data;
	}

	public final String getError() {
		return error;
	}
}
