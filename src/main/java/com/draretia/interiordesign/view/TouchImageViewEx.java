package com.draretia.interiordesign.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.draretia.interiordesign.AlbumDetailFragment;

/**
 * The full view of a picture. A horizontal swipe shows the next picture (towards the left) or the
 * previous one (towards the right) through the fragment.
 */
public class TouchImageViewEx extends ImageView {
	private AlbumDetailFragment mFragment;
	private int mSwipeDistance;
	private float mDownX;
	private float mDownY;

	public TouchImageViewEx(Context context) {
		super(context);
		mSwipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public void setFullImage(AlbumDetailFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && mFragment != null) {
			float dx = event.getX() - mDownX;
			if (Math.abs(dx) > mSwipeDistance && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
				if (dx < 0) {
					mFragment.moveRight();
				} else {
					mFragment.moveLeft();
				}
			}
		}
		return true;
	}
}
