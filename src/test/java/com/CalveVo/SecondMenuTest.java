/*
 * Checks the two command submenus opened from settings rows 0 and 1, which hold 12 and 10
 * commands. submenu() follows the real intents from home through settings. list() takes the
 * content view's first child, because the ListView has no id. Tapping a command opens a chooser or
 * a form dialog. The choice is then sent to the bound number with password 1234, since none is
 * saved here, or stored as a user command.
 */
package com.CalveVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class SecondMenuTest extends AppTest {
	/** Opens settings item 0 or 1 from the home screen, as the user does. */
	static SecondMenuActivity submenu(int item) {
		MenuActivity menu = MenuTest.settings(HomeTest.home());
		MenuTest.tapItem(menu, item);
		Intent intent = nextStarted(menu);
		assertEquals(SecondMenuActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SecondMenuActivity.class, intent).setup().get();
	}

	static ListView list(SecondMenuActivity submenu) {
		return (ListView) ((ViewGroup) submenu.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void eachSubmenuListsItsCommandsAndSendsOneWithThePassword() {
		assertEquals(10, list(submenu(1)).getAdapter().getCount());
		SecondMenuActivity submenu = submenu(0);
		assertEquals(12, list(submenu).getAdapter().getCount());
		assertEquals("Настройка системы", submenu.getTitle().toString());

		tapItem(list(submenu), 0);
		// With no number bound yet, choosing only asks for it and sends nothing.
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("Настройка номера телефона КП", toast());
		assertNull(lastSms());

		HomeTest.bind();
		tapItem(list(submenu), 0);
		assertEquals("Функции", shadowOf(dialog()).getTitle());
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("5550001", lastSms().getDestinationAddress());
		assertEquals("пароль1234#02#", lastSms().getText());
	}

	@Test
	public void savedUserCommandsShowInSettingsAndSendFromHome() {
		HomeTest.bind();
		SecondMenuActivity submenu = submenu(0);
		tapItem(list(submenu), 2);
		// Item 2 with choice 1 and item 3 with choice 2 store two user commands. menuA is checked
		// directly; the second command shows up through the memo and through home cell 5.
		shadowOf(dialog()).clickOnItem(1);
		tapItem(list(submenu), 3);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("Включить сирену;пароль1234#03#", prefs().getString("menuA", ""));
		assertEquals("Сохранено как 2-ую команда пользователя!", toast());

		assertEquals("\nКоманда 1:Включить сирену\nКоманда 2:Выключить сирену",
				MenuTest.memo(MenuTest.settings(HomeTest.home())));
		TelphoneSoftActivity home = HomeTest.home();
		HomeTest.tapCell(home, 5);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("пароль1234#03*", lastSms().getText());
	}

	@Test
	public void aCommandWithFieldsAsksForEachAndFillsThemIn() {
		HomeTest.bind();
		SecondMenuActivity submenu = submenu(1);
		tapItem(list(submenu), 1);
		List<EditText> fields = dialogFields();
		assertEquals(2, fields.size());
		// Only the first field is filled, so the second is refused by its label and the dialog
		// stays open.
		fields.get(0).setText("2");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Введите Телефон", toast());
		assertNull(lastSmsInParts());
		assertTrue(dialogOnScreen());

		fields.get(1).setText("5551234");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("5550001", lastSmsInParts().getDestinationAddress());
		// The form value goes after the command code, closed by #. This form uses the multipart
		// path even when one part suffices.
		assertEquals(Arrays.asList("пароль1234#42#5551234#"), lastSmsInParts().getParts());
		assertFalse(dialogOnScreen());
	}

	@Test
	public void aZoneTextLongerThanOneSmsGoesOutInParts() {
		HomeTest.bind();
		tapItem(list(submenu(1)), 7);
		// Cyrillic text limits a single SMS to 70 characters. With the command prefix this message
		// is longer than that, so it splits into two parts that rejoin to the full text.
		String text = "Датчик движения в коридоре первого этажа у входной двери дома";
		dialogFields().get(0).setText("1");
		dialogFields().get(1).setText(text);
		press(AlertDialog.BUTTON_POSITIVE);
		List<String> parts = lastSmsInParts().getParts();
		assertEquals(2, parts.size());
		assertEquals("пароль1234#71#" + text + "#", String.join("", parts));
		assertEquals("SMS отправлено!", toast());
	}

	@Test
	public void aBadMenuIndexShowsAnEmptyList() {
		// An index with no matching submenu gives an empty list.
		Intent intent = new Intent().putExtra("menu_index", "7");
		SecondMenuActivity submenu = Robolectric.buildActivity(SecondMenuActivity.class, intent).setup().get();
		assertEquals(0, list(submenu).getAdapter().getCount());
	}
}
