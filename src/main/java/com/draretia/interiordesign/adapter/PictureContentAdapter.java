/*
 * Adapts Pictures to a grid of 4:3 thumbnail cells and also listens to the grid's scroll and
 * bottom-reached events. Binding uses two loaders. getView gives each cell's NetworkImageView the
 * thumbnail URL and a CustomImageLoader built on the hosting FragmentActivity. When a scroll
 * settles, the scroll callbacks walk the visible children and redraw each one through an
 * ImageLoader keyed by album id. isScrolling and mScrollState are written in onScrollStateChanged
 * and read in onScroll, carrying the scroll phase between the two callbacks.
 */
package com.draretia.interiordesign.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.INotifyDataDownloadListener;
import com.android.volley.toolbox.NetworkImageView;
import com.draretia.gallery.commons.model.Picture;
import com.draretia.gallery.task.CustomException;
import com.draretia.gallery.task.ImageLoader;
import com.draretia.hennadesign.R;
import com.draretia.interiordesign.view.EGridView;
import com.draretia.interiordesign.view.IScrollBottomReached;

import java.util.ArrayList;

public class PictureContentAdapter extends ArrayAdapter<Picture> implements INotifyDataDownloadListener,IScrollBottomReached, OnScrollListener {
	private Context mContext;
	private ArrayList<Picture> mPictureList;
	private ImageLoader imageLoader;
	private int mImageWidth;
	private CustomImageLoader mImageLoader;
	private Button mBtnLoadMore;
	private boolean isScrolling = false;
	private EGridView mGridView;
	/**
	 * Holds -1 until the first state change, which matches none of the platform's scroll states.
	 */
	private int mScrollState = -1;

	/**
	 * context has to be a FragmentActivity, or the cast for CustomImageLoader throws
	 * ClassCastException. loadMore may be null. gridView should be the grid this adapter feeds,
	 * because the scroll handlers map its children onto mPictureList.
	 */
	public PictureContentAdapter(Context context, ArrayList<Picture> pictureList, int albumId, int imageWidth,Button loadMore,EGridView gridView) {
		super(context, R.layout.row_album_grid, pictureList);
		this.mContext = context;
		this.mPictureList = pictureList;
		imageLoader = new ImageLoader(mContext, albumId);
		this.mImageWidth = imageWidth;
		this.mBtnLoadMore=loadMore;
		this.mGridView=gridView;
		mImageLoader = new CustomImageLoader((FragmentActivity) context);
	}

	/**
	 * Affects only cells created after the call. Reused cells keep the layout params set when they
	 * were built.
	 */
	public void setImageWidth(int imageWidth) {
		this.mImageWidth = imageWidth;
	}

	@Override
	public int getCount() {
		return mPictureList.size();
	}

	@Override
	public Picture getItem(int position) {
		return mPictureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mPictureList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		FrameLayout.LayoutParams lp, lpProgress;
		if (convertView == null) {
			vh = new ViewHolder();
			vh.pb_progress = new ProgressBar(mContext);
			// The spinner goes into the NetworkImageView constructor, so it is created first.
			vh.iv_content = new NetworkImageView(mContext,vh.pb_progress);
			vh.fl_view = new FrameLayout(mContext);
			// For example, width 160 gives a 160 by 120 cell.
			lp = new FrameLayout.LayoutParams(mImageWidth, (int) (mImageWidth * 0.75));
			vh.iv_content.setLayoutParams(lp);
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
		// Setting the URL on every call points a reused cell at the thumbnail for its new
		// position.
		vh.iv_content.setImageUrl(mPictureList.get(position).getThumbUrl(), mImageLoader);
		return convertView;
	}

	private class ViewHolder {
		FrameLayout fl_view;
		NetworkImageView iv_content;
		ProgressBar pb_progress;
	}

	@Override
	public void downloadComplete() {
	}

	@Override
	public void onBottomReached(boolean done) {
		if (mBtnLoadMore!=null){
			mBtnLoadMore.setVisibility(done?View.VISIBLE:View.GONE);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// On older platforms a fling that hits either end of the grid never reports idle, so reload the visible images here
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB && isScrolling && mScrollState==OnScrollListener.SCROLL_STATE_FLING && (firstVisibleItem == 0 || firstVisibleItem == totalItemCount - visibleItemCount)) {
			// Cleared so the reload runs once per fling instead of on every onScroll call that
			// follows.
			isScrolling=false;
			// Grid children are numbered from the first visible position, so list position is
			// first plus child index. For example, first 12 and child 2 give picture 14.
			int first = mGridView.getFirstVisiblePosition();
			View viewGroup;
			ImageView iv_content;
			ProgressBar pb_progress;
			FrameLayout fLayout;
			// Each child is expected to be a cell from getView, with the image at index 0 and the
			// spinner at index 1.
			for (int index = 0; index < mGridView.getChildCount(); index++) {
				try {
					viewGroup = mGridView.getChildAt(index);
					if (viewGroup == null) {
						continue;
					}
					fLayout = (FrameLayout) viewGroup;
					iv_content = (ImageView) fLayout.getChildAt(0);
					pb_progress = (ProgressBar) fLayout.getChildAt(1);
					imageLoader.displayImage(mPictureList.get(first + index).getThumbUrl(), iv_content, pb_progress, mPictureList.get(first + index));
				} catch (CustomException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored before the switch so that onScroll can tell a fling from the other states.
		mScrollState=scrollState;
		int first = mGridView.getFirstVisiblePosition();

	    switch( scrollState )
	    {
	        // Fling and touch scroll only mark scrolling. Images are not redrawn until the grid
	        // goes idle.
	        case OnScrollListener.SCROLL_STATE_FLING:
	                isScrolling=true;
	                break;

	        // On idle, every visible cell is redrawn through the ImageLoader, the same way as the
	        // fling fallback in onScroll.
	        case OnScrollListener.SCROLL_STATE_IDLE:
	                isScrolling=false;
	                View viewGroup;
	            	ImageView iv_content;
	            	ProgressBar pb_progress;
	            	FrameLayout fLayout;
	            	for (int index = 0; index < mGridView.getChildCount(); index++) {
	    				try {
	    					viewGroup = mGridView.getChildAt(index);
	    					if (viewGroup == null) {
	    						continue;
	    					}
	    					fLayout = (FrameLayout) viewGroup;
	    					iv_content = (ImageView) fLayout.getChildAt(0);
	    					pb_progress = (ProgressBar) fLayout.getChildAt(1);
	    					imageLoader.displayImage(mPictureList.get(first + index).getThumbUrl(), iv_content, pb_progress, mPictureList.get(first + index));
	    				} catch (CustomException e) {
	    					e.printStackTrace();
	    				}
	    			}
	                break;

	        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	        	        isScrolling=true;
	                break;
	    }
	}
}
