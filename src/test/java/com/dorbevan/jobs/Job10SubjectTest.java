/*
 * Exercises the subject screen (SingleSelectionActivity), opened with a target id and a name, by
 * reading its list through views the adapter builds and checking each outcome against
 * server.store. The list has a header row at position 0 that carries the collect count, item rows
 * in the middle, and one last row that holds a nested comment list. The private helpers rely on
 * that layout. Tests seed or remove store rows before opening the screen, then poll with waitFor
 * because loading, posting and collecting finish asynchronously.
 */
package com.dorbevan.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class Job10SubjectTest extends ServerTestCase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void subjectShowsProductsAndCommentsTakesCommentAndCollect() {
		login("9001");
		SingleSelectionActivity subject = subject("201", "感冒");
		ListView list = (ListView) subject.findViewById(R.id.article_listview);
		waitFor(() -> list.getAdapter() != null);
		StringBuilder titles = new StringBuilder();
		// Positions 1 to count-2 are the items, because row 0 is the header and the last row holds
		// the comments. With three items the count is 5, so the loop reads positions 1, 2 and 3.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			titles.append(i > 1 ? "," : "").append(((TextView) row(list, i).findViewById(R.id.title)).getText());
		}
		assertEquals("感冒灵颗粒 10袋装,布洛芬缓释胶囊 24粒,感冒了怎么办", titles.toString());
		assertEquals("收藏了", comments(list));

		row(list, 1).performClick();
		Intent detail = nextStarted();
		assertEquals(DrugDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));

		Screens.type(subject, R.id.edittext, "很全面");
		subject.findViewById(R.id.sendbutton).performClick();
		// The new comment is expected ahead of the one already stored, so the comment list shows
		// the newest first.
		waitFor(() -> comments(list).equals("很全面,收藏了"));
		Screens.assertRowsFit(commentList(list));

		// User 9001 starts with subject 201 collected, so the first click removes the collection
		// row and the second adds it back. collected() checks the store, not the view.
		View collect = row(list, 0).findViewById(R.id.subjectcollectNum);
		collect.performClick();
		waitFor(() -> !collected());
		collect.performClick();
		waitFor(() -> collected());
	}

	@Test
	public void aSubjectWithoutItemsStillShowsItsHeaderAndComments() {
		// Replacing the subject's items with an empty array leaves only the header and the comment
		// row, hence the count of 2 below.
		server.store.byField("subjects", "id", "201").add("items", new JsonArray());
		SingleSelectionActivity subject = subject("201", "感冒");
		ListView list = (ListView) subject.findViewById(R.id.article_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The header's number must equal the store's count of myshop_subject collection rows for
		// subject 201, whatever that count is.
		int collects = server.store.find("collections", row -> row.get("dataId").getAsString().equals("201")
				&& row.get("type").getAsString().equals("myshop_subject")).size();
		assertEquals("" + collects, ((TextView) row(list, 0).findViewById(R.id.subjectcollectNum)).getText().toString());
		assertEquals("收藏了", comments(list));
	}

	@Test
	public void symptomMenuOpensTheChosenSymptomsSubject() {
		SingleSelectionActivity subject = subject("201", "感冒");
		ExpandableListView menu = (ExpandableListView) subject.findViewById(R.id.seek_durg_exlistview);
		waitFor(() -> menu.getExpandableListAdapter() != null);
		// The menu's first group builds one child view whose inner ListView lists the symptoms.
		// Item 2 there is expected to start subject 202.
		ListView symptoms = (ListView) menu.getExpandableListAdapter().getChildView(0, 0, true, null, menu)
				.findViewById(R.id.listview_menu);
		symptoms.getAdapter().getView(2, null, symptoms).performClick();
		Intent next = nextStarted();
		assertEquals("202", next.getStringExtra("target"));
		assertEquals("咳嗽", next.getStringExtra("name"));
	}

	@Test
	public void afterAFailedLoadACommentStillGoes() {
		login("9001");
		JsonObject row = server.store.byField("subjects", "id", "201");
		// The identity comparison removes exactly this row, so the first load fails with the
		// network-error toast. Reinserting the row afterwards lets the comment post succeed, and
		// the list then loads with the new comment first.
		server.store.remove("subjects", r -> r == row);
		SingleSelectionActivity subject = subject("201", "感冒");
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		server.store.insert("subjects", row);
		Screens.type(subject, R.id.edittext, "很全面");
		subject.findViewById(R.id.sendbutton).performClick();
		waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) subject.findViewById(R.id.article_listview);
		waitFor(() -> list.getAdapter() != null && comments(list).equals("很全面,收藏了"));
	}

	private SingleSelectionActivity subject(String id, String name) {
		return open(SingleSelectionActivity.class, new Intent(RuntimeEnvironment.getApplication(), SingleSelectionActivity.class)
				.putExtra("target", id).putExtra("name", name));
	}

	/**
	 * Builds a fresh row view with no convertView on each call, so the row reflects the adapter's
	 * current data and the listeners getView sets. It is not the view shown on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The list of comments in the subject's last row. */
	private static ListView commentList(ListView list) {
		return (ListView) row(list, list.getAdapter().getCount() - 1).findViewById(R.id.subject_listview);
	}

	/** The comments the subject's last row lists. */
	private static String comments(ListView list) {
		return Screens.shown(commentList(list), R.id.myarticlecontent);
	}

	/**
	 * True when the store holds a myshop_subject collection row linking user 9001 to subject 201.
	 */
	private boolean collected() {
		return server.store.first("collections", row -> row.get("userId").getAsString().equals("9001")
				&& row.get("dataId").getAsString().equals("201") && row.get("type").getAsString().equals("myshop_subject")) != null;
	}
}
