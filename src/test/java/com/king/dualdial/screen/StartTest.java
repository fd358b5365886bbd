/*
 * Runs the launch path end to end under Robolectric and prints each screen's text. The launcher
 * activity is found through the package manager from the manifest, not named in code, so the test
 * also checks what the manifest declares. The click captures the next intent, which then builds
 * the second activity. The printer walks each view tree depth-first from the window's decor view.
 */
package com.king.dualdial.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the launcher does it: the manifest's MAIN/LAUNCHER activity opens, and its
 * control opens Settings. Each screen is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensDialActivityWhoseControlOpensSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first match; if the manifest declares no launcher activity, the list is empty
		// and get(0) throws, failing the test.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		// setup() runs the activity through create, start and resume, so its views exist before
		// any lookup or click.
		Activity dial = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		print(dial);
		assertEquals(DialActivity.class, dial.getClass());

		dial.findViewById(R.id.open_settings).performClick();
		// Robolectric does not really start activities; the click only records the intent, which
		// is read back here.
		Intent next = shadowOf(dial).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		print(Robolectric.buildActivity(SettingsActivity.class, next).setup().get());
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Children of a hidden view are not shown either, so the whole subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
