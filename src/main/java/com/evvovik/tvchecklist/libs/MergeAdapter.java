package com.evvovik.tvchecklist.libs;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * One list adapter made of single views and whole adapters, in the order they were added. A
 * single view is never recycled, each adapter keeps view types of its own, and a change in any
 * adapter is passed on as a change of the whole list.
 */
public class MergeAdapter extends BaseAdapter {

	/**
	 * Each entry is either a View or a ListAdapter. Every lookup below casts anything that is not
	 * a View to ListAdapter, so no other kind of object may go in.
	 */
	private final ArrayList<Object> mPieces = new ArrayList<Object>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addView(View view) {
		mPieces.add(view);
		notifyDataSetChanged();
	}

	public void addAdapter(ListAdapter adapter) {
		mPieces.add(adapter);
		// mObserver forwards the adapter's own changes, so observers of this list hear about them
		// too.
		adapter.registerDataSetObserver(mObserver);
		notifyDataSetChanged();
	}

	private static int countOf(Object piece) {
		// A single view always takes exactly one position.
		return piece instanceof View ? 1 : ((ListAdapter) piece).getCount();
	}

	/**
	 * Returns the piece that holds the position, and puts the position within that piece into
	 * local[0].
	 */
	private Object pieceAt(int position, int[] local) {
		for (Object piece : mPieces) {
			int count = countOf(piece);
			if (position < count) {
				local[0] = position;
				return piece;
			}
			// With pieces [view, adapter of 2, view], position 3 passes 1 and then 2, and lands on
			// the last view at local 0.
			position -= count;
		}
		// The message holds what is left of the position after every piece, not the position asked
		// for.
		throw new IndexOutOfBoundsException("position " + position + " past the end");
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object piece : mPieces) {
			count += countOf(piece);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] local = new int[1];
		Object piece = pieceAt(position, local);
		return piece instanceof View ? piece : ((ListAdapter) piece).getItem(local[0]);
	}

	@Override
	public long getItemId(int position) {
		int[] local = new int[1];
		Object piece = pieceAt(position, local);
		// A single view's id is its overall position.
		return piece instanceof View ? position : ((ListAdapter) piece).getItemId(local[0]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] local = new int[1];
		Object piece = pieceAt(position, local);
		return piece instanceof View ? (View) piece : ((ListAdapter) piece).getView(local[0], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (Object piece : mPieces) {
			if (piece instanceof ListAdapter) {
				count += ((ListAdapter) piece).getViewTypeCount();
			}
		}
		// ListView needs at least one view type, even when only single views were added.
		return Math.max(count, 1);
	}

	/**
	 * An adapter's own types are moved past those of the adapters before it; a single view gets
	 * IGNORE_ITEM_VIEW_TYPE, so it is never handed to an adapter as a recycled row.
	 */
	@Override
	public int getItemViewType(int position) {
		int[] local = new int[1];
		Object piece = pieceAt(position, local);
		if (piece instanceof View) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		int type = ((ListAdapter) piece).getItemViewType(local[0]);
		// Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted.
		if (type < 0) {
			return type;
		}
		// This walks the pieces in the same order getViewTypeCount sums them, so every shifted
		// type stays below the total. If the first adapter has 1 type, the second adapter's type 0
		// becomes 1.
		for (Object before : mPieces) {
			if (before == piece) {
				break;
			}
			if (before instanceof ListAdapter) {
				type += ((ListAdapter) before).getViewTypeCount();
			}
		}
		return type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Single views are never enabled, so the list may not take every row as enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] local = new int[1];
		Object piece = pieceAt(position, local);
		return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(local[0]);
	}
}
