/*
 * OnTouchListener for a ListView that tracks one gesture at a time: ACTION_DOWN records the start
 * x and the touched row, MOVE shifts that row once the finger passes the touch slop, and UP resets
 * the row and picks a callback from the distance. SwipeType chooses between the full-swipe
 * callback and onDismiss.
 */
package com.sytenex.masterchef.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Swipe gestures on the rows of a ListView. The row follows the finger; released past half its
 * width it counts as a full swipe (reported as a dismissal in Dismiss mode), past a quarter as a
 * half swipe; a touch without movement is a click.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

	public static final int Single = 1;
	public static final int Dismiss = 2;

	public interface TouchCallbacks {
		void FullSwipeListView(int position);

		void HalfSwipeListView(int position);

		void OnClickListView(int position);

		void LoadDataForScroll(int count);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public int SwipeType = Single;

	private final ListView listView;
	private final TouchCallbacks callbacks;
	private final int slop;
	private float downX;
	private int position = ListView.INVALID_POSITION;
	private View row;
	private boolean swiping;

	public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
		this.listView = listView;
		this.callbacks = callbacks;
		this.slop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			swiping = false;
			position = listView.pointToPosition((int) event.getX(), (int) event.getY());
			row = position == ListView.INVALID_POSITION ? null
					: listView.getChildAt(position - listView.getFirstVisiblePosition());
			// Returning false leaves the down event to the list, so it can still scroll.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (row == null) return false;
			float dx = event.getX() - downX;
			if (Math.abs(dx) > slop) swiping = true;
			if (swiping) {
				row.setTranslationX(dx);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (row == null) return false;
			float distance = Math.abs(event.getX() - downX);
			row.setTranslationX(0);
			int width = listView.getWidth();
			if (!swiping) {
				callbacks.OnClickListView(position);
				return false;
			}
			// Integer halves of the width: on a 1080-pixel list, 600 pixels is a full swipe, 300 a
			// half swipe (past 270), and 200 does nothing beyond resetting the row.
			if (distance > width / 2) {
				if (SwipeType == Dismiss) {
					callbacks.onDismiss(listView, new int[]{position});
				} else {
					callbacks.FullSwipeListView(position);
				}
			} else if (distance > width / 4) {
				callbacks.HalfSwipeListView(position);
			}
			row = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (row != null) row.setTranslationX(0);
			row = null;
			return false;
		default:
			return false;
		}
	}
}
