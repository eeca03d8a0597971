/*
 * Runs the game as an abstract activity: a subclass supplies the settings, and this class lays out
 * the GL view and hands the engine its file paths and a handler bound to the UI thread. The engine
 * posts messages back through that handler, which opens store, sequel and mail intents, shows the
 * player-name and exit dialogs, toggles keep-screen-on and drives the rate-prompt countdown. Work
 * meant for the engine goes the other way through view.queueEvent, so engine calls run on the GL
 * thread. The static ratetime countdown is loaded from preferences in onCreate, advanced by a
 * CountDownTimer while resumed, and written back in onPause or when the player answers.
 */
package com.sylarix.lcoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GameActivity extends Activity {
	/**
	 * Set in onCreate, so getInstance returns the most recently created activity, or null before
	 * any onCreate.
	 */
	private static GameActivity instance;
	/**
	 * Recreated by each startTimer call; the handler and onPause cancel it before it is replaced
	 * or saved.
	 */
	private CountDownTimer timer;
	/**
	 * Milliseconds left before the rate prompt is due: -1 means never ask, 0 means the countdown
	 * has run out, and a positive value is the time still to count down.
	 */
	public static long ratetime;
	/**
	 * First countdown when nothing is stored: 1000*60*30 = 1,800,000 ms, which is 30 minutes.
	 */
	private static final int timerlimit = 1000*60*30;
	/**
	 * Countdown after "later": 900,000 ms, which is 15 minutes.
	 */
	private static final int timerlimitlater = 1000*60*15;

	/**
	 * Ids accepted by mShowDialog.
	 */
	public static final int DLG_RATE_GAME = 2;
	public static final int DLG_PLAYERNAME = 3;
	public static final int DLG_EXITCONFIRM = 4;
	
	/**
	 * Values for Message.what, handled in the handler below; MSG_PLAYERNAME (19) is declared after
	 * the handler.
	 */
	public static final int MSG_BROWSER_TWITTER = 0;
	public static final int MSG_BROWSER_FACEBOOK = 1;
	public static final int MSG_BROWSER_RATETHISGAME = 2;
	public static final int MSG_MAIL_NEWS = 3;
	public static final int MSG_MAIL_GETMORE = 18;
	public static final int MSG_MAIL_FRIEND = 5;
	public static final int MSG_FINISH = 6;
	public static final int MSG_RATE_LATER = 8;
	public static final int MSG_RATE_DONTASK = 7;
	public static final int MSG_RATE_RATE = 9;
	public static final int MSG_FLURRY_NAG 				= 10;
	public static final int MSG_FLURRY_EXTRAS 			= 11;
	public static final int MSG_FLURRY_EXTRAS_CANCEL	= 12;
	public static final int MSG_KEEP_SCREEN_ON			= 13;
	public static final int MSG_KEEP_SCREEN_OFF			= 14;

	public static final int MSG_BUY_FULLVERSION			= 15;
	public static final int MSG_SWITCH_WAIT_ON 			= 16;
	public static final int MSG_SWITCH_WAIT_OFF			= 17;
	public static final int MSG_OPEN_MPG				= 20;
	public static final int MSG_OPEN_SEQUEL				= 21;
	

	GameSettings appSettings;
	GameGLSurfaceView view;
	SharedPreferences prefs;

	private static final int REQUEST_MPG = 0;

	public static GameActivity getInstance()
	{
		return instance;
	}

	public GameGLSurfaceView getView() {
		return view;
	}

	public GameSettings getAppSettings()
	{
		return appSettings;
	}
	abstract protected GameSettings createAppSettings();
	protected void buyFullVersion()
	{
	}
	
	protected void processFlurryEvent(int event)
	{
	}
	
	/**
	 * Queues msg for handleMessage on the thread that created the handler.
	 */
	public void sendMessage(Message msg)
	{
		handler.sendMessage(msg);
	}
	
	/**
	 * Runs runnable on the handler's thread, which is the thread that constructed the activity.
	 */
	public void PostTask(Runnable runnable)	{
	    handler.post(runnable);
	}
	
	
	/**
	 * Built with no Looper argument, so it binds to the thread constructing the activity;
	 * startGame passes it to the engine as its route back to the UI.
	 */
	private final Handler handler = new Handler()
    {
    	// Fills an ACTION_SEND intent from the settings for one of the three mail messages; other
    	// values return without sending. Only non-null parts are added, and the message/rfc822
    	// type limits the chooser to mail apps.
    	private void sendMail(int what)
    	{
    		Utils.log("sendMail: " + what);

    		String body;
    		String subject;
    		String recipient;
    		String attachementPath = "";
    		int attachementRes = 0;

    		GameSettings settings = getAppSettings();

    		switch (what)
    		{
    		case MSG_MAIL_NEWS:
    			body = settings.getMailNewsBody();
    			recipient = settings.getMailNewsRecipient();
    			subject = settings.getMailNewsSubject();
    			break;
    		case MSG_MAIL_GETMORE:
    			body = settings.getMailGMFLBody();
    			recipient = settings.getMailGMFLRecipient();
    			subject = settings.getMailGMFLSubject();
    			break;
    		case MSG_MAIL_FRIEND:
    			body = settings.getMailTFBody();
    			recipient = settings.getMailTFRecipient();
    			subject = settings.getMailTFSubject();
    			
    			// Only tell-a-friend mail carries an attachment: the raw banner resource is copied
    			// to this path under external storage.
    			attachementPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/files/banner_for_mail.png";
    			attachementRes = R.raw.banner_for_mail; 
    			break;
    		default:
    			return;
    		}

    		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
    		if (subject != null)
    			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    		if (body != null)
    			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
    		if (recipient != null)
    		{
    			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
    		}
    		emailIntent.setType("message/rfc822"); 
    		if (!attachementPath.equals(""))
    		{
    			// If the copy throws, the error is logged and the mail still goes out, just
    			// without the attachment.
    			try
    			{
    				saveRawresToFile(attachementRes, attachementPath);
    				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,  Uri.parse("file://" + attachementPath));
    			}
    			catch(Exception e)
    			{
    				Utils.log(e.toString());
    			}
    		}
    		startActivity(emailIntent); 
    	}

		// Copies raw resource id to filename, sizing the buffer from available() and moving it
		// with one read and one write. Both streams are closed in finally blocks, even if the copy
		// throws.
		void saveRawresToFile(int id, String filename)
				throws IOException {
			InputStream is = getResources().openRawResource(id);
			try {
				// The target directory has to exist before the file is opened
				File f = new File(filename);
				File dir = f.getParentFile();
				if (dir != null)
					dir.mkdirs();

				FileOutputStream fos = new FileOutputStream(filename);
				try {
					byte[] buffer = new byte[is.available()];
					is.read(buffer);

					fos.write(buffer);
					fos.flush();
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
		}
				
    	@Override
		public void handleMessage(Message msg) 
    	{

			Intent i = null;
			GameSettings settings = getAppSettings();

			// Any answer to the rate prompt stops the running countdown first, so a tick cannot
			// overwrite the value set below.
			if ((msg.what == MSG_RATE_LATER) ||
				(msg.what == MSG_RATE_DONTASK) ||
				(msg.what == MSG_RATE_RATE))
			{
				if (timer != null)
					timer.cancel();
			}

			// Subclass hook, empty by default; it sees every message before dispatch.
			processFlurryEvent(msg.what);
			
			switch (msg.what) {
			case MSG_BROWSER_TWITTER:
				startActivity(settings.getIntentTwitter());
				break;
			case MSG_BROWSER_FACEBOOK:
				startActivity(settings.getIntentFacebook());
				break;
			// Store launches are wrapped in try, so a failure is only logged.
			case MSG_BROWSER_RATETHISGAME:
				try {
					startActivity(settings.getIntentStore());
				} catch(Exception e) {
					Utils.log("Can't launch intent RateThisGame");
				}

				break;
			case MSG_MAIL_NEWS:
				sendMail(MSG_MAIL_NEWS);
				break;
			case MSG_MAIL_GETMORE:
				sendMail(MSG_MAIL_GETMORE);
				break;
			case MSG_MAIL_FRIEND:
				sendMail(MSG_MAIL_FRIEND);
				break;
			// -1 is saved at once so the prompt stays off across launches; onPause does not write
			// -1.
			case MSG_RATE_DONTASK:
				ratetime = -1;
				Editor editor = prefs.edit();
				editor.putLong("ratetime", ratetime);
				editor.commit();
				break;
			// Not saved here; the new 15-minute countdown is written to preferences at the next
			// onPause.
			case MSG_RATE_LATER:
				ratetime = timerlimitlater;
				startTimer();
				break;
			case MSG_RATE_RATE:
				ratetime = -1;
				editor = prefs.edit();
				editor.putLong("ratetime", ratetime);
				editor.commit();
				try {
					startActivity(settings.getIntentStore());
				} catch(Exception e) {
					Utils.log("Can't launch intent Rate");
				}
				break;
			// Without confirmation the process is killed outright rather than the activity
			// finishing.
			case MSG_FINISH:
				if (settings.showExitConfirm())
					mShowDialog(DLG_EXITCONFIRM);
				else
					android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case MSG_PLAYERNAME:
				mShowDialog(DLG_PLAYERNAME);
				break;
			case MSG_KEEP_SCREEN_ON:
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
				break;
			case MSG_KEEP_SCREEN_OFF:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
				break;
			// The URL travels in the message's data bundle under "mpgurl"; the result comes back
			// to onActivityResult as REQUEST_MPG.
			case MSG_OPEN_MPG:
				i = new Intent(GameActivity.this, ActivityMoreSylarixGames.class);
				i.putExtra(getString(R.string.IntentExtraMpgUrlName), msg.getData().getString("mpgurl"));
				startActivityForResult(i, REQUEST_MPG);
				break;
			case MSG_OPEN_SEQUEL:
				try {
					startActivity(settings.getIntentSequel());
				} catch(Exception e) {
					Utils.log("Can't launch intent Sequel");
				}
				break;
			case MSG_BUY_FULLVERSION:
				buyFullVersion();
				break;
			default:
			}
		}
    };

    public static final int MSG_PLAYERNAME = 19;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.log("*** onCreate");
		instance = this;
		
		// Settings must exist before startGame, which reads paths from them.
		appSettings = createAppSettings();
		
		
		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (getAppSettings().showRateThisGame())
		{
			// Falls back to the 30-minute limit when no value was ever stored.
			ratetime = prefs.getLong("ratetime", timerlimit);
		}
		else
		{
			ratetime = -1;	// Никогда не показывать Rate this game
		}


		startGame();
	}

	/**
	 * Inflates the layout and binds the GL view, then passes the engine its paths and the handler
	 * before the renderer is attached, so these are in place before any draw callback reaches the
	 * engine.
	 */
	public void startGame() {

		setContentView(R.layout.main);
		view = findViewById(R.id.gameview);

		EngineProxy.getInstance().setParams(
			getAppSettings().getMainFilePath(), 
			getAppSettings().getPatchFilePath(),
			getAppSettings().getWorkingDirectory(),
			handler
			);

		view.requestFocus();
		view.setRenderer(new GameRenderer());

	}

	/**
	 * Builds the modal player-name dialog. OK sends the typed name to the engine and Back sends
	 * null, both on the GL thread, and either one closes the dialog.
	 */
	Dialog createPlayerDialog()
	{
		Dialog dialog;
		if (getAppSettings().customDialogTheme())
			dialog = new Dialog(this, R.style.CustomDialogTheme);
		else
			dialog = new Dialog(this);

		dialog.setContentView(R.layout.playername);

		final EditText player = dialog.findViewById(R.id.playeredit);
		Button butt = dialog.findViewById(R.id.playerok);
		TextView hint = dialog.findViewById(R.id.playerhint);

		dialog.setTitle(EngineProxy.getString("RenameUser"));

		// Text sizes scale with display height against a base of 480: a 720-pixel-high display
		// gives 720*19/480 = 28 for the field and 720*12/480 = 18 for the hint, in integer math.
		Display display = getWindowManager().getDefaultDisplay();
		player.setTextSize(display.getHeight() * 19/480);
		hint.setTextSize(display.getHeight() * 12/480);
		
		butt.setText(getText(R.string.ok));
		hint.setText(EngineProxy.getString("RenameHint"));
		player.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// An Enter key-down, or the keyboard's Done action, acts as a press of OK.
				if ((actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) ||
					(actionId == EditorInfo.IME_ACTION_DONE)) 
				{
					butt.performClick();
					handled = true;
				}
				return handled;
			}
		});
		// Names are capped at 10 characters; the second filter drops the whole insertion if any
		// character is above 0x7F, while returning null keeps the input as typed.
		player.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(10),
				new InputFilter() {

					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						
						for (int i = start; i < end; i++) {
							if (source.charAt(i) > '\u007F')
								return "";
						}
						return null;
					}
				}
		});
		butt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view.queueEvent(new Runnable() {
					@Override
					public void run() {
						EngineProxy.setPlayerName(player.getText().toString());
					}});
					dialog.dismiss();
			}
		});
		
		// Not cancelable, so Back reaches the key listener below, which reports a null name before
		// closing.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					view.queueEvent(new Runnable() {
						@Override
						public void run() {
							EngineProxy.setPlayerName(null);
						}});
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		
		return dialog;
	}

	
	/**
	 * Builds and shows the dialog for dlgId; any other id leaves dlg null and nothing is shown.
	 */
	public void mShowDialog(int dlgId) {
		Dialog dlg = null;
		switch (dlgId) {
		case DLG_PLAYERNAME:
			dlg = createPlayerDialog();
			break;
		case DLG_EXITCONFIRM:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dlg_exitconfirm))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								// "Yes" kills the process; "No" only closes the dialog.
								public void onClick(DialogInterface dialog,
										int id) {
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			dlg = builder.create();
			break;
		default:
			dlg = null;
		}
		if (dlg != null)
			dlg.show();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Utils.log("*** onPause");

		// The remaining countdown is saved only while a timer exists and prompting is on. A
		// finished countdown saves 0, which onResume then leaves stopped.
		if (timer != null) {
			if (ratetime != -1) {
				Editor editor = prefs.edit();
				editor.putLong("ratetime", ratetime);
				editor.commit();

				timer.cancel();
			}
		}

		if (view != null) {
			view.onPause();
		}
	}

	
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
    	Utils.log("onKeyDown");

        if (view != null) {               
           if (keyCode == KeyEvent.KEYCODE_BACK) {
        		view.queueEvent(new Runnable() {
					@Override
					public void run() {
		        		EngineProxy.getInstance().backPressed();
					}});
				return true;
           }
        }
        return super.onKeyDown(keyCode, event);
    }

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Utils.log("*** onWindowFocusChanged = " + hasFocus);
		if (view != null) {
			view.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		Utils.log("*** onActivityResult");
		
		// The engine is told about REQUEST_MPG whatever resultCode the page returned.
		switch (requestCode) {
			
		case REQUEST_MPG:
			view.queueEvent(new Runnable() {
				@Override
				public void run() {
					EngineProxy.getInstance().onSuccessfullMpgPageOpened();
				}});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Utils.log("*** onResume");

		if (view != null) {
			// Resumes counting from the saved remainder: pausing with 600,000 ms left restarts a
			// 10-minute countdown, while -1 and 0 start nothing.
			if (ratetime > 0)
				startTimer();

			view.onResume();
		}

	}
	
	/**
	 * Counts ratetime down in one-second ticks, storing the remainder on each tick and 0 when it
	 * ends.
	 */
	private void startTimer()
	{
		timer = new CountDownTimer(ratetime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				ratetime = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				ratetime = 0;
			}
		};
		timer.start();
	}
}
