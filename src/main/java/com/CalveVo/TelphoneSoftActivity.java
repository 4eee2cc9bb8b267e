/*
 * Main control screen that turns taps on a six-cell grid into SMS commands sent to a bound phone
 * number. The number, password and two user commands are read from default shared preferences in
 * onCreate and read again in every onResume, so values saved while another screen was in front
 * take effect. Each tap is refused while no number is bound; otherwise a confirmation dialog
 * appears, and only its "Да" button sends the text. The exit button and the back key both go
 * through the same exit confirmation.
 */
package com.CalveVo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class TelphoneSoftActivity extends Activity {
	
	/**
	 * Kept as a field so onResume can call notifyDataSetChanged after reloading preferences.
	 */
	GridAdapter adapter = null;

	private Button settingBtn = null;
	private Button exitBtn = null;
	private LinearLayout bindPhoneLinear = null;
	private TextView bindNumText = null;
	private GridView grid;	
	
	ProgressDialog progressBar = null;
	
	private final int TIME_UP = 1;
	private final int TIME_ON = 0;
	private LinearLayout guideLinear;

	/**
	 * Results of splitting the "menuA" and "menuB" preferences on ';'; each stays null when its
	 * preference is empty, and element 1 is the text sent by grid cells 4 and 5.
	 */
	String[] menuAarr = null, menuBarr = null;
	SharedPreferences prefs;
	
	/**
	 * Backgrounds for the grid cells in display order; the length sets getCount, and each index
	 * matches a case in mOnClickListener, so reordering entries changes which command a cell
	 * sends.
	 */
	private int[] resIds = {R.drawable.home_message_but_selector,R.drawable.home_phone_but_selector,
	R.drawable.home_btn1_but_selector,R.drawable.home_btn2_but_selector,
	R.drawable.home_btn3_but_selector,R.drawable.home_btn4_but_selector};
	
	String bindPhoneNum ,bindPassword;
	
	private DisplayMetrics displayMetrics;
	/**
	 * Placeholder sizes that onCreate overwrites with the real display size before the grid is
	 * laid out.
	 */
	private int screenWidth=240;
	private int screenHeight=320;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Measured before the layout is set because the grid padding and the cell size in getView
		// are both derived from screenHeight.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// Must come before setContentView; Android refuses to change window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		displayMetrics = getResources().getDisplayMetrics();
		setContentView(R.layout.main);
		
		
		grid = (GridView) findViewById(R.id.my_grid);
		adapter = new GridAdapter(this);
		grid.setAdapter(adapter);
		
		grid.setOnItemClickListener(mOnClickListener);
		
		
		//调整适应分辨率
		grid.setPadding((7-screenHeight/160)*5+35, 5, (7-screenHeight/160)*5+35, 5);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// "phoneNume" is the key the number is stored under; an empty default means no number is
		// bound.
		bindPhoneNum = prefs.getString("phoneNume", "");
		bindPassword =  prefs.getString("password", "1234");
		initLayout();
		getMenu();
	}
	public void initLayout(){
		
		bindNumText = (TextView) findViewById(R.id.bind_num);
		settingBtn = (Button) findViewById(R.id.home_setting);
		exitBtn = (Button) findViewById(R.id.home_exit);
		settingBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(TelphoneSoftActivity.this, MenuActivity.class);
				startActivity(i);
			}
		});
		
		exitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				systemExit();
			}
		});
		
		guideLinear = (LinearLayout) findViewById(R.id.guide_linear);
		guideLinear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TelphoneSoftActivity.this,GuideActivity.class);
				startActivity(intent);
			}
		});
	}
	public void setPhoneNum(){
		bindNumText.setText("№:" + bindPhoneNum);
	}
	/**
	 * Re-reads both user commands; clearing the arrays first makes a command removed from
	 * preferences read as null rather than keeping its old value.
	 */
	public void getMenu(){
		menuAarr = null;
		String menuA = prefs.getString("menuA", "");
		if (menuA != null && !menuA.equals("")) {
			menuAarr = menuA.split(";");
		}
		menuBarr = null;
		String menuB = prefs.getString("menuB", "");
		if (menuB != null && !menuB.equals("")) {
			menuBarr = menuB.split(";");
		}
	}
	/**
	 * Only the positive button finishes the activity; "Отмена" just closes the dialog.
	 */
	void systemExit() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("Выход из программы")
				.setMessage("Выход из программы?")
				.setPositiveButton("Да",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
								}
				}).setNegativeButton("Отмена",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						}).create();
		alertDialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check ignores auto-repeat events from a held key, so one press opens
		// only one dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			systemExit();
		}
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded here as well as in onCreate, because onResume also runs on returning from the
		// settings screen.
		bindPhoneNum = prefs.getString("phoneNume", "");
		bindPassword =  prefs.getString("password", "1234");
		if(bindPhoneNum != null && !bindPhoneNum.equals("")) {
			setPhoneNum();
		} else {
			bindNumText.setText("Вы не настроили номер телефона контрольной панели.");
		}
		getMenu();
		// Redraws the grid cells after the preferences have been reloaded.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * One cell per entry of resIds; cells carry no data object, so taps are told apart only by
	 * position.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
 
		public GridAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public final int getCount() {
			return resIds.length;
		}
		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = inflater.inflate(R.layout.activity_label_item,null);
			TextView textView = (TextView) itemView.findViewById(R.id.activity_name);
			
			textView.setBackgroundResource(resIds[position]);
		    // Square cell side grows with screen height: 320 px gives (2-2)*35+60=60; 800 px gives
		    // (5-2)*35+60=165.
		    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(((screenHeight/160)-2)*35+60,  ((screenHeight/160)-2)*35+60);
			textView.setLayoutParams(layoutParams);
			System.out.println(">>>>" + screenWidth +"**" + screenHeight);
			return itemView;
		}
	}
	private OnItemClickListener mOnClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	// Guard for every cell: with no bound number nothing is shown but this toast.
        	if(bindPhoneNum == null || "".equals(bindPhoneNum)) {
        		Toast.makeText(TelphoneSoftActivity.this, "Настройте номер телефона КП", Toast.LENGTH_SHORT).show();
        	} else {
	        	switch (position) {
				case 0://布防
					AlertDialog alertDialog0 = new AlertDialog.Builder(TelphoneSoftActivity.this)
					.setTitle("Отправить SMS?")
					.setPositiveButton("Да",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									SmsManager smsBufang = SmsManager.getDefault();
					
									// Broadcast PendingIntent with an empty Intent handed to
									// SmsManager as the sent callback.
									PendingIntent sentBufang = PendingIntent.getBroadcast(TelphoneSoftActivity.this, 0, new Intent(), 0);    
									// Text is "пароль" plus the stored password plus the command
									// code "#01#"; the toast appears right after the call returns,
									// not when delivery is confirmed.
									smsBufang.sendTextMessage(bindPhoneNum, null, "пароль"+bindPassword+"#01#", sentBufang, null);
									Toast.makeText(TelphoneSoftActivity.this, "Охрана установлена!", Toast.LENGTH_LONG).show();
								}
					}).setNegativeButton("Отмена",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
							}
					}).create();
					alertDialog0.show();
					break;
				case 1://撤防
					AlertDialog alertDialog1 = new AlertDialog.Builder(TelphoneSoftActivity.this)
					.setTitle("Отправить SMS?")
					.setPositiveButton("Да",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									SmsManager smsChefang = SmsManager.getDefault();
					
									PendingIntent sentChefang = PendingIntent.getBroadcast(TelphoneSoftActivity.this, 0, new Intent(), 0);
									// Same message layout as the arming case, with code "#01*".
									smsChefang.sendTextMessage(bindPhoneNum, null, "пароль"+bindPassword+"#01*", sentChefang, null);
									Toast.makeText(TelphoneSoftActivity.this, "Охрана снята!", Toast.LENGTH_LONG).show();
								}
					}).setNegativeButton("Отмена",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
							}
					}).create();
					alertDialog1.show();
					break;
				case 2:
					AlertDialog alertDialog2= new AlertDialog.Builder(TelphoneSoftActivity.this)
					.setTitle("Отправить SMS?")
					.setPositiveButton("Да",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									SmsManager smsQingqiu = SmsManager.getDefault();
					
									PendingIntent sentQingqiu = PendingIntent.getBroadcast(TelphoneSoftActivity.this, 0, new Intent(), 0);
									// Same message layout, with code "#04#".
									smsQingqiu.sendTextMessage(bindPhoneNum, null, "пароль"+bindPassword+"#04#", sentQingqiu, null);
									Toast.makeText(TelphoneSoftActivity.this, "Вкл. задержку 10сек!", Toast.LENGTH_LONG).show();
								}
					}).setNegativeButton("Отмена",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
							}
					}).create();
					alertDialog2.show();
					break;
				case 3:
					AlertDialog alertDialog3= new AlertDialog.Builder(TelphoneSoftActivity.this)
					.setTitle("Отправить SMS?")
					.setPositiveButton("Да",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									SmsManager smsclose = SmsManager.getDefault();
									PendingIntent sentclose = PendingIntent.getBroadcast(TelphoneSoftActivity.this, 0, new Intent(), 0);
									// Same message layout, with code "#04*".
									smsclose.sendTextMessage(bindPhoneNum, null, "пароль"+bindPassword+"#04*", sentclose, null);
									Toast.makeText(TelphoneSoftActivity.this, "Выкл. задержку 10сек!", Toast.LENGTH_LONG).show();
								}
					}).setNegativeButton("Отмена",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
							}
					}).create();
					alertDialog3.show();
					break;
				case 4:
				case 5:
					AlertDialog alertDialog = new AlertDialog.Builder(TelphoneSoftActivity.this)
					.setTitle("Отправить SMS?")
					.setPositiveButton("Да",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The user command is checked only after "Да" is pressed, so
									// the dialog opens even when that command is not configured.
									if(position == 4 && (menuAarr == null || menuAarr.length==0)) {
										Toast.makeText(TelphoneSoftActivity.this, "Настройте 1-ую команду пользователя", Toast.LENGTH_SHORT).show();	
									} else if(position == 5 && (menuBarr == null || menuBarr.length==0)) {
										Toast.makeText(TelphoneSoftActivity.this, "Настройте 2-ую команду пользователя", Toast.LENGTH_SHORT).show();
									} else {
										SmsManager smsManager2 = SmsManager.getDefault();
										PendingIntent sentIntent2 = PendingIntent.getBroadcast(TelphoneSoftActivity.this, 0, new Intent(), 0);
										// Sends element 1 of the split preference; for a stored
										// "a;b" the text is "b".
										smsManager2.sendTextMessage(bindPhoneNum, null, (position == 4 ? menuAarr[1] : menuBarr[1]), sentIntent2, null);
										Toast.makeText(TelphoneSoftActivity.this, "SMS отправлено!", Toast.LENGTH_SHORT).show();
									}
								}
					}).setNegativeButton("Отмена",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
							}
					}).create();
					alertDialog.show();		
					break;
				default:
                // Reached only for positions past 5, which the six-entry resIds never produces.
                Toast.makeText(TelphoneSoftActivity.this, "", Toast.LENGTH_SHORT).show();
					break;
				}
        	}
        }
    };	
    
}
