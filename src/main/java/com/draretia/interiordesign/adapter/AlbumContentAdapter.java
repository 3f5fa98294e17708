/*
 * Adapts a list of Picture objects to grid cells, each a FrameLayout holding a thumbnail ImageView
 * and a centred progress spinner. Cells are built once and reused through a ViewHolder kept as the
 * view tag. On every bind the spinner is hidden and an ImageLoader created for the album id is
 * asked to fill the image from the picture's thumbnail URL. A CustomException from that load is
 * printed and the cell is still returned.
 */
package com.draretia.interiordesign.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.draretia.gallery.commons.model.Picture;
import com.draretia.gallery.task.CustomException;
import com.draretia.gallery.task.ImageLoader;

import java.util.ArrayList;

public class AlbumContentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Picture> mPictureList;
	private ImageLoader imageLoader;
	private int mImageWidth;

	/**
	 * The list is held by reference, not copied, so changes to it appear after
	 * notifyDataSetChanged. imageWidth fixes each cell's width.
	 */
	public AlbumContentAdapter(Context context, ArrayList<Picture> pictureList, int albumId, int imageWidth) {
		this.mContext = context;
		this.mPictureList = pictureList;
		imageLoader = new ImageLoader(mContext, albumId);
		this.mImageWidth = imageWidth;
	}

	@Override
	public int getCount() {
		return mPictureList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPictureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the picture's own id, not its position.
		return mPictureList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		FrameLayout.LayoutParams lpImage, lpProgress;
		if (convertView == null) {
			vh = new ViewHolder();
			vh.iv_content = new ImageView(mContext);
			vh.pb_progress = new ProgressBar(mContext);
			vh.fl_view = new FrameLayout(mContext);
			// Height is three quarters of the width, a 4:3 box. For example, width 200 gives 200
			// by 150, and FIT_XY stretches the thumbnail to fill it.
			lpImage = new FrameLayout.LayoutParams(mImageWidth, (int) (mImageWidth * 0.75));
			vh.iv_content.setLayoutParams(lpImage);
			vh.iv_content.setScaleType(ImageView.ScaleType.FIT_XY);
			lpProgress = new FrameLayout.LayoutParams(40, 40);
			vh.pb_progress.setLayoutParams(lpProgress);
			lpProgress.gravity = Gravity.CENTER;
			vh.fl_view.addView(vh.iv_content);
			vh.fl_view.addView(vh.pb_progress);
			convertView = vh.fl_view;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Hidden before each load. ImageLoader receives the spinner along with the image view.
		vh.pb_progress.setVisibility(View.GONE);
		try {
			imageLoader.displayImage(mPictureList.get(position).getThumbUrl(), vh.iv_content, vh.pb_progress, mPictureList.get(position));
		} catch (CustomException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		FrameLayout fl_view;
		ImageView iv_content;
		ProgressBar pb_progress;
	}
}
