package com.draretia.interiordesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The album grid. It hands its scroll events to an adapter that listens for them, and tells an
 * IScrollBottomReached adapter whether the last cell is on screen.
 */
public class EGridView extends GridView implements AbsListView.OnScrollListener {

	public EGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (getAdapter() instanceof OnScrollListener) {
			((OnScrollListener) getAdapter()).onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (getAdapter() instanceof OnScrollListener) {
			((OnScrollListener) getAdapter()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (getAdapter() instanceof IScrollBottomReached) {
			((IScrollBottomReached) getAdapter()).onBottomReached(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	}
}
