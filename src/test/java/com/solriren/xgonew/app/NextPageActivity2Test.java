/*
 * Drives NextPageActivity2's refresh view and watches its vertical pager: a downward drag must
 * insert a page at the front and select it, and an upward drag from the last page must append a
 * page and select it.
 */
package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.guide.VerticalViewPager;

import org.junit.Test;

public class NextPageActivity2Test extends AppTestBase {

	@Test
	public void pullingAddsAPageBeforeOrAfter() {
		NextPageActivity2 a = launch(NextPageActivity2.class, new Intent());
		VerticalViewPager pager = (VerticalViewPager) a.findViewById(R.id.next_page);
		assertEquals(1, pager.getAdapter().getCount());
		drag(a.findViewById(R.id.refresh_view), 400);
		waitFor("a page before", () -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 0);
		// Index 1 is the last of the two pages, so the next pull is made from the end.
		pager.setCurrentItem(1);
		drag(a.findViewById(R.id.refresh_view), -400);
		waitFor("a page after", () -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 2);
	}
}
