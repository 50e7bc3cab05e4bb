/*
 * Feeds a pager from a fragment list supplied by the caller: page n is list index n, and the page
 * count is the list size, so the list order sets the tab order.
 */
package com.app.junkao.download.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The download manager's pages: downloading, then finished.
 */
public class DownloadPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public DownloadPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
