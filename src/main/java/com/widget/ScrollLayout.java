/*
 * Lays its children edge to edge, each as wide as the layout, and scrolls itself to show one.
 * Touch moves go straight to scrollTo, clamped between the first and last page. On lift,
 * snapToScreen starts a 300 ms Scroller animation, which computeScroll plays frame by frame.
 * snapToScreen also records mCurScreen, which onLayout uses to restore the position after a
 * relayout.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one a width. It follows a horizontal drag, settles on the nearest page
 * when the finger lifts, and tells its OnViewChangeListener the new page's index.
 */
public class ScrollLayout extends ViewGroup {
	private Scroller mScroller;
	private int mCurScreen;
	private float mLastMotionX;
	private float mDownX;
	private int mTouchSlop;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own specs, which makes every page exactly as wide as
			// the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Restores the current page after a size change: with width 480 and mCurScreen 2, scrollX
		// becomes 960.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		// Each frame moves one step and asks for the next, until the Scroller reports that it has
		// finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/** Takes the drag from a child (the enter button) once it moves sideways past the slop. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastMotionX = ev.getX();
		}
		// Intercepts only on a move. The down is stored in both mDownX and mLastMotionX, so
		// onTouchEvent scrolls from where the finger started once it takes over.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// A new touch stops a settling animation where it is, so the drag continues from
				// the current offset.
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = (getChildCount() - 1) * getWidth();
			// Moving the finger left raises scrollX. The clamp keeps scrollX within 0..maxX, e.g.
			// 0..960 for three pages 480 wide.
			scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) (mLastMotionX - x))), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Adding half a width rounds to the nearest page: width 480 and scrollX 700 give
			// (700+240)/480 = 1. Math.max avoids a division by zero while the width is still 0.
			snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Scrolls toward the page's left edge even when the page is unchanged, so a short drag
		// springs back. The listener hears only real page changes.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mScroller.startScroll(getScrollX(), 0, whichScreen * getWidth() - getScrollX(), 0, 300);
		invalidate();
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}
}
