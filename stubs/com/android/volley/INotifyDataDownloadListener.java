/*
 * Stand-in for the member of the project's forked Volley that the served Volley jar lacks: a
 * listener told when a download has completed.
 */
package com.android.volley;

public interface INotifyDataDownloadListener {
	void downloadComplete();
}
