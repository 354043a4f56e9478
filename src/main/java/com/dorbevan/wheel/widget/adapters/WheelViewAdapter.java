/*
 * Data source WheelView reads for item count and texts.
 */
package com.dorbevan.wheel.widget.adapters;

/**
 * 滚轮的数据: 条目数和每个条目显示的文字
 */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
