/*
 * Serves a fixed list of ready-made views as ViewPager pages. Each page's key object is the view
 * itself, which is why isViewFromObject compares by identity. setViews must be called before the
 * pager reads the count.
 */
package com.app.messages;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	/**
	 * A View can have only one parent, so the view is first detached from wherever it still hangs.
	 * Otherwise addView would throw.
	 */
	public View attachView(ViewGroup container, int position) {

		Logger.info("pager_log", "position:" + position);
		View view = views.get(position);
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	public void setViews(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only taken out of the container. It stays in the list, so attachView can add
		// it again later.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return attachView(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is the match.
		return view == object;
	}
}
