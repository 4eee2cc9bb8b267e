/*
 * Checks what a cold start opens on the first run and on a later one. launch() resolves the
 * launcher activity from the manifest rather than naming it. handOff() polls for the splash's next
 * activity, sleeping and running the main looper, because the splash waits on a real thread. The
 * first start leads to the guide; after its enter button the home screen opens, and a second
 * launch goes straight there.
 */
package com.CalveVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does: the manifest's launcher activity, then the screen it opens. */
public class StartTest extends AppTest {
	private Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.CalveVo");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
	}

	/** The splash hands off after its pause, which a real thread sleeps. */
	private Intent handOff(Activity welcome) throws Exception {
		// 100 rounds of 50 ms cap the wait at about five seconds before the test fails.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			idle();
			Intent next = nextStarted(welcome);
			if (next != null) {
				assertTrue(welcome.isFinishing());
				return next;
			}
		}
		throw new AssertionError("the splash opened nothing");
	}

	@Test
	public void firstStartShowsTheGuideThenTheHomeScreen() throws Exception {
		Intent next = handOff(launch());
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		guide.findViewById(R.id.enter_btn).performClick();

		next = nextStarted(guide);
		assertEquals(TelphoneSoftActivity.class.getName(), next.getComponent().getClassName());
		// Sets up the home screen from the guide's intent, as the user would reach it, before the
		// second launch.
		Robolectric.buildActivity(TelphoneSoftActivity.class, next).setup();
		next = handOff(launch());
		assertEquals(TelphoneSoftActivity.class.getName(), next.getComponent().getClassName());
	}
}
