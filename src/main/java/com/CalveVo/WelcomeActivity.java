/*
 * Splash screen that shows the welcome layout for half a second and then opens either
 * GuideActivity or TelphoneSoftActivity, depending on the "director" preference. A background
 * thread sleeps and posts a message to a handler, and the handler starts the next screen.
 */
package com.CalveVo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

public class WelcomeActivity extends Activity {
	private SharedPreferences prefs;
	private final int TIME_UP = 1;
	private boolean isDirector = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);

		prefs = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
	    // Defaults to true, so the guide opens when the preference has never been saved.
	    isDirector = prefs.getBoolean("director", true);
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (Exception e) {

				}
				Message msg = new Message();
				msg.what = TIME_UP;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may start
	 * activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == TIME_UP) {
			    if(isDirector) {
	                Intent intent = new Intent();
	                intent.setClass(WelcomeActivity.this, GuideActivity.class);
	                startActivity(intent);
			    } else {
			        Intent intent = new Intent();
	                intent.setClass(WelcomeActivity.this, TelphoneSoftActivity.class);
	                startActivity(intent);
			    }
			    // Finishing removes the splash, so back from the next screen does not return to
			    // it.
			    finish();
			}
		}
	};
}
