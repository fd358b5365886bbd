/*
 * Opens with the saved theme marked in the grid. A tap stores the new choice synchronously and
 * then closes the screen.
 */
package com.king.dualdial.screen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of the six themes. A tap saves THEME_NO as position + 1, the number IncomingCallActivity
 * reads for its background and buttons, and closes the screen.
 */
public class ThemeSelectionActivity extends Activity {
	GridView gridView;
	/**
	 * Order matters: the image at index i is saved as theme i + 1, so reordering this array shifts
	 * which saved number each picture stands for.
	 */
	int[] theme_images = { R.drawable.theme1_calling_bg, R.drawable.theme_2_bg,
			R.drawable.theme_3_bg, R.drawable.theme_4_bg, R.drawable.theme_5_bg,
			R.drawable.theme_6_bg };
	SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_theme_selection);

		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		gridView = (GridView) findViewById(R.id.gridView1);
		// The adapter gets the saved 1-based number, or 1 when none is saved, so on first use the
		// first cell is the one marked.
		gridView.setAdapter(new CustomThemeGridAdapter(this, theme_images,
				share.getInt(Preferences_Value.THEME_NO, 1)));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit writes synchronously, so the value is stored before finish runs. For
				// example, tapping cell 2 stores 3.
				share.edit().putInt(Preferences_Value.THEME_NO, position + 1).commit();
				finish();
			}
		});
	}
}
