/*
 * Tests the customer-service screen against the chat library's recorder. KFAPIs.getCalls is a list
 * of call descriptions that keeps growing, so each test notes its size first, and calls returns
 * only what was added since. Opening with goods starts a goods chat priced in yuan, or in points
 * when exchangeScore is set. Opening without goods starts the robot chat. The list's first row
 * shows whether the workgroup is online, its first seven rows run chat actions, and the tag screen
 * saves a nickname through setTag.
 */
package com.dorbevan.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.appkefu.lib.interfaces.KFAPIs;
import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.CustomerServiceActivity;
import com.dorbevan.ui.CustomerTagListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class Job20ServiceTest extends ServerTestCase {

	@Test
	public void goodsChatOpensWithTheOrderAndTheDemoActionsRunWhileTheWorkgroupIsOnline() {
		KFAPIs.setWorkgroupOnline("daoyaotu", true);
		int before = KFAPIs.getCalls().size();
		// money is divided by 100 for display, so 1999 is shown as 19.99元.
		CustomerServiceActivity service = open(CustomerServiceActivity.class, goods("S1001").putExtra("money", 1999f));
		assertEquals(Arrays.asList("startECChat daoyaotu S1001 19.99元"), calls(before));
		assertEquals("S1001 19.99元  <img src=\"http://127.0.0.1/img/item.png\">", KFAPIs.getLastGoodsMessage());
		ListView list = (ListView) service.findViewById(R.id.api_list_view);
		waitFor(() -> row(list, 0).equals("售前客服(在线)"));
		assertEquals("微客服", ((TextView) service.findViewById(R.id.demo_title)).getText().toString());

		before = KFAPIs.getCalls().size();
		for (int position = 0; position < 7; position++) {
			// Seven clicks record six calls, because one row starts the tag list screen instead,
			// and that screen is opened next from nextStarted.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		}
		assertEquals(Arrays.asList("startChat daoyaotu", "startChat daoyaotu",
				"startECChat daoyaotu 商品简介商品简介商品简介商品简介商品简介 1000元", "startChat daoyaotu robot",
				"clearMessageRecords daoyaotu", "showFAQ daoyaotu"), calls(before));
		assertEquals("清空聊天记录", ShadowToast.getTextOfLatestToast());

		CustomerTagListActivity tags = open(CustomerTagListActivity.class, nextStarted());
		tags.findViewById(R.id.layout_personal_nickname).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(edit).getView()).setText("小明");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "小明".equals(((TextView) tags.findViewById(R.id.personal_nickname_detail)).getText().toString()));
		// The newest recorded call must be the tag update.
		assertEquals("setTag 昵称=小明", KFAPIs.getCalls().get(KFAPIs.getCalls().size() - 1));
	}

	@Test
	public void withoutGoodsTheRobotChatOpensAndAnOfflineWorkgroupShows() {
		KFAPIs.setWorkgroupOnline("daoyaotu", false);
		int before = KFAPIs.getCalls().size();
		CustomerServiceActivity service = open(CustomerServiceActivity.class);
		assertEquals(Arrays.asList("startChat daoyaotu robot"), calls(before));
		ListView list = (ListView) service.findViewById(R.id.api_list_view);
		waitFor(() -> row(list, 0).equals("售前客服(离线)"));
	}

	@Test
	public void aPointsOrderShowsItsPriceInPoints() {
		int before = KFAPIs.getCalls().size();
		// With exchangeScore set and money 0, the price is shown as 200 points.
		open(CustomerServiceActivity.class, goods("S1002").putExtra("exchangeScore", 200).putExtra("money", 0f));
		assertEquals(Arrays.asList("startECChat daoyaotu S1002 200积分"), calls(before));
	}

	private static Intent goods(String orderNo) {
		return new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class).putExtra("id", orderNo)
				.putExtra("Image", "http://127.0.0.1/img/item.png");
	}

	private static List<String> calls(int from) {
		List<String> calls = KFAPIs.getCalls();
		return calls.subList(from, calls.size());
	}

	private static String row(ListView list, int position) {
		// Returns an empty string until the list has laid out rows, so waitFor can poll it before
		// any row exists without an index error.
		return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(position).findViewById(R.id.api_function)).getText().toString();
	}
}
