/*
 * Sets up each test and gives the subclasses static helpers that act and observe as a user would.
 * Before every test it registers an ISms binder under "isms". It also clears the shadow
 * SmsManager's last single and multipart send records, so lastSms and lastSmsInParts return null
 * until the code under test sends. The helpers that act on the UI (tapItem, press) then run the
 * main looper, so posted work such as dialogs and toasts is done before a test reads dialog() or
 * toast().
 */
package com.CalveVo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test under Robolectric with nothing sent yet, and gives the tests what they do as a user
 * and read back as one: taps, dialogs, toasts, sent SMS, preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The host has no SMS service, which SmsManager.divideMessage asks for the subscription. */
	@Before
	public void smsService() {
		// ISms.Default answers every call with a default value, and its own asBinder returns null,
		// hence the real Binder here.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
	}

	@Before
	public void nothingSentYet() {
		// Single and multipart sends are recorded separately, so both must be cleared. Tests also
		// call this mid-test to forget earlier sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list or grid row at position, as laid out on screen. */
	static void tapItem(AbsListView list, int position) {
		// getChildAt counts only rows on screen, so the position is shifted by the first visible
		// one; a row scrolled out of view gives null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Whether the latest dialog is still on screen (its window not removed). */
	static boolean dialogOnScreen() {
		// dialog() keeps returning a dismissed dialog, so checking that its decor view is attached
		// is what tells dismissed from still shown.
		return dialog().getWindow().getDecorView().isAttachedToWindow();
	}

	/**
	 * Collects every EditText under root depth-first in child order, so a dialog's fields come
	 * back in layout order, the first at index 0.
	 */
	private static List<EditText> fields(View root) {
		List<EditText> found = new ArrayList<EditText>();
		if (root instanceof EditText) {
			found.add((EditText) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(fields(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	static List<EditText> dialogFields() {
		return fields(dialog().getWindow().getDecorView());
	}

	static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	static ShadowSmsManager.TextMultipartParams lastSmsInParts() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
