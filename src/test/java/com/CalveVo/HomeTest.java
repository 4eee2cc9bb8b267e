/*
 * Checks the home screen's six-cell grid against the preferences it reads: "phoneNume" as the
 * bound number, "password", and "menuA"/"menuB" for the user commands on cells 4 and 5. home()
 * builds a fresh TelphoneSoftActivity after the preferences are written, so the screen sees them
 * at setup. Without a bound number, every cell only shows a toast. Cells 0 to 3 confirm in a
 * dialog and then send a fixed command carrying the password. The exit button and the back key
 * both go through a confirm dialog.
 */
package com.CalveVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {
	static TelphoneSoftActivity home() {
		return Robolectric.buildActivity(TelphoneSoftActivity.class).setup().get();
	}

	static void tapCell(TelphoneSoftActivity home, int cell) {
		tapItem((GridView) home.findViewById(R.id.my_grid), cell);
	}

	static void bind() {
		prefs().edit().putString("phoneNume", "5550001").commit();
	}

	@Test
	public void withoutABoundNumberEveryCellOnlyAsksForIt() {
		TelphoneSoftActivity home = home();
		assertEquals("Вы не настроили номер телефона контрольной панели.",
				((TextView) home.findViewById(R.id.bind_num)).getText().toString());
		for (int cell = 0; cell < 6; cell++) {
			tapCell(home, cell);
			assertEquals("Настройте номер телефона КП", toast());
		}
		assertNull(dialog());
		assertNull(lastSms());
	}

	@Test
	public void panelCellsSendTheirCommandWithThePasswordOnceConfirmed() {
		bind();
		prefs().edit().putString("password", "4321").commit();
		TelphoneSoftActivity home = home();
		assertEquals("№:5550001", ((TextView) home.findViewById(R.id.bind_num)).getText().toString());
		// Cell i must send sms[i] and show toasts[i], and each command carries the saved password
		// 4321.
		String[] sms = { "пароль4321#01#", "пароль4321#01*", "пароль4321#04#", "пароль4321#04*" };
		String[] toasts = { "Охрана установлена!", "Охрана снята!", "Вкл. задержку 10сек!", "Выкл. задержку 10сек!" };
		for (int cell = 0; cell < 4; cell++) {
			tapCell(home, cell);
			assertEquals("Отправить SMS?", shadowOf(dialog()).getTitle());
			press(AlertDialog.BUTTON_POSITIVE);
			assertEquals("5550001", lastSms().getDestinationAddress());
			assertEquals(sms[cell], lastSms().getText());
			assertEquals(toasts[cell], toast());
		}
		// Clears the SMS records so the cancelled send below is seen as no send at all.
		nothingSentYet();
		tapCell(home, 0);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(lastSms());
	}

	@Test
	public void userCellsSendTheSavedMessageOrSayItIsNotSet() {
		bind();
		// A user command is stored as name;message, and only the part after the semicolon is sent.
		prefs().edit().putString("menuA", "Реле;пароль1234#02#").commit();
		TelphoneSoftActivity home = home();
		tapCell(home, 5);
		press(AlertDialog.BUTTON_POSITIVE);
		// Cell 5 reads menuB, which is unset, so confirming only shows a toast.
		assertEquals("Настройте 2-ую команду пользователя", toast());
		assertNull(lastSms());
		tapCell(home, 4);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("пароль1234#02#", lastSms().getText());
		assertEquals("SMS отправлено!", toast());
	}

	@Test
	public void exitAndTheBackKeyAskBeforeClosing() {
		TelphoneSoftActivity home = home();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("Выход из программы?", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		// The negative button keeps the app open; only the positive one finishes it.
		assertFalse(home.isFinishing());

		home.findViewById(R.id.home_exit).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void theGuideOpensAgainFromHome() {
		TelphoneSoftActivity home = home();
		home.findViewById(R.id.guide_linear).performClick();
		assertEquals(GuideActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}
}
