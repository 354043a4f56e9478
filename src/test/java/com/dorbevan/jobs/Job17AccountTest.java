/*
 * Drives the account screens end to end against the test server: registration, login, password
 * reset, profile edits with a photo upload, logout, the input-validation toasts, a registration
 * the server fails, saving offline, and binding a mobile for score. Each test opens activities
 * through the base class, types into their fields and clicks views. It then waits on toasts, on
 * the screen finishing, or on rows in server.store, which is also where sent codes and saved user
 * data are read back. sendCode records each screen whose send-code countdown it started in
 * counting. After every test, stopCountdowns cancels those countdowns and waits for their timer
 * threads to end.
 */
package com.dorbevan.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.BoundActivity;
import com.dorbevan.ui.LoginActivity;
import com.dorbevan.ui.MoreActivity;
import com.dorbevan.ui.RegisterActivity;
import com.dorbevan.ui.RestePassActivity;
import com.dorbevan.ui.SelectionAgeActivity;
import com.dorbevan.ui.SelectionSexActivity;
import com.dorbevan.ui.UserInfoActivity;
import com.dorbevan.ui.UserNameActivity;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.TimerDown;
import com.dorbevan.wheel.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Job17AccountTest extends ServerTestCase {
	/**
	 * The one mobile used for registering, resetting and binding. It has eleven digits and is
	 * accepted by the screens, while the seven-digit value in the validation test is rejected.
	 */
	private static final String MOBILE = "13912345678";
	/** Screens whose send-code countdown runs: its timer would tick on for a minute into later tests. */
	private final List<Activity> counting = new ArrayList<Activity>();

	@After
	public void stopCountdowns() {
		for (Activity screen : counting) {
			// BoundActivity keeps its countdown in a field named timer, while the other screens
			// passed to sendCode keep it in mTimer. The object is either a TimerDown or a
			// java.util.Timer, and each kind is cancelled in its own branch.
			Object countdown = ReflectionHelpers.getField(screen, screen instanceof BoundActivity ? "timer" : "mTimer");
			if (countdown instanceof TimerDown) {
				((TimerDown) countdown).cancel();
			} else {
				((Timer) countdown).cancel();
			}
		}
		// Cancelling only stops future ticks, so this also waits for threads named Timer- plus
		// digits, which is how java.util.Timer names its threads, so none carry over into the next
		// test.
		waitForThreads("Timer-\\d+");
	}

	@Test
	public void registersLogsInResetsPasswordAndLogsInAgain() {
		// This login screen stays open underneath and is reused by logIn once registration has
		// finished.
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.login_r).performClick();
		// nextStarted yields the intent the click launched, so the register screen opens with
		// exactly what the login screen sent.
		RegisterActivity register = open(RegisterActivity.class, nextStarted());
		type(register, R.id.login_name_input, MOBILE);
		// The mobile must be typed before sendCode runs, because sendCode reads that field to find
		// the code row.
		type(register, R.id.reg_code, sendCode(register));
		type(register, R.id.login_pwd_input, "abc123");
		register.findViewById(R.id.butreg).performClick();
		// The reply comes back asynchronously, and the screen finishing is the sign it arrived;
		// only then is the toast checked.
		waitFor(register::isFinishing);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		// The server assigns userId, so it is captured here and both later logins are compared
		// against it.
		String userId = server.store.byField("users", "mobile", MOBILE).get("userId").getAsString();

		logIn(login, "abc123");
		assertEquals(userId, SPUtil.get(login, "userId"));

		LoginActivity again = open(LoginActivity.class);
		again.findViewById(R.id.pass).performClick();
		RestePassActivity reset = open(RestePassActivity.class, nextStarted());
		type(reset, R.id.login_name_input, MOBILE);
		type(reset, R.id.reg_code, sendCode(reset));
		type(reset, R.id.login_pwd_input, "xyz789");
		reset.findViewById(R.id.reset_ok).performClick();
		waitFor(reset::isFinishing);
		assertEquals("成功的找回密码,请登录", ShadowToast.getTextOfLatestToast());
		// Clearing the stored userId makes the next assertion prove that the new password logged
		// in, instead of passing on the value left by the first login.
		SPUtil.delete(again, "userId");
		logIn(again, "xyz789");
		assertEquals(userId, SPUtil.get(again, "userId"));
	}

	@Test
	public void changesNameSexAgeAndPhotoThenLogsOut() {
		login("9001");
		UserInfoActivity info = open(UserInfoActivity.class);
		// The nickname field fills only after the profile reply for user 9001 arrives, hence the
		// wait before any edit.
		waitFor(() -> text(info, R.id.nickname).equals("测试用户"));

		info.findViewById(R.id.user_name_lin).performClick();
		// The launched intent is kept because answer needs it to route the picker's result back to
		// info.
		Intent asked = nextStarted();
		UserNameActivity name = open(UserNameActivity.class, asked);
		type(name, R.id.user_edit_name, "小周");
		name.findViewById(R.id.user_name_ok).performClick();
		answer(info, asked, name);

		info.findViewById(R.id.user_gender_lin).performClick();
		asked = nextStarted();
		SelectionSexActivity sex = open(SelectionSexActivity.class, asked);
		sex.findViewById(R.id.user_gender_nv).performClick();
		sex.findViewById(R.id.user_name_ok).performClick();
		answer(info, asked, sex);

		info.findViewById(R.id.user_age_lin).performClick();
		asked = nextStarted();
		SelectionAgeActivity age = open(SelectionAgeActivity.class, asked);
		((WheelView) age.findViewById(R.id.ageview)).setSeletion(40);
		age.findViewById(R.id.user_name_ok).performClick();
		answer(info, asked, age);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.texximg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_phone).performClick();
		// The first started intent is answered with OK and no data. The screen then starts a
		// second one, whose answer carries the 30x30 bitmap under data.
		Shadows.shadowOf(info).receiveResult(nextStarted(), Activity.RESULT_OK, null);
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		Shadows.shadowOf(info).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String uploaded = server.store.byField("users", "userId", "9001").get("photo").getAsString();
		// The server names the upload with a number, and the regex accepts any digits so the test
		// does not depend on which number it is.
		assertTrue(uploaded, uploaded.matches("/img/upload/bingbuqi\\d+\\.jpg"));

		info.findViewById(R.id.save_info).performClick();
		waitFor(info::isFinishing);
		assertEquals("资料保存成功", ShadowToast.getTextOfLatestToast());

		// A fresh screen reads the profile from the server again, so these checks prove the save
		// persisted rather than only the first screen's fields.
		UserInfoActivity reopened = open(UserInfoActivity.class);
		waitFor(() -> text(reopened, R.id.nickname).equals("小周"));
		assertEquals("女", text(reopened, R.id.gender));
		assertEquals("40岁", text(reopened, R.id.brith));
		// the uploaded 30px photo comes back from the replacement into the head view
		waitFor(() -> ((ImageView) reopened.findViewById(R.id.head_view)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) reopened.findViewById(R.id.head_view)).getDrawable()).getBitmap().getWidth() == 30);
		JsonObject row = server.store.byField("users", "userId", "9001");
		// birthYear depends on the current year, so the expected value is computed the same way
		// rather than hard-coded.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 40, row.get("birthYear").getAsInt());

		reopened.findViewById(R.id.delete_lin).performClick();
		assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
		// Logging out leaves the stored userId as an empty string, which is what SPUtil.get
		// returns here.
		assertEquals("", SPUtil.get(reopened, "userId"));
		MoreActivity more = open(MoreActivity.class);
		more.findViewById(R.id.invitation_lin).performClick();
		// With nobody logged in, the invitation entry shows a dialog whose confirm button starts
		// LoginActivity.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.qued).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void wrongCodeBadMobileAndEmptyFieldsGetTheirMessages() {
		RegisterActivity register = open(RegisterActivity.class);
		register.findViewById(R.id.send_code).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the mobile check, so this second click gets the format error instead
		// of the missing-mobile one.
		type(register, R.id.login_name_input, "1391234");
		register.findViewById(R.id.send_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.login_name_input, MOBILE);
		String code = sendCode(register);
		type(register, R.id.login_pwd_input, "abc123");
		register.findViewById(R.id.butreg).performClick();
		// The password is filled but the code is not, so the empty-code message is shown.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Guarantees a code that differs from the real one: if the server sent 111111, then 222222
		// is typed, otherwise 111111.
		type(register, R.id.reg_code, code.equals("111111") ? "222222" : "111111");
		register.findViewById(R.id.butreg).performClick();
		waitFor(() -> "验证码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code must not create the user row.
		assertNull(server.store.byField("users", "mobile", MOBILE));

		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_name_input, "13800000000");
		login.findViewById(R.id.Butlogin).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_pwd_input, "wrong");
		login.findViewById(R.id.Butlogin).performClick();
		// An unknown mobile with a wrong password gives the credential error. MOBILE was never
		// registered in this test, so the same wrong password with MOBILE gives the unknown-mobile
		// message instead.
		waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.login_name_input, MOBILE);
		login.findViewById(R.id.Butlogin).performClick();
		waitFor(() -> "手机号不存在！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", SPUtil.get(login, "userId"));
	}

	@Test
	public void aRegistrationTheServerFailsGetsAMessageAndCanBeSentAgain() {
		// Overrides the registration route so it answers status FAIL whatever the request holds.
		server.route("/portal/user/register.html", request -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "FAIL");
			return answer;
		});
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.login_name_input, MOBILE);
		// No code was sent, so any six digits do here, because the overriding route ignores the
		// request.
		type(register, R.id.reg_code, "123456");
		type(register, R.id.login_pwd_input, "abc123");
		register.findViewById(R.id.butreg).performClick();
		waitFor(() -> "注册失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the register button must be enabled again so the user can retry.
		assertTrue(register.findViewById(R.id.butreg).isEnabled());
	}

	@Test
	public void savingBeforeTheProfileIsInDoesNothingAndSavingWithoutAnAgeKeepsTheBirthYear() {
		login("9001");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored for the second half of the test.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		UserInfoActivity offline = open(UserInfoActivity.class);
		offline.findViewById(R.id.save_info).performClick();
		// With no active network, pressing save does not finish the screen.
		assertFalse(offline.isFinishing());

		Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
		UserInfoActivity info = open(UserInfoActivity.class);
		waitFor(() -> text(info, R.id.nickname).equals("测试用户"));
		info.findViewById(R.id.save_info).performClick();
		waitFor(info::isFinishing);
		assertEquals("资料保存成功", ShadowToast.getTextOfLatestToast());
		// No age was picked, so saving leaves birthYear at 1990.
		assertEquals(1990, server.store.byField("users", "userId", "9001").get("birthYear").getAsInt());
	}

	@Test
	public void bindingAMobileNeedsItsCodeAndGivesScore() {
		login("9001");
		BoundActivity bound = open(BoundActivity.class);
		type(bound, R.id.login_name_input, MOBILE);
		String code = sendCode(bound);
		// Same trick as in registration: a code certain to differ from the one the server sent.
		type(bound, R.id.reg_code, code.equals("111111") ? "222222" : "111111");
		bound.findViewById(R.id.butreg).performClick();
		waitFor(() -> "验证码不正确！".equals(ShadowToast.getTextOfLatestToast()));
		type(bound, R.id.reg_code, code);
		bound.findViewById(R.id.butreg).performClick();
		waitFor(bound::isFinishing);
		assertEquals("绑定成功，恭喜获得30积分", ShadowToast.getTextOfLatestToast());
		JsonObject user = server.store.byField("users", "userId", "9001");
		assertEquals(MOBILE, user.get("mobile").getAsString());
		// 130 includes the 30-point bonus, and exactly one binding score log guards against the
		// bonus being given twice.
		assertEquals(130, user.get("score").getAsInt());
		assertEquals(1, server.store.find("scoreLogs", row -> row.get("userId").getAsString().equals("9001")
				&& row.get("scoreType").getAsString().equals("绑定手机")).size());
	}

	/** Clicks the screen's send-code view and returns the code the replacement made for the typed mobile. */
	private String sendCode(Activity screen) {
		// The mobile is read before the click so the smsCodes row can be looked up by it.
		String mobile = text(screen, R.id.login_name_input);
		screen.findViewById(R.id.send_code).performClick();
		waitFor(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The screen is added only once sending has succeeded, so stopCountdowns cancels its
		// countdown after the test.
		counting.add(screen);
		JsonObject row = server.store.byField("smsCodes", "mobile", mobile);
		assertNotNull(row);
		return row.get("code").getAsString();
	}

	private void logIn(LoginActivity login, String password) {
		type(login, R.id.login_name_input, MOBILE);
		type(login, R.id.login_pwd_input, password);
		login.findViewById(R.id.Butlogin).performClick();
		// Waits for the login screen to finish, which is the sign the server answered, and then
		// checks the success toast.
		waitFor(login::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Hands the picker's result back to the screen that asked for it, as Android does when the picker finishes. */
	private void answer(Activity asker, Intent asked, Activity picker) {
		// The picker must already have finished itself before its result code and intent are read.
		assertTrue(picker.isFinishing());
		Shadows.shadowOf(asker).receiveResult(asked, Shadows.shadowOf(picker).getResultCode(),
				Shadows.shadowOf(picker).getResultIntent());
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
