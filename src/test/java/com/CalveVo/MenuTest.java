/*
 * Checks the settings screen reached from home: its four rows, the memo listing saved user
 * commands, binding the panel number (row 2) and changing the password (row 3). settings() follows
 * the intent the home's settings button starts, so MenuActivity gets the same extras a user's tap
 * gives it. refused() fills the three password fields and asserts that a rejected entry changes no
 * preference, sends nothing and leaves the dialog open.
 */
package com.CalveVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MenuTest extends AppTest {
	/** Opens the settings screen the way the user does, from the home screen's settings button. */
	static MenuActivity settings(TelphoneSoftActivity home) {
		home.findViewById(R.id.home_setting).performClick();
		Intent intent = nextStarted(home);
		assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
		// nextStarted consumes the recorded intent, so each call of settings needs a newly tapped
		// button.
		return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
	}

	static void tapItem(MenuActivity menu, int position) {
		tapItem((ListView) menu.findViewById(R.id.list), position);
	}

	static String memo(MenuActivity menu) {
		return ((TextView) menu.findViewById(R.id.meo)).getText().toString();
	}

	@Test
	public void settingsListItsItemsAndTheSavedUserCommands() {
		MenuActivity menu = settings(HomeTest.home());
		ListView list = (ListView) menu.findViewById(R.id.list);
		assertEquals(4, list.getChildCount());
		assertEquals("Настройка пароля",
				((TextView) list.getChildAt(3).findViewById(R.id.menu_name)).getText().toString());
		assertEquals("Вы ещё не настроили команды пользователя.", memo(menu));

		// Saving only menuB and rebuilding shows two things: the memo is read at setup, and it
		// lists just the commands that are set, each behind a newline.
		prefs().edit().putString("menuB", "Реле;пароль1234#02#").commit();
		menu = settings(HomeTest.home());
		assertEquals("\nКоманда 2:Реле", memo(menu));
	}

	@Test
	public void bindingANumberSavesItAndHomeShowsIt() {
		ActivityController<TelphoneSoftActivity> home = Robolectric.buildActivity(TelphoneSoftActivity.class).setup();
		MenuActivity menu = settings(home.get());
		tapItem(menu, 2);
		// The number field is left empty, so the entry is refused with a toast and nothing is
		// stored.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Введите номер телефона КП.", toast());
		assertFalse(prefs().contains("phoneNume"));

		tapItem(menu, 2);
		dialogFields().get(0).setText("5550001");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Привязка выполнена!", toast());
		assertEquals("5550001", prefs().getString("phoneNume", ""));
		// Pausing and resuming shows the home screen rereads the number on resume, not only when
		// it is created.
		home.pause().resume();
		assertEquals("№:5550001", ((TextView) home.get().findViewById(R.id.bind_num)).getText().toString());
	}

	/** Fills old, new and repeat, presses "Сохранить" and checks that only the toast came of it. */
	private static void refused(String old, String pwd, String repeat, String toast) {
		List<EditText> fields = dialogFields();
		fields.get(0).setText(old);
		fields.get(1).setText(pwd);
		fields.get(2).setText(repeat);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(toast, toast());
		assertFalse(prefs().contains("password"));
		assertNull(lastSms());
		assertTrue(dialogOnScreen());
	}

	@Test
	public void changingThePasswordChecksTheInputThenSendsTheChange() {
		MenuActivity menu = settings(HomeTest.home());
		tapItem(menu, 3);
		// Without a bound number, row 3 shows a toast and opens no dialog.
		assertEquals("Введите номер телефона КП", toast());
		assertNull(dialog());

		HomeTest.bind();
		tapItem(menu, 3);
		// Each case breaks exactly one rule: empty old password, empty new one, empty repeat,
		// wrong old one, then a repeat that does not match.
		refused("", "5678", "5678", "Введите пароль");
		refused("1234", "", "5678", "Новый пароль");
		refused("1234", "5678", "", "Подтверждение нового пароля");
		// No password is saved yet, yet 1234 is accepted as the current one below, so 9999 counts
		// as wrong.
		refused("9999", "5678", "5678", "Введите правильный пароль");
		refused("1234", "5678", "5679", "Недопустимый пароль");

		List<EditText> fields = dialogFields();
		fields.get(0).setText("1234");
		fields.get(1).setText("5678");
		fields.get(2).setText("5678");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Установка пароля выполнена", toast());
		assertEquals("5678", prefs().getString("password", ""));
		assertEquals("5550001", lastSms().getDestinationAddress());
		// The change goes out as the old password, then #31#, then the new password and a closing
		// #.
		assertEquals("пароль1234#31#5678#", lastSms().getText());
		assertFalse(dialogOnScreen());
	}
}
