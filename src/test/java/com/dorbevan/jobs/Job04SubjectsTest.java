/*
 * Tests the subjects tab: listing, collecting a subject and finding it among the Mine tab's
 * subject collections, paged load-more, and the cached first page when the server stops.
 * subjects() opens a new MainActivity, switches to the third tab, waits for rows and drains
 * started intents; it keeps the activity in main for later tab clicks. Titles come from
 * Job03HomeTest's helper.
 */
package com.dorbevan.jobs;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.MainActivity;
import com.dorbevan.ui.SingleSelectionActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.dorbevan.jobs.Job03HomeTest.row;
import static org.junit.Assert.assertEquals;

/** Job 4: the subjects tab (FanleiFragment in MainActivity's third tab). */
public class Job04SubjectsTest extends ServerTestCase {
	/**
	 * Set by each subjects() call; later tab clicks go to the latest activity.
	 */
	private MainActivity main;

	private List<String> titles(ListView list) {
		// The same id twice, so only rows with textview_content02 count.
		return Job03HomeTest.titles(list, R.id.textview_content02, R.id.textview_content02);
	}

	private ListView subjects() {
		main = open(MainActivity.class);
		main.findViewById(R.id.main_bottom_fenlei).performClick();
		waitFor(() -> main.findViewById(R.id.listview_subject) != null
				&& titles((ListView) main.findViewById(R.id.listview_subject)).size() > 0);
		while (nextStarted() != null) {
		}
		return (ListView) main.findViewById(R.id.listview_subject);
	}

	@Test
	public void subjectsTabListsCollectsAndOpensSubjects() {
		login("9001");
		ListView list = subjects();
		assertEquals(List.of("感冒发热专题", "咳嗽专题", "肠胃不适专题"), titles(list));
		View row = row(list, "咳嗽专题");
		row.findViewById(R.id.image_view_collce02).performClick();
		// Waits for user 9001's collection of subject 202; a fresh row must then show the store's
		// count of collections for 202.
		waitFor(() -> server.store.first("collections", r -> r.get("userId").getAsString().equals("9001")
				&& r.get("dataId").getAsString().equals("202") && r.get("type").getAsString().equals("myshop_subject")) != null);
		assertEquals("" + server.store.find("collections", r -> r.get("dataId").getAsString().equals("202")).size(), ((TextView) row(list, "咳嗽专题").findViewById(R.id.collection_num02)).getText().toString());

		row.performClick();
		assertEquals(SingleSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());

		main.findViewById(R.id.main_bottom_wo).performClick();
		// The user's name appearing shows the Mine tab's profile has loaded before switching to
		// its subjects list.
		waitFor(() -> main.findViewById(R.id.textname) != null
				&& ((TextView) main.findViewById(R.id.textname)).getText().toString().equals("测试用户"));
		main.findViewById(R.id.zhuanti_radiobtn).performClick();
		ListView collections = (ListView) main.findViewById(R.id.likedanpin);
		// The list holds the newly collected subject and a seeded one, in that order.
		assertEquals(List.of("咳嗽专题", "感冒发热专题"), Job03HomeTest.titles(collections, R.id.likename, R.id.likename));
	}

	@Test
	public void loadMoreAppendsPagesUntilTheLast() {
		// Nine copies of subject 203 with ids 211 to 219 and titles ending 1 to 9; with the three
		// seeded subjects that makes twelve.
		for (int i = 1; i <= 9; i++) {
			com.google.gson.JsonObject subject = server.store.byField("subjects", "id", "203").deepCopy();
			subject.addProperty("id", String.valueOf(210 + i));
			subject.addProperty("title", "专题" + i);
			server.store.insert("subjects", subject);
		}
		ListView list = subjects();
		// Ten on the first page; one load-more adds the last two, ending with the ninth copy.
		assertEquals(10, titles(list).size());
		View more = list.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> titles(list).size() == 12);
		assertEquals("专题9", titles(list).get(11));
		more.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A further load finds nothing, hides the footer and leaves twelve.
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(12, titles(list).size());
	}

	@Test
	public void cachedFirstPageShowsWhenTheServerIsUnreachable() {
		// The first visit caches page one, the second must show the renamed subject, and after the
		// server stops the cached titles show at once and remain after the failure toast.
		subjects();
		server.store.byField("subjects", "id", "201").addProperty("title", "感冒专题");
		ListView fresh = subjects();
		waitFor(() -> titles(fresh).contains("感冒专题"));
		server.stop();
		ListView list = subjects();
		assertEquals(List.of("感冒专题", "咳嗽专题", "肠胃不适专题"), titles(list));
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, titles(list).size());
	}
}
