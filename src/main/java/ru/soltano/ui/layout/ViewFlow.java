/*
 * Shows an adapter's items one to a screen. It holds the views of the current item and its two
 * neighbours; after a swipe it keeps the views still in that window and asks the adapter for the
 * new neighbour.
 */
package ru.soltano.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewFlow extends HorizontalPager {

	private Adapter adapter;
	/**
	 * Adapter position of the first loaded view.
	 */
	private int firstPosition;
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScreenSwitchListener(new OnScreenSwitchListener() {
			@Override
			public void onScreenSwitched(int screen) {
				showPosition(firstPosition + screen);
			}
		});
	}

	public void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		mLoadedViews.clear();
		showPosition(position);
	}

	public List<View> getmLoadedViews() {
		return mLoadedViews;
	}

	private void showPosition(int position) {
		List<View> oldViews = new ArrayList<View>(mLoadedViews);
		int oldFirst = firstPosition;
		removeAllViews();
		mLoadedViews.clear();
		firstPosition = Math.max(0, position - 1);
		int last = Math.min(adapter.getCount() - 1, position + 1);
		for (int i = firstPosition; i <= last; i++) {
			int old = i - oldFirst;
			View view = old >= 0 && old < oldViews.size() ? oldViews.get(old)
					: adapter.getView(i, null, this);
			mLoadedViews.add(view);
			addView(view);
		}
		setCurrentScreen(position - firstPosition, false);
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
