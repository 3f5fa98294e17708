package com.draretia.interiordesign.view;

/**
 * Told by EGridView whether the grid's last cell is on screen.
 */
public interface IScrollBottomReached {
	void onBottomReached(boolean done);
}
