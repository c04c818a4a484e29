/*
 * Holds its child pages side by side, one screen each. A horizontal drag moves the pages with the
 * finger; on release, a drag of more than a quarter of the width switches to the neighbouring
 * screen, and the listener is told once the switch settles.
 */
package ru.soltano.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class HorizontalPager extends ViewGroup {

	private int currentScreen;
	private OnScreenSwitchListener onScreenSwitchListener;
	private float downX;
	private float downY;
	private float lastMotionX;
	private final int touchSlop;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		return ev.getAction() == MotionEvent.ACTION_MOVE && dx > touchSlop
				&& dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastMotionX - x), 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			int screen = currentScreen;
			if (downX - x > getWidth() / 4) {
				screen++;
			} else if (x - downX > getWidth() / 4) {
				screen--;
			}
			setCurrentScreen(screen, true);
			break;
		case MotionEvent.ACTION_CANCEL:
			setCurrentScreen(currentScreen, false);
			break;
		}
		return true;
	}

	/**
	 * Shows the screen at once. With animate, the move counts as a switch and the listener is
	 * told of it.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		int nextScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		boolean switched = nextScreen != currentScreen;
		currentScreen = nextScreen;
		scrollTo(currentScreen * getWidth(), 0);
		if (animate && switched && onScreenSwitchListener != null) {
			onScreenSwitchListener.onScreenSwitched(currentScreen);
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * The screen that the pager is moving to, or has last moved to. A switch settles at once, so
	 * this is the current screen.
	 */
	public int getNextScreen() {
		return currentScreen;
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		this.onScreenSwitchListener = onScreenSwitchListener;
	}

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}
}
