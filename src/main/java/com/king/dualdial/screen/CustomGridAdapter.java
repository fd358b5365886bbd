/*
 * Feeds a grid of background images, one cell per entry of bg_images, and marks the cell at
 * selected_pos with an overlay image. Cells are recycled through a view holder kept in each view's
 * tag. getItem and getItemId return placeholders (null and 0), so consumers work from positions
 * only.
 */
package com.king.dualdial.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class CustomGridAdapter extends BaseAdapter {
	private Context context;
	private final int[] bg_images;
	/**
	 * Zero-based cell that shows the selection overlay; a value outside 0..length-1 marks no cell.
	 */
	int selected_pos;
	LayoutInflater mInflater;

	public CustomGridAdapter(Context context, int[] bg_images, int selected_pos) {
		this.context = context;
		this.bg_images = bg_images;
		this.selected_pos = selected_pos;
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

		// A new cell is inflated and its holder stored in the tag, so later recycled views skip
		// the findViewById lookups.
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder = new AppViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grid_item_image);
			holder.selected_img = (ImageView) convertView
					.findViewById(R.id.selected_img);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		// Cell 0 always shows bg_s0 and ignores bg_images[0]; every other cell uses its array
		// entry.
		if (position == 0) {
			holder.imageView.setBackgroundResource(R.drawable.bg_s0);
		} else {
			holder.imageView.setBackgroundResource(bg_images[position]);
		}

		// Each cell is set visible or gone explicitly, because a recycled view may still carry the
		// previous cell's overlay state.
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
