/*
 * Covers the system-message list, the feedback screen and the contribution screen against the test
 * server. The message tests open the list for user 9001 and expect two rows. Tapping the unread
 * row opens the drug detail and marks it seen, a long press only asks before deleting, and a
 * delete that fails keeps both rows. The feedback tests walk through the validation toasts and the
 * guest login prompt. They also check that a refusal, or an answer without a status, leaves the
 * screen open and its button clickable. send fills one field and clicks the shared submit view.
 */
package com.dorbevan.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.ContributeActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.FeedbackActivity;
import com.dorbevan.ui.LoginActivity;
import com.dorbevan.ui.SystemMessageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Job19MessagesTest extends ServerTestCase {

	@Test
	public void messagesListOpeningOneMarksItReadDeletingRemovesIt() {
		login("9001");
		// The screen is built with a controller rather than open so it can later be paused,
		// stopped and resumed to force a reload.
		ActivityController<SystemMessageActivity> controller = Robolectric.buildActivity(SystemMessageActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.system);
		waitFor(() -> list.getChildCount() == 2);
		// Row 1 is the unread message: its marker is visible, and tapping it opens drug 101.
		View unread = list.getChildAt(1);
		assertEquals("新品上架", text(unread, R.id.system_name));
		assertEquals(View.VISIBLE, unread.findViewById(R.id.imageView1).getVisibility());

		unread.performClick();
		Intent detail = nextStarted();
		assertEquals(DrugDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		// Opening the row marks message 1 as seen on the server asynchronously, so the messages
		// table is polled.
		waitFor(() -> server.store.byField("messages", "id", "1").get("isSee").getAsString().equals("1"));
		// The old adapter is kept so the wait below can tell the list was rebuilt on resume.
		Object before = list.getAdapter();
		controller.pause().stop().restart().resume();
		waitFor(() -> list.getAdapter() != before && list.getChildCount() == 2);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imageView1).getVisibility());

		// Row 0 holds message 2. Deleting it after confirmation leaves only the row seen earlier.
		list.getChildAt(0).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要删除吗？", text(confirm.getWindow().getDecorView(), R.id.scroe_text));
		confirm.findViewById(R.id.longok).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("新品上架", text(list.getChildAt(0), R.id.system_name));
		assertNull(server.store.byField("messages", "id", "2"));

		login("9002");
		// User 9002 has no messages, so the empty-state text becomes visible.
		SystemMessageActivity none = open(SystemMessageActivity.class);
		waitFor(() -> none.findViewById(R.id.system_text).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aLongPressOnlyAsksToDeleteAndAFailedDeleteKeepsTheMessage() {
		login("9001");
		ListView list = (ListView) open(SystemMessageActivity.class).findViewById(R.id.system);
		waitFor(() -> list.getChildCount() == 2);
		// the long press is consumed, so lifting the finger does not also tap the row
		assertTrue(list.getChildAt(0).performLongClick());

		// With the server stopped the delete request fails, so both rows must remain.
		server.stop();
		ShadowDialog.getLatestDialog().findViewById(R.id.longok).performClick();
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());
		// getView builds row 0 from the adapter's data, so this checks what the adapter still
		// holds.
		assertEquals("投稿须知", text(list.getAdapter().getView(0, null, list), R.id.system_name));
	}

	@Test
	public void feedbackAsksGuestsToLogInWantsTextAndContactThenReachesTheReplacement() {
		FeedbackActivity feedback = open(FeedbackActivity.class);
		feedback.findViewById(R.id.feedback_next).performClick();
		// A guest pressing submit gets the login dialog.
		assertEquals("亲，需要登录哦~", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.teltes));

		login("9001");
		// Whitespace-only content counts as empty.
		send(feedback, R.id.opinion_feedback, " ");
		assertEquals("请输入意见内容再提交，谢谢^_^", ShadowToast.getTextOfLatestToast());
		send(feedback, R.id.opinion_feedback, "希望多上些儿童用药");
		assertEquals("请输入联系方式^_^", ShadowToast.getTextOfLatestToast());
		// The content typed by the previous call stays in place, so adding the contact completes
		// both fields.
		send(feedback, R.id.phone_qq, "12345678");
		waitFor(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("9001", server.store.byField("feedback", "content", "希望多上些儿童用药").get("userId").getAsString());
	}

	@Test
	public void feedbackTheReplacementRefusesGetsTheFailureMessageAndCanBeSentAgain() {
		// As user 0 the server refuses the feedback, which is what the assertions below expect.
		login("0");
		FeedbackActivity feedback = open(FeedbackActivity.class);
		((TextView) feedback.findViewById(R.id.phone_qq)).setText("12345678");
		send(feedback, R.id.opinion_feedback, "内容");
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());
		assertTrue(feedback.findViewById(R.id.feedback_next).isClickable());
		assertEquals(0, server.store.table("feedback").size());
	}

	@Test
	public void feedbackAnsweredWithoutAStatusGetsTheFailureMessageAndCanBeSentAgain() {
		login("9001");
		// An empty JSON body carries no status field, and the screen must treat that as a failure.
		server.route("/j/app/userfeedback", request -> new JsonObject());
		FeedbackActivity feedback = open(FeedbackActivity.class);
		((TextView) feedback.findViewById(R.id.phone_qq)).setText("12345678");
		send(feedback, R.id.opinion_feedback, "内容");
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.findViewById(R.id.feedback_next).isClickable());
	}

	@Test
	public void contributeAsksGuestsToLogInAndWantsText() {
		ContributeActivity contribute = open(ContributeActivity.class);
		contribute.findViewById(R.id.feedback_next).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals("亲，需要登录哦~", text(login.getWindow().getDecorView(), R.id.teltes));
		login.findViewById(R.id.qued).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login("9001");
		// An empty string gets the same message as whitespace does.
		send(contribute, R.id.opinion_feedback, "");
		assertEquals("请输入意见内容再提交，谢谢^_^", ShadowToast.getTextOfLatestToast());
		send(contribute, R.id.opinion_feedback, "我的用药心得");
		// The counter shows the six typed characters out of a 500 limit.
		assertEquals("6/500 字", ((TextView) contribute.findViewById(R.id.feedback_text)).getText().toString());
		// After a valid submit the button stops being clickable.
		assertFalse(contribute.findViewById(R.id.feedback_next).isClickable());
	}

	private static void send(Activity screen, int field, String value) {
		((TextView) screen.findViewById(field)).setText(value);
		screen.findViewById(R.id.feedback_next).performClick();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
