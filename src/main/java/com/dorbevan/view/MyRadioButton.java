/*
 * A RadioButton whose constructors all apply the typeface held by the application object, so
 * instances built in code or inflated from XML share one font.
 */
package com.dorbevan.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dorbevan.BaseApplication;

public class MyRadioButton extends RadioButton {

	private Context context;
	private Typeface typeFace;

	public MyRadioButton(Context context) {
		super(context);
		this.context = context;
		setFonts();
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFonts();
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setFonts();
	}

	private void setFonts() {
		typeFace = BaseApplication.getApplication().getTypeFace();
		setTypeface(typeFace);
	}

}
