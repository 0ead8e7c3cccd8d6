/*
 * A ViewPager whose boolean lock, checked at the start of both touch callbacks, stops it from
 * intercepting or handling touches, and which turns an IllegalArgumentException from intercepting
 * into a plain false. The lock starts unset in both constructors and is changed only through
 * toggleLock or setLocked.
 */
package com.sytenex.masterchef.home.startTab.carousel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * viewpager que ignora la IllegalArgumentException al interceptar toques y que se puede bloquear
 */
public class HackyViewPager extends ViewPager {

    private static final String logTag = HackyViewPager.class.getSimpleName();

	private boolean locked;

	public HackyViewPager(Context context) {
		super(context);
		locked = false;
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		locked = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (locked) {
			return false;
        }

		try {
			//noinspection SimplifiableIfStatement
            return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException exception) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent (MotionEvent ev) {
		// While locked, super is never called, so the event is not consumed and no page drag
		// begins.
		return !locked && super.onTouchEvent(ev);
    }

	public void toggleLock() {
		locked = !locked;
	}

	public boolean isLocked() {
		return locked;
	}

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
