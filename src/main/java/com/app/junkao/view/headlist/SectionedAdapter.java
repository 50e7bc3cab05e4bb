package com.app.junkao.view.headlist;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Simple Adapter class composed of multiple sections, where each section
 * consists of a row for the section header, followed by 0 or more rows for the
 * section's data.
 * <p>
 * This class tracks and manages the position information required to figure out
 * what type of row each position corresponds to.
 */
public abstract class SectionedAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderProvider {

	/**
	 * Each section takes one header position followed by its rows. For sections of 2 and 3 rows
	 * there are 7 positions: 0 is the header of section 0, 1–2 are its rows, 3 is the header of
	 * section 1, and 4–6 are its rows.
	 */
	private static int DEFAULT_SECTION_VIEW_TYPE = 0;
	private static int DEFAULT_ROW_VIEW_TYPE = 0;

	private SparseArray<Integer> positionToSection = new SparseArray<Integer>();
	private SparseArray<Integer> sectionRowCounts = new SparseArray<Integer>();
	private SparseArray<Integer> positionToRowInSection = new SparseArray<Integer>();
	/**
	 * A value of -1 means the count is not computed yet; the counts are filled lazily and reset by
	 * both notify methods.
	 */
	private int cachedRowCount = -1;
	private int cachedSectionCount = -1;

	/**
	 * The caches must be cleared before the list is told to reload, or it would read counts from
	 * the old data.
	 */
	@Override
	public void notifyDataSetChanged() {
		positionToSection.clear();
		positionToRowInSection.clear();
		sectionRowCounts.clear();
		cachedRowCount = -1;
		cachedSectionCount = -1;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		positionToSection.clear();
		positionToRowInSection.clear();
		sectionRowCounts.clear();
		cachedRowCount = -1;
		cachedSectionCount = -1;
		super.notifyDataSetInvalidated();
	}

	@Override
	public final int getCount() {
		if (cachedRowCount >= 0)
			return cachedRowCount;
		int count = 0;
		for (int i = 0; i < getCachedSectionCount(); i++) {
			count += 1 + getCachedRowCount(i);
		}
		cachedRowCount = count;
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int sectionIndex = getSectionForPosition(position);
		return getRowItem(sectionIndex, getPositionInSection(position));
	}

	@Override
	public final long getItemId(int position) {
		int sectionIndex = getSectionForPosition(position);
		return getRowItemId(sectionIndex, getPositionInSection(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		int sectionIndex = getSectionForPosition(position);
		return isSectionHeaderPosition(position) ? getSectionHeaderView(
				sectionIndex, convertView, parent) : getRowView(sectionIndex,
				getPositionInSection(position), convertView, parent);

	}

	@Override
	public final int getItemViewType(int position) {
		int sectionIndex = getSectionForPosition(position);
		// Header types are numbered after the row types so the two never share a type. With one
		// row type, rows are type 0 and headers are type 1, which matches getViewTypeCount() = 2.
		return isSectionHeaderPosition(position) ? getRowViewTypeCount()
				+ getSectionHeaderViewType(sectionIndex) : getRowViewType(
				sectionIndex, getPositionInSection(position));
	}

	@Override
	public final int getViewTypeCount() {
		return getSectionHeaderViewTypeCount() + getRowViewTypeCount();
	}

	/**
	 * Lookups are cached per position. A position past the last section falls through to section 0
	 * and is not cached.
	 */
	@Override
	public final int getSectionForPosition(int position) {
		Integer cachedValue = positionToSection.get(position);
		if (cachedValue == null) {
			int sectionStartingPosition = 0;
			for (int i = 0; i < getCachedSectionCount(); i++) {
				int nextSectionStartingPosition = sectionStartingPosition
						+ getCachedRowCount(i) + 1;
				if (position >= sectionStartingPosition
						&& position < nextSectionStartingPosition) {
					cachedValue = i;
					positionToSection.put(position, cachedValue);
					return cachedValue;
				}
				sectionStartingPosition = nextSectionStartingPosition;
			}
			cachedValue = 0;
		}
		return cachedValue;
	}

	public int getPositionInSection(int position) {
		Integer cachedValue = positionToRowInSection.get(position);
		if (cachedValue == null) {
			int sectionStartingPosition = 0;
			for (int i = 0; i < getCachedSectionCount(); i++) {
				int nextSectionStartingPosition = sectionStartingPosition
						+ getCachedRowCount(i) + 1;
				if (position >= sectionStartingPosition
						&& position < nextSectionStartingPosition) {
					// The header position gives -1 and rows count from 0. In the example above,
					// position 4 gives 4 - 3 - 1 = 0.
					cachedValue = position - sectionStartingPosition - 1;
					positionToRowInSection.put(position, cachedValue);
					return cachedValue;
				}
				sectionStartingPosition = nextSectionStartingPosition;
			}
			cachedValue = 0;
		}
		return cachedValue;
	}

	/**
	 * Walks the section starts on every call without caching, and stops once the starts pass the
	 * position.
	 */
	@Override
	public final boolean isSectionHeaderPosition(int position) {
		boolean result = false;
		int sectionStartingPosition = 0;

		for (int i = 0; i < getCachedSectionCount(); i++) {
			if (position == sectionStartingPosition) {
				result = true;
				break;
			}
			if (position < sectionStartingPosition) {
				break;
			}
			sectionStartingPosition = sectionStartingPosition
					+ getCachedRowCount(i) + 1;
		}
		return result;
	}

	/**
	 * Return the rows view type for a given position. Override if needed if
	 * more than one type of row view is needed in your adapter
	 * 
	 * @param section
	 *            section number beginning at 0
	 * @param position
	 *            rows position within section
	 * @return type of the rows view (must be < getRowViewTypeCount())
	 */
	public int getRowViewType(int section, int position) {
		return DEFAULT_ROW_VIEW_TYPE;
	}

	/**
	 * Get the number of section header view types. Override if needed
	 * 
	 * @return number of section header view types
	 */
	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	/**
	 * Get the type of a section header view.
	 * 
	 * @param section
	 *            section number beginning with 0
	 * @return type of the section header view (must be <
	 *         getSectionHeaderViewTypeCount())
	 */
	@Override
	public int getSectionHeaderViewType(int section) {
		return DEFAULT_SECTION_VIEW_TYPE;
	}

	/**
	 * Get number of rows view types. Override if needed.
	 * 
	 * @return number of row view types
	 */
	public int getRowViewTypeCount() {
		return 1;
	}

	public abstract int getSectionCount();

	public abstract int getRowCountInSection(int section);

	public abstract Object getRowItem(int section, int position);

	public abstract long getRowItemId(int section, int position);
	
	public abstract View getRowView(int section, int position,
			View convertView, ViewGroup parent);

	@Override
	public abstract View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);

	/**
	 * Row counts are memoized per section until the next notify call.
	 */
	private int getCachedRowCount(int section) {
		Integer sectionCount = sectionRowCounts.get(section);
		if (sectionCount != null) {
			return sectionCount;
		} else {
			int count = getRowCountInSection(section);
			sectionRowCounts.put(section, count);
			return count;
		}
	}

	private int getCachedSectionCount() {
		if (cachedSectionCount >= 0) {
			return cachedSectionCount;
		} else {
			cachedSectionCount = getSectionCount();
			return cachedSectionCount;
		}
	}
}
