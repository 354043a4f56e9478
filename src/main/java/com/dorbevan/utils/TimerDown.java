/*
 * Runs a 60-step countdown on a java.util.Timer thread, one step per second. Each step and the end
 * are sent to the Handler given to the constructor as messages; the TimerTask reads and changes
 * timerNum, and start sets it.
 */
package com.dorbevan.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

// 倒计时类
public class TimerDown {

	public static final int DOWN_PROGRESS_MSG = 1;

	public static final int DOWN_OVER_MSG = 2;

	/**
	 * 设置重新获取验证码的时间间隔
	 */
	public static final int MAX_GET_PHONE_NUMBER_TIMER = 60;

	private Timer timer;
	private Handler handler;
	private int timerNum;

	public TimerDown(Handler handler) {
		this.handler = handler;
		initData();
	}

	private void initData() {
		timer = new Timer();
	}

	public void start() {
		timerNum = MAX_GET_PHONE_NUMBER_TIMER;
		// The first run fires at once, so progress messages carry 59, 58, down to 1 in arg1, and
		// the end message comes on the 60th run, about 59 seconds after start.
		timer.schedule(task, 0, 1000);
	}

	public void cancel() {
		timer.cancel();
		task.cancel();
		// Cancelling sends the same end message as a natural finish.
		handler.sendEmptyMessage(DOWN_OVER_MSG);
	}

	final TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			if (timerNum <= 1) {
				timer.cancel();
				msg.what = DOWN_OVER_MSG;
				handler.sendMessage(msg);
			} else {
				timerNum -= 1;
				msg.what = DOWN_PROGRESS_MSG;
				msg.arg1 = timerNum;
				handler.sendMessage(msg);
			}
		}
	};
}
