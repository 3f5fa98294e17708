/*
 * Stand-in for the project's forked Volley NetworkImageView; it shadows the served Volley jar's
 * class of the same name. It shows its progress bar until the image arrives or fails, and hands
 * the fetching to the served Volley ImageLoader. A recycled view shows only its latest URL.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {
	private ProgressBar mProgressBar;
	private String mUrl;
	private ImageLoader.ImageContainer mImageContainer;

	public NetworkImageView(Context context, ProgressBar progressBar) {
		super(context);
		mProgressBar = progressBar;
	}

	public void setImageUrl(final String url, ImageLoader imageLoader) {
		if (url != null && url.equals(mUrl) && getDrawable() != null) {
			return;
		}
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
		}
		mUrl = url;
		setImageBitmap(null);
		mProgressBar.setVisibility(View.VISIBLE);
		mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (url.equals(mUrl) && response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
					mProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(mUrl)) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}
}
