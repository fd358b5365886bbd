/*
 * Public-field holder pairing a display title and icon with an Intent to launch.
 */
package com.king.dualdial.screen;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
