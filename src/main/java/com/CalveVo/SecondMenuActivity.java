/*
 * Shows one list of SMS commands for a device, picked by the "menu_index" extra, and sends the
 * chosen command by SMS to the phone number stored in default preferences, or saves it as a user
 * command. onCreate loads prefs first, because initSecondMenu reads the stored password while
 * building every message. initSecondMenu fills _allSecondMenus, getData picks one list from it,
 * and that list is shared by the adapter and both click paths by row position. Entries with a
 * "content" field open a form, and the form's inputs replace placeholders in the message before it
 * is sent.
 */
package com.CalveVo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.MyAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every click handler captures the position and looks the entry up again in mData, so the list
 * must not change while a dialog is open.
 */
public class SecondMenuActivity extends Activity {
	private ListView listView;
	/**
	 * Holds two menus, index 0 with 12 entries and index 1 with 10; each entry maps "name",
	 * "info", "message" and "img", and some also map "content".
	 */
	private List<List<Map<String, Object>>> _allSecondMenus;
	/**
	 * Same list object handed to the adapter, so adapter rows and click positions refer to the
	 * same entries; it is null when getData finds no menu.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Holds "password" and "phoneNume", which are read here, and "menuA" and "menuB", which the
	 * save actions write.
	 */
	SharedPreferences prefs;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller supplies both "menu_name" for the title and "menu_index" for getData.
		this.setTitle(this.getIntent().getStringExtra("menu_name"));
		
        // Must be set before initSecondMenu, which reads the password from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		initSecondMenu();

		listView = new ListView(this);
		mData = getData();

		MyAdapter adapter = new MyAdapter(this, mData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only entries whose message still has placeholders carry "content"; all others
				// take the chooser branch below.
				String content = (String) mData.get(position).get("content");
				if (content != null && !content.equals("")) {
					LinearLayout linear = new LinearLayout(SecondMenuActivity.this);
					linear.setOrientation(LinearLayout.VERTICAL);
					
					// Entries are separated by ';' and each one is "label-hint". For example,
					// "№п/п.-№ п/п 1…3;Телефон-Телефон" gives two rows labelled "№п/п." and
					// "Телефон". Every entry must contain '-', or desc[1] has no element.
					String conArr[] = content.split(";");
					
					TextView descText[];
					EditText descEdit[];
					// split never returns null, but a content made only of ';' characters yields
					// length 0, so no dialog is shown.
					if (conArr != null && conArr.length != 0){
						descText = new TextView[conArr.length];
						descEdit = new EditText[conArr.length];
						for (int i = 0; i < conArr.length; i++) {
							String desc[] = null;
							
							if (conArr != null && conArr.length > 0) {
								desc = conArr[i].split("-");
								
								LinearLayout descLinear = new LinearLayout(SecondMenuActivity.this);
								
								descText[i] = new TextView(SecondMenuActivity.this);
								// The label text is also the placeholder string that the positive
								// handler looks for in the message.
								descText[i].setText(desc[0]);
								descEdit[i] = new EditText(SecondMenuActivity.this);
								descEdit[i].setHint(desc[1]);
								descEdit[i].setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.FILL_PARENT, 
														LinearLayout.LayoutParams.WRAP_CONTENT));
															
								descLinear.addView(descText[i]);
								descLinear.addView(descEdit[i]);							
								
								linear.addView(descLinear);
							}
						}
					}else {
						return;
					}

