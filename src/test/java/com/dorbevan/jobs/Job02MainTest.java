/*
 * Tests MainActivity: the daily sign-in panel and its score bookkeeping in the server store,
 * switching among the four bottom tabs, the symptom drawer in single and multi selection, and the
 * version check with its update dialog and download. Helpers wait for the drawer's adapter, expand
 * a group until its symptom rows appear, and find the one visible tab fragment. Expected values
 * are read from server.store, so the assertions follow whatever the server seeds.
 */
package com.dorbevan.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbevan.BaseApplication;
import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.entity.MenuDetil;
import com.dorbevan.entity.SignItem;
import com.dorbevan.fragment.DanpinFragment;
import com.dorbevan.fragment.FanleiFragment;
import com.dorbevan.fragment.HomeFragement;
import com.dorbevan.fragment.WoDeFragment;
import com.dorbevan.ui.MainActivity;
import com.dorbevan.ui.MoreDrugActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.utils.VersionUpdateDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Job02MainTest extends ServerTestCase {
	private ExpandableListView drawer(MainActivity main) {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.seek_durg_exlistview);
		// The drawer's adapter is set only once the categories reply arrives.
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	/** Expands the group as a tap does, then returns the rows of its symptoms. */
	private ListView symptoms(ExpandableListView list, int group) {
		// Converts the packed group position to the list's flat index and clicks it there, which
		// expands the group the way a tap does.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
		ListView[] rows = new ListView[1];
		// The rows' adapter must hold this exact object (identity compare), so rows left from a
		// previously expanded group are not taken for this group's.
		Object first = ((MenuDetil) list.getExpandableListAdapter().getGroup(group)).getSymptom().get(0);
		waitFor(() -> (rows[0] = (ListView) list.findViewById(R.id.listview_menu)) != null && rows[0].getChildCount() > 0
				&& rows[0].getAdapter().getItem(0) == first);
		return rows[0];
	}

	/** Today's cell of a sign-in calendar shows its tick, all cells as tall as today's, which holds the tick. */
	static void todaysTickShows(GridView days) {
		int today = 0;
		// Requires today's date among the adapter's items; LocalDate.toString() gives the
		// yyyy-MM-dd form compared with each item's date.
		while (!((SignItem) days.getAdapter().getItem(today)).getDate().equals(LocalDate.now().toString())) {
			today++;
		}
		// Selecting today scrolls its cell into view and idling lays it out; a GridView holds only
		// visible children, so today's child index is its position minus the first visible
		// position.
		days.setSelection(today);
		shadowOf(Looper.getMainLooper()).idle();
		View cell = days.getChildAt(today - days.getFirstVisiblePosition());
		View tick = cell.findViewById(R.id.imageview_time);
		assertEquals(View.VISIBLE, tick.getVisibility());
		// A tick whose bottom lies within the cell's height is not clipped.
		assertTrue(tick.getBottom() <= cell.getHeight());
		for (int i = 0; i < days.getChildCount(); i++) {
			assertEquals(cell.getHeight(), days.getChildAt(i).getHeight());
		}
	}

	private String visibleTab(MainActivity main) {
		List<String> shown = new ArrayList<String>();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				shown.add(fragment.getClass().getSimpleName());
			}
		}
		// Fragments that are null or hidden are skipped; exactly one must remain.
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	@Test
	public void tabsDrawerSignInPanelAndVersion() {
		login("9001");
		JsonObject user = server.store.byField("users", "userId", "9001");
		int score = user.get("score").getAsInt();
		// The score one sign-in grants for appType "2".
		int signScore = server.store.byField("signRule", "appType", "2").get("score").getAsInt();
		MainActivity main = open(MainActivity.class);

		// the sign-in panel: days in a row and the score of today's sign-in, added once to the store
		View panel = main.findViewById(R.id.qiandao_layout);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) main.findViewById(R.id.continous_days)).getText().toString());
		assertEquals(String.valueOf(signScore), ((TextView) main.findViewById(R.id.signScore)).getText().toString());
		// user was fetched before the activity opened, so the sum is checked on that same store
		// object, e.g. 100 plus a rule score of 5 must read 105.
		assertEquals(score + signScore, user.get("score").getAsInt());
		// One sign-in log proves the sign-in was recorded once.
		assertEquals(1, server.store.find("scoreLogs", r -> r.get("scoreType").getAsString().equals("签到")).size());
		todaysTickShows((GridView) main.findViewById(R.id.gridview_04));
		panel.performClick();
		assertEquals(View.GONE, panel.getVisibility());

		// the four tabs
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_bottom_group);
		assertEquals(HomeFragement.class.getSimpleName(), visibleTab(main));
		Class<?>[] fragments = {HomeFragement.class, DanpinFragment.class, FanleiFragment.class, WoDeFragment.class};
		// The order 1, 2, 3, 0 ends back on the home tab; idling after each click lets the
		// fragment switch finish before the check.
		for (int i : new int[] {1, 2, 3, 0}) {
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(fragments[i].getSimpleName(), visibleTab(main));
		}

		// the drawer lists the replacement's categories; a symptom opens its subject
		ExpandableListView list = drawer(main);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group count and names must match the server's categories, in the same order.
		assertEquals(server.store.table("symptomCategories").size(), adapter.getGroupCount());
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			assertEquals(server.store.table("symptomCategories").get(i).getAsJsonObject().get("name").getAsString(),
					((MenuDetil) adapter.getGroup(i)).getName());
		}
		ListView rows = symptoms(list, 1);
		assertEquals("消化不良", ((TextView) rows.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
		rows.getChildAt(0).performClick();
		Intent subject = nextStarted();
		assertEquals(SingleSelectionActivity.class.getName(), subject.getComponent().getClassName());
		// The first symptom of group 1 in the seeded data leads to target "203".
		assertEquals("203", subject.getStringExtra("target"));

		// with the switch on, several symptoms open MoreDrugActivity for them; the label, now white, reads on the drawer
		main.findViewById(R.id.switch1).performClick();
		int label = ((TextView) main.findViewById(R.id.qidongduoxuan_textview)).getCurrentTextColor();
		int drawer = ((ColorDrawable) main.findViewById(R.id.right_drawer).getBackground()).getColor();
		// The contrast ratio (L1 + 0.05) / (L2 + 0.05) must reach 3; e.g. white, luminance 1.0, on
		// a drawer of luminance 0.25 gives 1.05 / 0.3 = 3.5.
		assertTrue((Color.luminance(label) + 0.05) / (Color.luminance(drawer) + 0.05) >= 3);
		rows = symptoms(list, 0);
		rows.getChildAt(0).performClick();
		rows.getChildAt(2).performClick();
		// In multi-select mode tapping a symptom only marks it, so no screen starts.
		assertNull(nextStarted());
		main.findViewById(R.id.image_ischecked).performClick();
		Intent more = nextStarted();
		assertEquals(MoreDrugActivity.class.getName(), more.getComponent().getClassName());
		// The confirm button passes the marked symptoms' names joined by commas.
		assertEquals("感冒,咳嗽", more.getStringExtra("targets"));

		// the replacement's version equals the app's: no update dialog
		BaseApplication app = (BaseApplication) main.getApplication();
		// Once the version reply has been stored, idle once more so any dialog it posts is showing
		// before the check.
		waitFor(() -> app.getVerison() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
	}

	@Test
	public void aNewerVersionOpensTheUpdateDialog() {
		JsonObject version = server.store.table("version").get(0).getAsJsonObject();
		// A version code above the app's makes the check offer an update.
		version.addProperty("verisonCode", 2);
		version.addProperty("versionName", "1.1");
		open(MainActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("最新版本：1.1", ((TextView) dialog.findViewById(R.id.version_update_dialog_name)).getText().toString());
		ListView tips = (ListView) dialog.findViewById(R.id.version_update_content_listview);
		// One row per ";"-separated tip, e.g. "a;b;c" gives three rows.
		assertEquals(version.get("tip").getAsString().split(";").length, tips.getAdapter().getCount());
		// 立即更新: the download runs to its end and the dialog closes; the file is no package of this app, so it is deleted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.findViewById(R.id.version_update_dialog_ok).performClick();
		waitFor(() -> !dialog.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		// The download folder sits under external storage and must exist, yet hold no file.
		File update = new File(Environment.getExternalStorageDirectory(), "Health/Update");
		assertTrue(update.isDirectory());
		assertEquals(0, update.list().length);
	}

	@Test
	public void multiSelectNeedsTwoSymptoms() {
		MainActivity main = open(MainActivity.class);
		ExpandableListView list = drawer(main);
		main.findViewById(R.id.switch1).performClick();
		main.findViewById(R.id.image_ischecked).performClick();
		// With no symptom marked the first toast appears; with one marked the second.
		assertEquals("请选选择症状！", ShadowToast.getTextOfLatestToast());
		symptoms(list, 0).getChildAt(1).performClick();
		main.findViewById(R.id.image_ischecked).performClick();
		assertEquals("多选匹配模式，需选中多个症状！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void signInCountsOncePerDayAndDaysInARow() {
		login("9001");
		// A sign-in log for yesterday at 08:00, so today's sign-in makes two days in a row;
		// LocalDate concatenation gives "yyyy-MM-dd 08:00:00".
		JsonObject yesterday = new JsonObject();
		yesterday.addProperty("userId", "9001");
		yesterday.addProperty("score", 5);
		yesterday.addProperty("appType", "2");
		yesterday.addProperty("scoreType", "签到");
		yesterday.addProperty("scoreDate", LocalDate.now().minusDays(1) + " 08:00:00");
		server.store.insert("scoreLogs", yesterday);
		JsonObject user = server.store.byField("users", "userId", "9001");
		int score = user.get("score").getAsInt();
		// Two launches on the same day both report two days; the checks below show the score grew
		// once and only one log was added beside yesterday's.
		for (int launch = 0; launch < 2; launch++) {
			MainActivity main = open(MainActivity.class);
			View panel = main.findViewById(R.id.qiandao_layout);
			waitFor(() -> panel.getVisibility() == View.VISIBLE);
			assertEquals("2", ((TextView) main.findViewById(R.id.continous_days)).getText().toString());
		}
		assertEquals(score + server.store.byField("signRule", "appType", "2").get("score").getAsInt(), user.get("score").getAsInt());
		assertEquals(2, server.store.find("scoreLogs", r -> r.get("scoreType").getAsString().equals("签到")).size());
	}
}
