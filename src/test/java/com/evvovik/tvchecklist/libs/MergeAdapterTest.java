/*
 * Builds one MergeAdapter from a header view, a two-item adapter, a middle view and a one-item
 * adapter, giving positions 0 to 4. The tests then check position mapping, view types and change
 * forwarding against it. JUnit makes a new instance for each test, so every test starts from fresh
 * fields and an empty merge.
 */
package com.evvovik.tvchecklist.libs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MergeAdapterTest {
	Context context = RuntimeEnvironment.getApplication();
	TextView header = new TextView(context);
	TextView middle = new TextView(context);
	ArrayAdapter<String> first = adapter("a", "b");
	ArrayAdapter<String> second = adapter("c");
	MergeAdapter merge = new MergeAdapter();

	ArrayAdapter<String> adapter(String... items) {
		return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>(asList(items)));
	}

	/**
	 * Order matters: header is position 0, a and b are 1 and 2, middle is 3, and c is 4.
	 */
	MergeAdapter merged() {
		merge.addView(header);
		merge.addAdapter(first);
		merge.addView(middle);
		merge.addAdapter(second);
		return merge;
	}

	@Test
	public void positionsRunThroughTheViewsAndAdaptersInOrder() {
		merged();
		ListView parent = new ListView(context);
		assertEquals(5, merge.getCount());
		assertSame(header, merge.getView(0, null, parent));
		// Position 2 falls in first at local position 1, which holds "b".
		assertEquals("b", ((TextView) merge.getView(2, null, parent)).getText().toString());
		assertSame(middle, merge.getItem(3));
		assertEquals("c", merge.getItem(4));
		// Single views are never enabled, while adapter rows follow their adapter.
		assertFalse(merge.isEnabled(0));
		assertTrue(merge.isEnabled(4));
	}

	@Test
	public void eachAdapterKeepsTypesOfItsOwnAndViewsAreNeverRecycled() {
		merged();
		// Each ArrayAdapter has one type, and the views add none.
		assertEquals(2, merge.getViewTypeCount());
		assertEquals(Adapter.IGNORE_ITEM_VIEW_TYPE, merge.getItemViewType(0));
		assertEquals(0, merge.getItemViewType(1));
		assertEquals(Adapter.IGNORE_ITEM_VIEW_TYPE, merge.getItemViewType(3));
		// second's own type 0 is moved past first's one type, becoming 1.
		assertEquals(1, merge.getItemViewType(4));
	}

	@Test
	public void aChangeInAnAdapterIsAChangeOfTheWholeList() {
		merged();
		boolean[] changed = { false };
		merge.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		// ArrayAdapter.add notifies its observers. MergeAdapter's observer passes the change on to
		// the one registered here.
		first.add("z");
		assertTrue(changed[0]);
		assertEquals(6, merge.getCount());
		// first now holds a, b and z at positions 1 to 3, which pushes middle to 4.
		assertEquals("z", merge.getItem(3));
	}
}
