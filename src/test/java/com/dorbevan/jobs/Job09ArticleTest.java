/*
 * Tests the article screen against the test server: comments and replies, collecting, and the
 * score granted for sharing, including the login requirement, the daily cap and what still works
 * after a failed load. article opens ArticleInfoActivity with the articleId and name extras; share
 * waits until the share button has a listener, opens the share popup and taps its WeChat entry;
 * collected checks the server store for the article's collection row.
 */
package com.dorbevan.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.ScoreRecordActivity;
import com.dorbevan.utils.SPUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class Job09ArticleTest extends ServerTestCase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void articleShowsWithCommentsTakesCommentAndCollectAndSharingScores() {
		login("9001");
		ArticleInfoActivity article = article("301");
		ListView comments = (ListView) article.findViewById(R.id.article_listview);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("感冒了怎么办", ((TextView) article.findViewById(R.id.textview_title)).getText().toString());
		assertEquals("很实用", Screens.shown(comments, R.id.myarticlecontent));

		Screens.type(article, R.id.edittext, "多喝热水");
		article.findViewById(R.id.sendbutton).performClick();
		// The new comment is listed before the seeded one, joined by commas.
		waitFor(() -> Screens.shown(comments, R.id.myarticlecontent).equals("多喝热水,很实用"));
		assertEquals("2", ((TextView) article.findViewById(R.id.text_pinglun_num)).getText().toString());
		Screens.assertRowsFit(comments);
		// Tapping the first comment makes the next send a reply to its author, shown in the
		// field's hint.
		comments.performItemClick(null, 0, 0);
		assertEquals("回复：测试用户", ((TextView) article.findViewById(R.id.edittext)).getHint().toString());
		Screens.type(article, R.id.edittext, "谢谢");
		article.findViewById(R.id.sendbutton).performClick();
		waitFor(() -> Screens.shown(comments, R.id.myarticlecontent).startsWith("回复：测试用户　谢谢,"));

		View collect = article.findViewById(R.id.collectNum);
		collect.performClick();
		waitFor(() -> collected("9001"));
		collect.performClick();
		waitFor(() -> !collected("9001"));

		share(article);
		// One share raises the user's score by 5; the assertion implies a starting score of 100.
		waitFor(() -> server.store.byField("users", "userId", "9001").get("score").getAsInt() == 105);
		ListView records = (ListView) open(ScoreRecordActivity.class).findViewById(R.id.score_list);
		waitFor(() -> records.getAdapter() != null && !Screens.shown(records, R.id.texttype).isEmpty());
		// The newest score record comes first and must be the share with +5.
		assertEquals("分享", Screens.shown(records, R.id.texttype).split(",")[0]);
		assertEquals("+5", Screens.shown(records, R.id.scoreid).split(",")[0]);
	}

	@Test
	public void sharingScoresOnlyALoggedInUserAndAFewTimesADay() {
		ArticleInfoActivity article = article("302");
		// Waits for the share button's listener before changing the stored user id.
		waitFor(() -> article.findViewById(R.id.hand_share).hasOnClickListeners());
		// Clearing the stored user id makes this share count as logged out.
		SPUtil.set(article, "userId", "");
		share(article);
		waitFor(() -> "登录之后分享,系统会送您积分哦！".equals(ShadowToast.getTextOfLatestToast()));

		login("9001");
		// shares is an effectively final copy of i for the lambda, since i itself changes.
		for (int i = 1; i <= 3; i++) {
			int shares = i;
			share(article);
			// Each share must add exactly one share log and show the success toast.
			waitFor(() -> server.store.find("scoreLogs", row -> row.get("scoreType").getAsString().equals("分享")).size() == shares
					&& "分享成功，系统送您5个积分".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The fourth share of the day is refused.
		share(article);
		waitFor(() -> "今天分享送的积分已达上限".equals(ShadowToast.getTextOfLatestToast()));
		// Three accepted shares at 5 each: 100 + 15 = 115.
		assertEquals(115, server.store.byField("users", "userId", "9001").get("score").getAsInt());
	}

	@Test
	public void afterAFailedLoadCollectWaitsAndACommentStillGoes() {
		login("9001");
		// The row is kept so it can be put back after the failed load.
		JsonObject row = server.store.byField("articles", "id", "302");
		// Removes by identity, so only that exact object goes.
		server.store.remove("articles", r -> r == row);
		ArticleInfoActivity article = article("302");
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Collect is clicked while nothing has loaded; no result of it is asserted.
		article.findViewById(R.id.collectNum).performClick();
		// The article is back before the comment is sent.
		server.store.insert("articles", row);
		Screens.type(article, R.id.edittext, "有用");
		article.findViewById(R.id.sendbutton).performClick();
		waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the comment succeeds the title must show the restored article's title, so the
		// screen loads it again.
		waitFor(() -> ((TextView) article.findViewById(R.id.textview_title)).getText().toString().equals(row.get("title").getAsString()));
	}

	private ArticleInfoActivity article(String id) {
		return open(ArticleInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleInfoActivity.class)
				.putExtra("articleId", id).putExtra("name", "资讯"));
	}

	/** Opens the share board and shares to WeChat; the share stand-in completes it. */
	private void share(ArticleInfoActivity article) {
		waitFor(() -> article.findViewById(R.id.hand_share).hasOnClickListeners());
		article.findViewById(R.id.hand_share).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.wechat).performClick();
	}

	private boolean collected(String userId) {
		return server.store.first("collections", row -> row.get("userId").getAsString().equals(userId)
				&& row.get("dataId").getAsString().equals("301") && row.get("type").getAsString().equals("myshop_article")) != null;
	}
}
