/*
 * Lets the user edit visitor tags in the appkefu customer service SDK. Three parallel arrays map
 * each row to its detail text view and to its tag name. Tapping row i opens a dialog filled with
 * the current detail text. Confirming sends the trimmed value to KFAPIs.setTag and then shows it
 * in the row.
 */
package com.dorbevan.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.appkefu.lib.interfaces.KFAPIs;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.view.MyTextView;

/**
 * 设置用户标签: each row edits one of the visitor's tags in the customer service SDK.
 */
public class CustomerTagListActivity extends BaseActivity {
	/**
	 * ROWS, DETAILS and NAMES are indexed together, so all three must keep the same length and
	 * order; e.g. index 3 is the city row, its detail view and the "城市" label.
	 */
	private static final int[] ROWS = { R.id.layout_personal_nickname,
			R.id.layout_personal_sex, R.id.layout_personal_language,
			R.id.layout_personal_city, R.id.layout_personal_province,
			R.id.layout_personal_country, R.id.layout_other_country };
	private static final int[] DETAILS = { R.id.personal_nickname_detail,
			R.id.personal_sex_detail, R.id.personal_language_detail,
			R.id.personal_city_detail, R.id.personal_province_detail,
			R.id.personal_country_detail, R.id.personal_other_detail };
	private static final String[] NAMES = { "昵称", "性别", "语言", "城市", "省份",
			"国家", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_list);
		findViewById(R.id.profile_reback_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		for (int i = 0; i < ROWS.length; i++) {
			// Copied into a final local so each anonymous listener keeps its own row index.
			final int index = i;
			findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editTag(index);
				}
			});
		}
	}

	private void editTag(final int index) {
		final MyTextView detail = (MyTextView) findViewById(DETAILS[index]);
		final EditText edit = new EditText(this);
		edit.setText(detail.getText());
		new AlertDialog.Builder(this).setTitle(NAMES[index]).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed before sending, so " Shanghai " is stored as "Shanghai". An
						// empty result is still sent and shown; only Cancel leaves the tag
						// unchanged.
						String value = edit.getText().toString().trim();
						setTag(index, value);
						detail.setText(value);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void setTag(int index, String value) {
		// NAMES serves as both the dialog title and the SDK tag key, so renaming a label also
		// changes which tag is written.
		KFAPIs.setTag(NAMES[index], value, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