					AlertDialog alertDialog = new AlertDialog.Builder(SecondMenuActivity.this)
							.setTitle("Заполните параметры").setView(linear).setPositiveButton("Да",
									new DialogInterface.OnClickListener() {

										// Checks the fields in order and stops at the first empty
										// one with a toast naming its label. It sends only when
										// every field is filled and a phone number is stored.
										public void onClick(DialogInterface dialog, int which) {
											Field field = null;
											// Clearing mShowing keeps the dialog open until the input is sent
											try {
												field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(dialog, false);
												dialog.dismiss();
											} catch (Exception e) {
											}
											
											// Sized from descEdit, so it has one slot per form
											// row.
											String contentArr[] = new String[descEdit.length];
											
											boolean isContinue = true;
											for (int i = 0; i < descEdit.length; i++) {
												contentArr[i] = descEdit[i].getText().toString();
												if (contentArr[i] == null || contentArr[i].equals("")){
													Toast.makeText(SecondMenuActivity.this, "Введите " + descText[i].getText().toString(), Toast.LENGTH_LONG).show();
													isContinue = false;
													break;
												}
											}
											
											if (!isContinue){
												return;
											}
											
											// Each label is replaced by its input, in row order.
											// With password 1234 and input 2,
											// "пароль1234#4№п/п.#Телефон#" becomes
											// "пароль1234#42#Телефон#", and then the phone input
											// replaces "Телефон". Replacement covers every
											// occurrence, including text typed into an earlier
											// field.
											String message = (String) mData.get(position).get("message");
											for (int i = 0; i < descEdit.length; i++) {
												message = message.replace(descText[i].getText().toString(), descEdit[i].getText().toString());
											}

											// An empty default means no number has been bound, and
											// that case shows the setup toast instead of sending.
											String bindPhoneNum = prefs.getString("phoneNume", "");
											if ((null != bindPhoneNum) && (!"".equals(bindPhoneNum))) {
												SmsManager smsManager = SmsManager.getDefault();
												// One broadcast intent with an empty Intent is
												// created and reused for every part.
												PendingIntent sentIntent = PendingIntent.getBroadcast(SecondMenuActivity.this, 0, new Intent(), 0);
												// Filled-in text can pass one SMS (70 Cyrillic
												// characters), so the message goes out in parts.
												ArrayList<String> parts = smsManager.divideMessage(message);
												// sendMultipartTextMessage expects one sent intent
												// per part, so nCopies repeats the same intent
												// parts.size() times.
												smsManager.sendMultipartTextMessage(bindPhoneNum, null, parts,
														new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sentIntent)), null);
												Toast.makeText(SecondMenuActivity.this, "SMS отправлено!", Toast.LENGTH_LONG).show();
												try {
													// Only a successful send sets mShowing back to true,
													// so the button's automatic dismissal then closes
													// the dialog. Validation failures and a missing
													// number leave it false, and the form stays open. If
													// reflection failed earlier, field is null and the
													// exception is swallowed.
													field.set(dialog, true);
												} catch (Exception e) {
												}
											} else {
												Toast.makeText(SecondMenuActivity.this, "Настройка номера телефона КП", Toast.LENGTH_SHORT)
														.show();
											}

										}
									}
							).setNegativeButton("Отмена",

									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											Field field = null;
											try {
												// Sets mShowing to true before dismissing, so Cancel
												// closes the dialog even after a rejected positive
												// press left the flag false.
												field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(dialog, true);
												dialog.dismiss();
											} catch (Exception e) {
											}
										}
									}
							).create();
					alertDialog.show();
				} else {
					// Entries without placeholders get a chooser; which is the item index, in the
					// order of the array below.
					AlertDialog.Builder builder = new AlertDialog.Builder(SecondMenuActivity.this);
					builder.setTitle("Функции");
					builder.setItems(new String[] { "Отправить","Сохранить как 1-ю команду пользователя","Сохранить как 2-ю команду пользователя" }, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							Map<String, Object> map = mData.get(position);
							if (which == 0) {
								// Uses the same preference key and empty check as the form path.
								String bindPhoneNum = prefs.getString("phoneNume", "");
								if (bindPhoneNum == null || "".equals(bindPhoneNum)) {
									Toast.makeText(SecondMenuActivity.this, "Настройка номера телефона КП", Toast.LENGTH_SHORT)
											.show();
								} else {
									// The toast is shown before the send call, and the whole
									// message goes as one part through sendTextMessage.
									Toast.makeText(SecondMenuActivity.this, "SMS отправлено!", Toast.LENGTH_SHORT).show();

									SmsManager smsManager = SmsManager.getDefault();
									PendingIntent sentIntent = PendingIntent.getBroadcast(SecondMenuActivity.this, 0, new Intent(), 0);
									smsManager.sendTextMessage(bindPhoneNum, null, (String) map.get("message"), sentIntent, null);
								}
							} else if (which == 1) {
								// Saves the untouched message, password included, as
								// "name;message" under "menuA"; option 2 does the same under
								// "menuB".
								prefs.edit().putString("menuA", map.get("name") + ";" + map.get("message"))
										.commit();

								Toast.makeText(SecondMenuActivity.this, "Сохранено как 1-ую команда пользователя!", Toast.LENGTH_SHORT).show();
							} else if (which == 2) {
								prefs.edit().putString("menuB", map.get("name") + ";" + map.get("message"))
										.commit();

								Toast.makeText(SecondMenuActivity.this, "Сохранено как 2-ую команда пользователя!", Toast.LENGTH_SHORT).show();
							}
						}
					});
					builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// Cancel only dismisses; nothing is sent or saved.
					builder.show();
				}

			}
		});

		// The ListView built in code is the whole screen, so no layout resource is inflated.
		setContentView(listView);
	}
	
	public void initSecondMenu(){
		// Defaults to "1234" when no password is stored. The value is copied into each message at
		// this point, so a later change shows only after the activity is created again.
		String bindPassword = prefs.getString("password", "1234");
		_allSecondMenus = new ArrayList<List<Map<String, Object>>>();
		List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();

		Map<String, Object> menu = new HashMap<String, Object>();
		menu.put("name", "Включить реле");
		menu.put("info", "пароль#02#");
		// "message" places the stored password after the same leading word that "info" shows,
		// followed by the command code; "info" keeps the code without the password.
		menu.put("message", "пароль" + bindPassword + "#02#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Выключить реле");
		menu.put("info", "пароль#02*");
		menu.put("message", "пароль" + bindPassword + "#02*");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Включить сирену");
		menu.put("info", "пароль#03#");
		menu.put("message", "пароль" + bindPassword + "#03#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Выключить сирену");
		menu.put("info", "пароль#03*");
		menu.put("message", "пароль" + bindPassword + "#03*");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Включить задержку сирены на 10 секунд");
		menu.put("info", "пароль#04#");
		menu.put("message", "пароль" + bindPassword + "#04#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Выключить задержку сирены при превоге");
		menu.put("info", "пароль#04*");
		menu.put("message", "пароль" + bindPassword + "#04*");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Разрешить сирену (По умолчанию)");
		menu.put("info", "пароль#11#");
		menu.put("message", "пароль" + bindPassword + "#11#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Запретить сирену");
		menu.put("info", "пароль#11*");
		menu.put("message", "пароль" + bindPassword + "#11*");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Отсылать SMS о постановке на охрану");
		menu.put("info", "пароль#12#");
		menu.put("message", "пароль" + bindPassword + "#12#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Не отсылать SMS о постановке на охрану (По умолчанию)");
		menu.put("info", "пароль#12*");
		menu.put("message", "пароль" + bindPassword + "#12*");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Проводная зона НО типа");
		menu.put("info", "пароль#21#");
		menu.put("message", "пароль" + bindPassword + "#21#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Проводная зона НЗ типа (По умолчанию)");
		menu.put("info", "пароль#21*");
		menu.put("message", "пароль" + bindPassword + "#21*");
		menu.put("img", null);
		menuList.add(menu);

		// The relay, siren and zone commands become index 0 for getData.
		_allSecondMenus.add(menuList);

		menuList = new ArrayList<Map<String, Object>>();
		menu = new HashMap<String, Object>();
		menu.put("name", "Запрос тревожных номеров для SMS");
		menu.put("info", "пароль#40#");
		menu.put("message", "пароль" + bindPassword + "#40#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Настроить тревожный номер для SMS");
		menu.put("info", "пароль#4№п/п.#Телефон#");
		menu.put("message", "пароль" + bindPassword + "#4№п/п.#Телефон#");
		// Each label before '-' must appear literally in "message"; here "№п/п." and "Телефон"
		// both do.
		menu.put("content", "№п/п.-№ п/п 1…3;Телефон-Телефон");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Удалить тревожный номер для SMS");
		menu.put("info", "пароль#4№п/п##");
		menu.put("message", "пароль" + bindPassword + "#4№п/п##");
		menu.put("content", "№п/п-№ п/п 1…3");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Запрос номеров для дозвона");
		menu.put("info", "пароль#50#");
		menu.put("message", "пароль" + bindPassword + "#50#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Настроить номер для дозвона");
		menu.put("info", "пароль#5№п/п#Телефон#");
		menu.put("message", "пароль" + bindPassword + "#5№п/п#Телефон#");
		menu.put("content", "№п/п-№п/п 1…5;Телефон-Телефон");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Удалить номер для дозвона");
		menu.put("info", "пароль#5№п/п##");
		menu.put("message", "пароль" + bindPassword + "#5№п/п##");
		menu.put("content", "№п/п-№п/п 1…5");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Запрос текста SMS проводных зон");
		menu.put("info", "пароль#70#");
		menu.put("message", "пароль" + bindPassword + "#70#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Настройка текста SMS проводных зон");
		menu.put("info", "пароль#7№п/п#Текст#");
		menu.put("message", "пароль" + bindPassword + "#7№п/п#Текст#");
		menu.put("content", "№п/п-№п/п 1…2;Текст-Текст");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Запрос текста SMS беспроводных зон");
		menu.put("info", "пароль#80#");
		menu.put("message", "пароль" + bindPassword + "#80#");
		menu.put("img", null);
		menuList.add(menu);

		menu = new HashMap<String, Object>();
		menu.put("name", "Настройка текста SMS беспроводных зон");
		menu.put("info", "пароль#8№п/п#Текст#");
		menu.put("message", "пароль" + bindPassword + "#8№п/п#Текст#");
		menu.put("content", "№п/п-№п/п 1…8;Текст-Текст");
		menu.put("img", null);
		menuList.add(menu);

		// The number and zone-text commands become index 1.
		_allSecondMenus.add(menuList);
	}

	/**
	 * Parses "menu_index" and returns that menu. It returns null when the extra is missing, is not
	 * a number, or is out of range: "1" gives the 10-entry list, while "2" or "x" throws, the
	 * exception is printed, and list stays null.
	 */
	public List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = null;
		String menuIndex = getIntent().getStringExtra("menu_index");
		if (menuIndex != null) {
			try {
				int iIndex = Integer.parseInt(menuIndex);
				list = _allSecondMenus.get(iIndex);
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}

		return list;
	}
}
