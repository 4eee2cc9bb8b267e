/*
 * Shows the first-run guide and keeps its row of dots in step with the page on screen.
 * ScrollLayout reports each settled page through OnViewChange, which repaints the dots. The layout
 * calls back only when the page changes, so setCurrentPoint(0) must mark the first page at start.
 * The enter button writes false under "director" in the default preferences, then starts
 * TelphoneSoftActivity and finishes the guide.
 */
package com.CalveVo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.widget.OnViewChangeListener;
import com.widget.ScrollLayout;

/**
 * First-run guide: three pages in a ScrollLayout with one dot a page. The enter button turns the
 * guide off for later starts and opens the home screen.
 */
public class GuideActivity extends Activity implements OnViewChangeListener {
	private ScrollLayout mScrollLayout;
	private LinearLayout pointLLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);

		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		mScrollLayout.setOnViewChangeListener(this);
		setCurrentPoint(0);

		findViewById(R.id.enter_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PreferenceManager.getDefaultSharedPreferences(GuideActivity.this).edit()
						.putBoolean("director", false).commit();
				// Brings back the home screen the guide was opened from, if there is one, instead
				// of stacking a second one.
				Intent intent = new Intent(GuideActivity.this, TelphoneSoftActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				// Finishing takes the guide off the back stack, so pressing back on the home
				// screen does not return here.
				finish();
			}
		});
	}

	public void OnViewChange(int view) {
		setCurrentPoint(view);
	}

	/**
	 * Lights exactly the dot at index and darkens all others; an index outside the dot count
	 * leaves every dot black. Every child of pointLLayout is cast to ImageView, so the layout must
	 * hold only dots.
	 */
	private void setCurrentPoint(int index) {
		for (int i = 0; i < pointLLayout.getChildCount(); i++) {
			((ImageView) pointLLayout.getChildAt(i)).setImageResource(
					i == index ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
		}
	}
}
