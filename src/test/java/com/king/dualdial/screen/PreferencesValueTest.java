/*
 * Checks that Preferences_Value's typed writers and readers round-trip each type, that absent keys
 * return the given default, and that values are stored in the PREF_NAME file. It also checks that
 * the video-load flag starts true and, once set, is not found in the preferences getPreferences
 * returns.
 */
package com.king.dualdial.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesValueTest {

	@Test
	public void typedValuesLiveInTheirOwnFileAndVideoLoadInTheDefaultOne() {
		Context c = RuntimeEnvironment.getApplication();
		Preferences_Value.writeBoolean(c, "b", true);
		Preferences_Value.writeInteger(c, "i", 7);
		Preferences_Value.writeString(c, "s", "text");
		Preferences_Value.writeFloat(c, "f", 1.5f);
		Preferences_Value.writeLong(c, "l", 9L);
		assertTrue(Preferences_Value.readBoolean(c, "b", false));
		assertEquals(7, Preferences_Value.readInteger(c, "i", 0));
		assertEquals("text", Preferences_Value.readString(c, "s", null));
		assertEquals(1.5f, Preferences_Value.readFloat(c, "f", 0f), 0f);
		assertEquals(9L, Preferences_Value.readLong(c, "l", 0L));
		assertEquals(5, Preferences_Value.readInteger(c, "absent", 5));
		// These two checks together show where the writers store values: the key is in PREF_NAME
		// and absent from the default preferences.
		assertTrue(c.getSharedPreferences(Preferences_Value.PREF_NAME, Context.MODE_PRIVATE).contains("i"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(c).contains("i"));

		// Nothing has set the flag yet, so true here is its default.
		assertTrue(Preferences_Value.getVideoLoad(Preferences_Value.video_load_key, c));
		Preferences_Value.setVideoLoad(Preferences_Value.video_load_key, false, c);
		assertFalse(Preferences_Value.getVideoLoad(Preferences_Value.video_load_key, c));
		assertFalse(Preferences_Value.getPreferences(c).contains(Preferences_Value.video_load_key));
	}
}
