/*
 * Drives the guide with drags and checks which dot is lit after each, then what the enter button
 * leaves behind. drag sends a down, two moves and an up through dispatchTouchEvent, then runs the
 * looper. Because of the looper run, the snap and any callbacks are done by the time the dots are
 * read. shownDot finds the dot drawn from the white drawable and fails if more than one is white.
 */
package com.CalveVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTest {
	private static void drag(View pages, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = pages.getHeight() / 2f;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	private static int shownDot(GuideActivity guide) {
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llayout);
		int shown = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			ImageView dot = (ImageView) dots.getChildAt(i);
			// The dots carry no other state, so the resource a drawable was created from is what
			// tells white from black.
			if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.guide_dot_white) {
				assertEquals("one white dot", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	@Test
	public void draggingAPageMovesTheDotAndTheEnterButtonLeavesTheGuide() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View pages = guide.findViewById(R.id.ScrollLayout);
		int width = pages.getWidth();
		assertTrue(width > 0);
		assertEquals(0, shownDot(guide));

		// A drag of 0.2 widths leaves scrollX below half a width, so snapping rounds back to page
		// 0.
		drag(pages, width * 0.7f, width * 0.5f);
		assertEquals("a short drag settles back", 0, shownDot(guide));
		// A drag of 0.8 widths takes scrollX past half a width, so the snap lands on page 1.
		drag(pages, width * 0.9f, width * 0.1f);
		assertEquals(1, shownDot(guide));
		// The first of these two drags reaches page 2. The second is clamped at the last page and
		// changes nothing.
		drag(pages, width * 0.9f, width * 0.1f);
		drag(pages, width * 0.9f, width * 0.1f);
		assertEquals("no page past the last", 2, shownDot(guide));
		drag(pages, width * 0.1f, width * 0.9f);
		assertEquals(1, shownDot(guide));

		guide.findViewById(R.id.enter_btn).performClick();
		assertFalse(prefs().getBoolean("director", true));
		Intent home = nextStarted(guide);
		assertEquals(TelphoneSoftActivity.class.getName(), home.getComponent().getClassName());
		// Only CLEAR_TOP is checked, since that flag brings back an existing home screen rather
		// than stacking a second one.
		assertTrue("the home screen it was opened from comes back",
				(home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(guide.isFinishing());
	}
}
