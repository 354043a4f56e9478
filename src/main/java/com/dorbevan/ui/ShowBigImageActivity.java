package com.dorbevan.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorbevan.R;

/**
 * 查看大图: shows the JPEG bytes passed as "bitmap"; a tap closes it.
 */
public class ShowBigImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		ImageView image = (ImageView) findViewById(R.id.iv_bighead);
		byte[] bitmap = getIntent().getByteArrayExtra("bitmap");
		if (bitmap != null) {
			image.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
