package com.king.dualdial.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher. Its one control opens SettingsActivity, from which every other screen is reached.
 */
public class DialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial);
		findViewById(R.id.open_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DialActivity.this, SettingsActivity.class));
			}
		});
	}
}
