/*
 * Tests the invitation flow against the test server as user 9002. The user's own code is shown and
 * shared through the WeChat entry of the share popup. Entering another user's code gives 30 points
 * to both users, and only once. Empty, unknown and own codes each get their message and change no
 * score. enter types a code and confirms it, and score reads a user's score from server.store.
 */
package com.dorbevan.jobs;

import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.InpuInvitation;
import com.dorbevan.ui.InvitationActivity;
import com.dorbevan.ui.MoreActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Job18InvitationTest extends ServerTestCase {

	@Test
	public void showsTheCodeSharesItAndAnotherUsersCodeGivesScoreOnce() {
		login("9002");
		open(MoreActivity.class).findViewById(R.id.invitation_lin).performClick();
		InvitationActivity invitation = open(InvitationActivity.class, nextStarted());
		waitFor(() -> text(invitation, R.id.invitation_ma).equals("DY9002"));
		invitation.findViewById(R.id.score_itme1).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.wechat).performClick();
		assertEquals("WEIXIN平台分享成功", ShadowToast.getTextOfLatestToast());
		// The content held by the sharing service must contain the user's own code.
		assertTrue(UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent().contains("DY9002"));

		assertEquals("我要填写邀请码", text(invitation, R.id.invitati_item));
		invitation.findViewById(R.id.invitati_item).performClick();
		InpuInvitation input = open(InpuInvitation.class, nextStarted());
		enter(input, "DY9001");
		waitFor(input::isFinishing);
		assertEquals("恭喜获得30积分", ShadowToast.getTextOfLatestToast());
		// Both users gain 30 points: 9002 goes from 20 to 50, and the inviter 9001 goes from 100
		// to 130.
		assertEquals(50, score("9002"));
		assertEquals(130, score("9001"));

		InvitationActivity back = open(InvitationActivity.class);
		waitFor(() -> text(back, R.id.invitati_item).equals("被邀请码：DY9001"));
		// After a code has been accepted, a second entry is refused, and the score check below
		// confirms it stays at 50.
		InpuInvitation again = open(InpuInvitation.class);
		enter(again, "DY9001");
		waitFor(() -> "您已经填写过邀请码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(50, score("9002"));
	}

	@Test
	public void emptyWrongAndOwnCodesGetTheirMessages() {
		login("9002");
		InpuInvitation input = open(InpuInvitation.class);
		// A lone space is treated as an empty code.
		enter(input, " ");
		assertEquals("请填写邀请码", ShadowToast.getTextOfLatestToast());
		enter(input, "DY0000");
		waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
		enter(input, "DY9002");
		waitFor(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, score("9002"));
		// Only one score log exists for 9002, so none of the three refused entries wrote one.
		assertEquals(1, server.store.find("scoreLogs", row -> row.get("userId").getAsString().equals("9002")).size());
	}

	private void enter(InpuInvitation input, String code) {
		((TextView) input.findViewById(R.id.input_invation)).setText(code);
		input.findViewById(R.id.app_ok).performClick();
	}

	private int score(String userId) {
		return server.store.byField("users", "userId", userId).get("score").getAsInt();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
