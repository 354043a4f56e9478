/*
 * Interpolates between two '#AARRGGBB' colour strings for an animator. Each of the four channels
 * is blended linearly by the animation fraction, and the result is returned in the same format.
 */
package com.dorbevan.view;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class ColorEvaluator implements TypeEvaluator<String> {

	@Override
	public String evaluate(float fraction, String startValue, String endValue) {
		if (!startValue.startsWith("#") || !endValue.startsWith("#")) {
			throw new IllegalArgumentException("color must started with '#'.");
		}

		// Only the eight-digit form with alpha is accepted, so '#RRGGBB' fails here.
		if (startValue.length() != 9 || endValue.length() != 9) {
			throw new IllegalArgumentException(
					"startValue and endValue must be '#AARRGGBB'.");
		}

		int start_a = getIntValue(startValue, 1, 3);
		int start_r = getIntValue(startValue, 3, 5);
		int start_g = getIntValue(startValue, 5, 7);
		int start_b = getIntValue(startValue, 7, 9);

		int end_a = getIntValue(endValue, 1, 3);
		int end_r = getIntValue(endValue, 3, 5);
		int end_g = getIntValue(endValue, 5, 7);
		int end_b = getIntValue(endValue, 7, 9);

		// Each channel is start + (end − start) × fraction, truncated toward zero. For alpha from
		// 0x00 to 0xFF at fraction 0.5 this gives 127.5, then 127, written as '7f'.
		return "#" + getHexString((int) (start_a + (end_a - start_a) * fraction))
				+ getHexString((int) (start_r + (end_r - start_r) * fraction))
				+ getHexString((int) (start_g + (end_g - start_g) * fraction))
				+ getHexString((int) (start_b + (end_b - start_b) * fraction));
	}

	/**
	 * 根据 start 和 end 截取 hexValue ，
	 * 然后将截取后的 String 转换为 16 进制 int 。
	 */
	private int getIntValue(String hexValue, int start, int end) {
		return Integer.parseInt(hexValue.substring(start, end), 16);
	}

	/**
	 * 将 value 转换为 16 进制字符串，如果只有一位，则在前面补 0 凑成两位。
	 */
	private String getHexString(int value) {
		// toHexString gives lowercase digits without padding, so 10 becomes 'a' and then '0a',
		// keeping each channel two characters wide.
		String result = Integer.toHexString(value);
		if (result.length() == 1) {
			result = "0" + result;
		}
		return result;
	}
}
