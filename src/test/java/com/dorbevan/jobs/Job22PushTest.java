/*
 * Drives push messages through the push SDK and checks which screen each payload opens. push()
 * builds a JSON payload of type, target and title, hands it to PushManager and blocks until that
 * task's feedback entry appears, so the receiver has run before opened() reads the next started
 * intent.
 */
package com.dorbevan.jobs;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.AppStartActivity;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.dorbevan.utils.SPUtil;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Job22PushTest extends ServerTestCase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Delivers a payload as the push stand-in does and lets the receiver run. */
	private void push(String type, String target, String task) {
		JsonObject payload = new JsonObject();
		payload.addProperty("type", type);
		payload.addProperty("target", target);
		payload.addProperty("title", "push " + task);
		// The message id is "m" plus the task id, and the wait below matches on both, so each call
		// needs a task id not used earlier in the test or the wait could pass at once.
		PushManager.getInstance().deliverPayload(app, payload.toString().getBytes(StandardCharsets.UTF_8), task, "m" + task);
		waitFor(() -> PushManager.getInstance().getFeedbackMessages().contains(task + "/m" + task + "/90001"));
	}

	private Intent opened(Class<?> screen) {
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Every screen opened from a push must carry EXTRA_PUSH set to true.
		assertTrue(intent.getBooleanExtra("EXTRA_PUSH", false));
		return intent;
	}

	@Test
	public void clientIdIsStoredAndPayloadsOpenTheirScreens() {
		open(AppStartActivity.class);
		waitFor(() -> !SPUtil.get(app, "cid").isEmpty());
		// Takes the intent the start screen launches off the queue, so later opened() calls see
		// only those the pushes start.
		waitFor(() -> nextStarted() != null);

		push("myshop_artcile", "301", "t1");
		Intent article = opened(ArticleInfoActivity.class);
		assertEquals("301", article.getStringExtra("articleId"));
		// Opens the article screen with the pushed intent; the title matching the stored row's
		// title shows the screen loaded article 301 from the server.
		TextView title = (TextView) open(ArticleInfoActivity.class, article).findViewById(R.id.textview_title);
		String stored = server.store.byField("articles", "id", "301").get("title").getAsString();
		waitFor(() -> title.getText().toString().equals(stored));

		push("myshop_product", "102", "t2");
		assertEquals("102", opened(DrugDetailActivity.class).getStringExtra("id"));
		push("myshop_subject", "202", "t3");
		assertEquals("202", opened(SingleSelectionActivity.class).getStringExtra("target"));
		push("myshop_view", "http://127.0.0.1/page.html", "t4");
		assertEquals("http://127.0.0.1/page.html", opened(WebViewActiviy.class).getStringExtra("url"));
	}

	@Test
	public void aPayloadWithoutTargetOrOfUnknownTypeOpensNothing() {
		push("myshop_product", "", "t5");
		push("myshop_other", "102", "t6");
		push(null, "102", "t7");
		// Each push already waited for its feedback, so one check after all three covers them all.
		assertNull(nextStarted());
	}
}
