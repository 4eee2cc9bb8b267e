/*
 * A settings menu screen that lists four entries and routes taps on them. The first two entries
 * open SecondMenuActivity, and the last two open dialogs that save the "phoneNume" and "password"
 * values in the default SharedPreferences. Saving a password also sends it by SMS to the stored
 * phone number. A memo line under the list shows the first part of the stored "menuA" and "menuB"
 * commands. It is rebuilt on creation and on every resume.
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
import android.text.InputType;
import android.view.LayoutInflater;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuActivity extends Activity {
	
	private ListView listView;
	private  TextView memoText;
	/**
	 * Holds the list items built by getData, in order; the click listener relies on that order, so
	 * positions 0–3 map to these entries.
	 */
	private List<Map<String, Object>> mData;
	SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs must be assigned before initLayout and setMemo run, because both the click
		// handlers and the memo read from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setTitle("Settings Menu");  
		setContentView(R.layout.menu);
		
		// initLayout must run first because it looks up memoText, which setMemo writes to.
		initLayout();
		setMemo();
	}

	public  void initLayout(){
		//创建ListView
		listView = (ListView)findViewById(R.id.list);
		memoText=(TextView)findViewById(R.id.meo);
		
		//创建数据
		mData = getData();

		//创建适配器
		MyAdapter adapter = new MyAdapter(this,mData);
		//为ListView添加适配器
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 (system and subscriber settings) share one target screen. It
				// is told which one by the index, passed as a String such as "0", and by the
				// item's display name.
				if(position<=1)
				{
					Intent intent=new Intent(MenuActivity.this,SecondMenuActivity.class);
					intent.putExtra("menu_index", String.valueOf(position));
					intent.putExtra("menu_name", (String)mData.get(position).get("name"));					
					startActivity(intent);
					
					
				}
				else if(position == 2){
					//CP tel
					final EditText message=new EditText(MenuActivity.this);
					message.setSingleLine(true);
					message.setInputType(InputType.TYPE_CLASS_PHONE);
					message.setHint("Введите номер телефона КП.");
					AlertDialog  alertDialog = new AlertDialog.Builder(MenuActivity.this)
					.setTitle("Настройка номера телефона КП.")
					.setView(message)
					.setPositiveButton("Сохранить", new android.content.DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// Clearing the dialog's private mShowing flag makes dismiss() do
							// nothing here, and also blocks the automatic dismissal after this
							// listener. That keeps the dialog on screen while the input is
							// checked. Any reflection failure is ignored.
							Field field = null; 
							 try {
								field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
								dialog.dismiss();
							} catch (Exception e) {
							} 
							String sContent=message.getText().toString();
							// An empty entry only shows a toast, and the previously stored number
							// stays unchanged.
							if(sContent==null||sContent.equals(""))
							{
								Toast.makeText(MenuActivity.this, "Введите номер телефона КП.", Toast.LENGTH_SHORT).show();
							}
							else
							{
								String phoneNumber=message.getText().toString();
								prefs.edit().putString("phoneNume", phoneNumber).commit();
								
								Toast.makeText(MenuActivity.this, "Привязка выполнена!", Toast.LENGTH_SHORT).show(); 
							}
							// The flag is restored whatever the input was, so this dialog closes
							// after both a valid and an empty entry.
							try {
								field.set(dialog, true);
							} catch (Exception e) {
							} 
						}
					})
					.setNegativeButton("Отмена", new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							try {
								// Setting mShowing back to true makes dismiss() close the dialog,
								// even if a previous Save press had left the flag false.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
							} catch (Exception e) {
							} 
						}
					})
					.create();
					alertDialog.show();
				}
				else if(position == 3)
				{
					//password
					final String sBindNumber = prefs.getString("phoneNume", "");
					// The password dialog is refused until a number is stored, because the new
					// password has to be sent to that number.
					if(sBindNumber==null||sBindNumber.equals("")){
						Toast.makeText(MenuActivity.this, "Введите номер телефона КП", Toast.LENGTH_SHORT).show();
						return;
					}
					
					View textEntryView = LayoutInflater.from(MenuActivity.this).inflate(R.layout.edit_pwd, null);
					final LinearLayout oldPwdLinear = (LinearLayout)textEntryView.findViewById(R.id.old_pwd_linear);
					final EditText oldPwdEdit = (EditText)textEntryView.findViewById(R.id.old_pwd_edit);
					oldPwdEdit.setInputType(InputType.TYPE_CLASS_PHONE);
					final EditText newPwdEdit = (EditText)textEntryView.findViewById(R.id.new_pwd_edit);
					newPwdEdit.setInputType(InputType.TYPE_CLASS_PHONE);
					final EditText rePwdEdit = (EditText)textEntryView.findViewById(R.id.re_pwd_edit);
					rePwdEdit.setInputType(InputType.TYPE_CLASS_PHONE);
					// With no stored value this defaults to "1234", so the old-password row is
					// hidden only when an empty string was saved explicitly.
					final String oldPwd =  prefs.getString("password", "1234");
					if(oldPwd==null||oldPwd.equals(""))
					{
						oldPwdLinear.setVisibility(View.GONE);
					}
					AlertDialog alertDialog = new AlertDialog.Builder(MenuActivity.this)
					.setTitle("Установка пароля")
					.setView(textEntryView)
					.setCancelable(false)
					.setPositiveButton("Сохранить", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Field field = null; 
							try {
								field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
								dialog.dismiss();
							} catch (Exception e) {
							} 
							String sOldPwd = oldPwdEdit.getText().toString();
							String sNewPwd = newPwdEdit.getText().toString();
							String sRePwd = rePwdEdit.getText().toString();
							// Checks run in order and stop at the first failure. When the
							// old-password row is hidden, sOldPwd is not compared, because the
							// stored oldPwd is empty.
							if(oldPwdLinear.isShown() &&sOldPwd.equals("")){
								Toast.makeText(MenuActivity.this, "Введите пароль", Toast.LENGTH_SHORT).show();
							}
							else if(sNewPwd.equals("")){
								Toast.makeText(MenuActivity.this, "Новый пароль", Toast.LENGTH_SHORT).show();
							}
							else if(sRePwd.equals("")){
								Toast.makeText(MenuActivity.this, "Подтверждение нового пароля", Toast.LENGTH_SHORT).show();
							}
							else if(oldPwd != null &&!oldPwd.equals("")&&!oldPwd.equals(sOldPwd)){
								Toast.makeText(MenuActivity.this, "Введите правильный пароль", Toast.LENGTH_SHORT).show();
							}
							else if(!sNewPwd.equals(sRePwd)){
								Toast.makeText(MenuActivity.this, "Недопустимый пароль", Toast.LENGTH_SHORT).show();
							}
							else{
								// The password is saved locally before the SMS is sent, so it is
								// stored even if sending fails.
								prefs.edit().putString("password", sNewPwd).commit();
								Toast.makeText(MenuActivity.this, "Установка пароля выполнена", Toast.LENGTH_SHORT).show();
								SmsManager smsManager = SmsManager.getDefault();
								PendingIntent sentIntent = PendingIntent.getBroadcast(MenuActivity.this, 0, new Intent(), 0);

								// The message body is "пароль", then the old password, "#31#", the
								// new password and "#". For example, old 1234 and new 5678 give
								// "пароль1234#31#5678#".
								smsManager.sendTextMessage(sBindNumber, null, "пароль"+oldPwd+"#31#"+sNewPwd+"#", sentIntent, null);

								// mShowing is restored only on success, so after any failed check
								// the dialog stays open with its fields kept.
								try {
									field.set(dialog, true);
								} catch (Exception e) {
								} 
							}
						}
					}).setNegativeButton("Отмена", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
							} catch (Exception e) {
							} 
						}
					}).create();
					alertDialog.show();
				}
			}
		});

	}
	public void setMemo(){
		// Both values are strings split on ';', and only each first piece is shown; a missing key
		// reads as "".
		String menuA=prefs.getString("menuA", "");
		String menuB=prefs.getString("menuB", "");
		
		String[] menuAarr = null;
		String[] menuBarr = null;
		if(menuA!=null&&!menuA.equals("")){
			menuAarr=menuA.split(";");
		}
		if(menuB!=null&&!menuB.equals("")){
			menuBarr=menuB.split(";");
		}
		// The length test matters: a stored value of ";" splits into an empty array and counts as
		// unset. For example, "ARM;x" shows "Команда 1:ARM".
		if((menuAarr!=null&&menuAarr.length!=0)||(menuBarr!=null&&menuBarr.length!=0)){
			String sMemo="";
			if(menuAarr!=null&&menuAarr.length>0)
				sMemo += "\n"+"Команда 1:"+menuAarr[0];
			if(menuBarr!=null&&menuBarr.length>0)
				sMemo += "\n"+"Команда 2:"+menuBarr[0];
			memoText.setText(sMemo);
		}
		else {
			memoText.setText("Вы ещё не настроили команды пользователя.");
		}
	}
	/**
	 * Each entry carries the keys name, info and img for MyAdapter. Changing the order here
	 * changes which action each position triggers.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "Настройка системы");
		map.put("info", "");
		map.put("img", R.drawable.icon1);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "Настройка абонентов");
		map.put("info", "");
		map.put("img", R.drawable.icon2);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "Настройка номера телефона КП");
		map.put("info", "");
		// The two dialog entries have no icon, so img is null for them.
		map.put("img", null);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "Настройка пароля");
		map.put("info", "");
		map.put("img", null);
		list.add(map);
		return list;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding the memo on every resume picks up any change to menuA or menuB made while
		// another screen was in front.
		setMemo();
	}
}
