/*
 * Feeds a grid of theme images from bg_images, inflating grid_theme_item cells and reusing them
 * through a view-holder tag. The selection overlay appears on a single cell, derived from a
 * one-based number passed to the constructor. getItem and getItemId return null and 0.
 */
package com.king.dualdial.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class CustomThemeGridAdapter extends BaseAdapter {
	private Context context;
	private final int[] bg_images;
	int selected_pos;
	LayoutInflater mInflater;

	public CustomThemeGridAdapter(Context context, int[] bg_images,
			int selected_pos) {
		this.context = context;
		this.bg_images = bg_images;
		// The caller passes a one-based number. For example, 3 marks cell 2, and 0 gives -1, so no
		// cell is marked.
		this.selected_pos = selected_pos - 1;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return bg_images.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;

		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			convertView = mInflater.inflate(R.layout.grid_theme_item, null);
			holder = new AppViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grid_item_image);
			holder.selected_img = (ImageView) convertView
					.findViewById(R.id.selected_img);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		// Unlike CustomGridAdapter, cell 0 uses bg_images[0] like every other cell.
		holder.imageView.setBackgroundResource(bg_images[position]);

		// The overlay is set on every bind so recycled cells do not keep an old selection.
		if (position == selected_pos) {
			holder.selected_img.setVisibility(View.VISIBLE);
		} else {
			holder.selected_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class AppViewHolder {
		private ImageView imageView;
		private ImageView selected_img;

		public ImageView getImageView() {
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public ImageView getSelected_img() {
			return selected_img;
		}

		public void setSelected_img(ImageView selected_img) {
			this.selected_img = selected_img;
		}
	}
}
