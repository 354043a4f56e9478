package com.dorbevan.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Shadows;

/** What the user sees in a list, and typing into a field the way a user does (the field gets the focus). */
final class Screens {
	/** The texts of view id in the rows the list's adapter binds (headers and footers left out), comma separated. */
	static String shown(AbsListView list, int id) {
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		StringBuilder texts = new StringBuilder();
		for (int i = headers; i < list.getAdapter().getCount() - footers; i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.append(i > headers ? "," : "").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.setText(text);
		Shadows.shadowOf(screen).setCurrentFocus(field);
	}
}
