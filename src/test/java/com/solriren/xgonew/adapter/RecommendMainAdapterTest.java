/*
 * Builds row 0 of RecommendMainAdapter in a bare activity and checks that it takes the height
 * given to the constructor. It then opens the row's more popup, dismisses it and opens it again.
 * latestPopup reads Robolectric's record of the last PopupWindow shown.
 */
package com.solriren.xgonew.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solriren.xgonew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows of RecommentFragments1's list and their more menu. */
@RunWith(RobolectricTestRunner.class)
public class RecommendMainAdapterTest {

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void firstRowTakesItsHeightAndTheMoreMenuOpensAgainAfterTheBackKeyClosesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View row = new RecommendMainAdapter(activity, 400).getView(0, null, new ListView(activity));
		assertEquals(400, row.findViewById(R.id.recommend_ll).getLayoutParams().height);
		activity.setContentView(row);

		View more = row.findViewById(R.id.recommend_card_more);
		more.performClick();
		PopupWindow first = latestPopup();
		assertTrue(first.isShowing());
		// what the back key and a touch outside the focusable popup do
		first.dismiss();
		// assertNotSame below shows that the second click builds a new PopupWindow instead of
		// reshowing the dismissed one.
		more.performClick();
		assertNotSame(first, latestPopup());
		assertTrue(latestPopup().isShowing());
	}
}
