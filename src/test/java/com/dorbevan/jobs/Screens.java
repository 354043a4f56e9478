package com.dorbevan.jobs;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;

import org.robolectric.Shadows;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertTrue;

/** What the user sees in a list or a web page, and typing into a field the way a user does (the field gets the focus). */
final class Screens {
	/** The texts of view id in the rows the list's adapter binds (headers and footers left out), comma separated. */
	static String shown(AbsListView list, int id) {
		// In a ListView's adapter, header rows take the first positions and footer rows the last.
		// With 1 header, 3 rows and 1 footer the count is 5 and i runs 1 to 3.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		StringBuilder texts = new StringBuilder();
		for (int i = headers; i < list.getAdapter().getCount() - footers; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The comma goes before every row but the first bound one.
			texts.append(i > headers ? "," : "").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	/**
	 * The rows the list's adapter binds, one under the other with the list's dividers between them, end within the
	 * height the code gave the list (real text sizes need the test in GraphicsMode NATIVE).
	 */
	static void assertRowsFit(ListView list) {
		// MATCH_PARENT and WRAP_CONTENT are negative, so only a pixel width in the params is used.
		// Otherwise the list's laid-out width is used.
		int width = list.getLayoutParams().width > 0 ? list.getLayoutParams().width : list.getWidth();
		// Starting one divider below zero gives n rows only n - 1 dividers. Three 40px rows with
		// 2px dividers end at 124.
		int bottom = -list.getDividerHeight();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The width is fixed and the height unbounded, so each row takes the height its
			// content needs.
			row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			bottom += list.getDividerHeight() + row.getMeasuredHeight();
		}
		// The params must hold a pixel height. MATCH_PARENT or WRAP_CONTENT are negative and fail
		// for any row.
		assertTrue("rows end at " + bottom + "px in a list " + list.getLayoutParams().height + "px high", bottom <= list.getLayoutParams().height);
	}

	/** The word a user reads on the view: a TextView that takes no tap, inside it or drawn over its middle; or null. */
	static String word(View view) {
		boolean group = view instanceof ViewGroup;
		// A group searches its own children. Any other view searches its siblings, which share the
		// parent's coordinates used for the middle point.
		ViewGroup parent = group ? (ViewGroup) view : (ViewGroup) view.getParent();
		int x = view.getLeft() + view.getWidth() / 2;
		int y = view.getTop() + view.getHeight() / 2;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// The first matching child in child order wins. For a group, position is not checked.
			if (child instanceof TextView && !child.isClickable() && child.getVisibility() == View.VISIBLE
					&& (group || child.getLeft() <= x && x < child.getRight() && child.getTop() <= y && y < child.getBottom())) {
				return ((TextView) child).getText().toString();
			}
		}
		return null;
	}

	/** Taps the list's 查看更多 footer and lets its load-more delay pass. */
	static void more(ListView list) {
		// The footer is the adapter's last position.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** A finger pulls the list down and lets go, and the refresh delay passes. */
	static void pullDown(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 250, 0));
		// Thirteen moves of 50px, from 300 to 900. All events share one timestamp.
		for (int y = 300; y <= 900; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.setText(text);
		// Only the activity's current focus is set, with no key or input-method events. Listeners
		// on the field see the single setText.
		Shadows.shadowOf(screen).setCurrentFocus(field);
	}

	/** What the replacement answers for the page a WebViewActiviy loaded. */
	static String page(Activity web) throws IOException {
		// The page's text is fetched again from the last URL the WebView loaded, not read from the
		// WebView.
		String url = Shadows.shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
