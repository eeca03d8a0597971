/*
 * Calls EngineProxy's static callbacks on a game launched under Robolectric and checks what they
 * produce: started intents, dialogs, window flags, saved preferences, a killed process, or calls
 * logged for the engine. After each callback, Game.idle runs any work the callback posted to the
 * main looper before the check. Game.settle is used where the result must also pass through the GL
 * thread.
 */
package com.sylarix.lcoa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** What the engine calls back through EngineProxy's static methods. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest {
	/**
	 * The store page of this edition. The link test expects it for code 2 and the rate test
	 * expects it for answer 3.
	 */
	private static final String STORE = "amzn://apps/android?p=com.sylarix.coa.full";

	@Test
	public void linksOpenTheirPages() {
		ShadowActivity activity = shadowOf(Game.start());
		String[] pages = {"http://twitter.com/examplegames", "http://www.facebook.com/ExampleGames", STORE,
				"amzn://apps/android?p=com.sylarix.fishdom.inapp"};
		// Each code is paired by index with the page it should open.
		int[] codes = {0, 1, 2, 4};
		for (int i = 0; i < codes.length; i++) {
			EngineProxy.openBrowser(codes[i]);
			Game.idle();
			// getNextStartedActivity removes the intent it returns, so each round sees only the
			// intent started by its own call.
			Intent intent = activity.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(pages[i], intent.getDataString());
		}
		EngineProxy.openBrowser(3);
		EngineProxy.openBrowser(7);
		Game.idle();
		// Codes 3 and 7 are idled together, so a single null shows that neither of them started
		// anything.
		assertNull(activity.getNextStartedActivity());
	}

	@Test
	public void mailsCarryTheSettingsFields() {
		GameActivity activity = Game.start();
		// Code 0 is the news mail: a fixed subject, one recipient, and a body that holds the game
		// name and ends with Helpers' language code.
		Intent news = mail(0);
		assertEquals("News", news.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] {"news@example.com"}, news.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(news.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().matches(".*Coa.*" + Helpers.getLangCode()));

		// Code 2 has no recipient extra at all, and its body ends with the store's web link.
		Intent friend = mail(2);
		assertEquals("Play Coa", friend.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(friend.hasExtra(Intent.EXTRA_EMAIL));
		assertTrue(friend.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
				.matches(".*Coa.*http://www.amazon.com/gp/mas/dl/android\\?p=com.sylarix.coa.full"));
		// File.length returns 0 for a missing file, so the size check also proves that the banner
		// file was written before the mail started.
		File banner = new File(((Uri) friend.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(143, banner.length());

		// Code 3 uses the same subject and body as the news mail but goes to a different
		// recipient.
		Intent getMore = mail(3);
		assertEquals("News", getMore.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] {"getmore@example.com"}, getMore.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(getMore.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().matches(".*Coa.*" + Helpers.getLangCode()));

		// Code 1 starts nothing.
		EngineProxy.sendMail(1);
		Game.idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rateAnswersSetTheCountdown() {
		GameActivity activity = Game.start();
		SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Answer 2 restarts the countdown at 15 * 60 * 1000 = 900000 ms. After the main looper
		// clock moves 15 minutes, it reads 0.
		EngineProxy.rateGameButtonPress(2);
		Game.idle();
		assertEquals(15 * 60 * 1000, EngineProxy.checkRateGame());
		ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
		assertEquals(0, EngineProxy.checkRateGame());

		// Answer 1 stops the countdown for good, with -1 both in checkRateGame and in the saved
		// ratetime.
		EngineProxy.rateGameButtonPress(1);
		Game.idle();
		assertEquals(-1, EngineProxy.checkRateGame());
		assertEquals(-1, prefs.getLong("ratetime", 0));

		// ratetime is reset to 0 before each further answer, so the -1 that follows can only come
		// from that answer.
		prefs.edit().putLong("ratetime", 0).commit();
		EngineProxy.rateGameButtonPress(3);
		Game.idle();
		assertEquals(-1, prefs.getLong("ratetime", 0));
		// Answer 3 also opens the store page.
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

		// With no app for the store link, rating still keeps the answer and the game runs on.
		shadowOf(activity.getApplication()).checkActivities(true);
		prefs.edit().putLong("ratetime", 0).commit();
		// The store link fails here because checkActivities(true) makes Robolectric throw
		// ActivityNotFoundException for an intent that nothing resolves.
		EngineProxy.rateGameButtonPress(3);
		Game.idle();
		assertEquals(-1, prefs.getLong("ratetime", 0));
	}

	@Test
	public void aFreshStartReadsTheSavedCountdown() {
		// The value is written before the activity exists, so reading -1 back proves that the
		// start loads the saved ratetime instead of beginning a new countdown.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.edit().putLong("ratetime", -1).commit();
		Game.start();
		assertEquals(-1, EngineProxy.checkRateGame());
	}

	@Test
	public void exitAsksFirst() {
		GameActivity activity = Game.start();
		// finishActivity only shows a confirmation; the process is killed only after Yes.
		EngineProxy.finishActivity();
		Game.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.dlg_exitconfirm), shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// No closes the dialog and leaves the process alive.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		EngineProxy.finishActivity();
		Game.idle();
		// The second request builds a new dialog, which is fetched again as the latest one.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void playerNameReachesTheEngine() throws Exception {
		GameActivity activity = Game.start();
		// Opening the keyboard shows the player-name dialog here.
		Dialog dialog = playerDialog();
		assertEquals("RenameUser", shadowOf(dialog).getTitle().toString());
		assertEquals("RenameHint", ((TextView) dialog.findViewById(R.id.playerhint)).getText().toString());
		((EditText) dialog.findViewById(R.id.playeredit)).setText("Bob");
		dialog.findViewById(R.id.playerok).performClick();
		// settle also drains the GL thread's queue, so a name passed on through that queue is in
		// the log before it is counted.
		Game.settle(activity);
		assertFalse(dialog.isShowing());
		assertEquals(1, Game.count("setPlayerName Bob"));
	}

	@Test
	public void playerNameRulesEnterBackAndHideKeyboard() throws Exception {
		GameActivity activity = Game.start();
		Dialog dialog = playerDialog();
		EditText name = dialog.findViewById(R.id.playeredit);
		// A fourteen-letter name is cut to its first ten letters.
		name.setText("Abcdefghijklmn");
		assertEquals("Abcdefghij", name.getText().toString());
		// Because of the ë, the whole text is refused and the field stays empty.
		name.setText("Zo\u00eb");
		assertEquals("", name.getText().toString());
		name.setText("Ann");
		// Done on the keyboard submits the name just as the OK button does.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Game.settle(activity);
		assertEquals(1, Game.count("setPlayerName Ann"));

		dialog = playerDialog();
		// Back dismisses the dialog and still reports to the engine, with a null name.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Game.settle(activity);
		assertFalse(dialog.isShowing());
		assertEquals(1, Game.count("setPlayerName null"));

		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft input is shown on the game view first, so that hideKeyboard has something to
		// hide.
		keyboard.showSoftInput(activity.view, 0);
		EngineProxy.hideKeyboard();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void keepScreenWakeSetsAndClearsTheFlag() {
		GameActivity activity = Game.start();
		EngineProxy.keepScreenWake(1);
		Game.idle();
		// The flag is tested through its mask because other window flags may be set too.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		EngineProxy.keepScreenWake(0);
		Game.idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void moreGamesPageShowsTheUrlAndItsReturnReachesTheEngine() throws Exception {
		GameActivity activity = Game.start();
		String url = "http://localhost:8642/games.html";
		EngineProxy.openMpg(url);
		Game.idle();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The page is started for a result as an explicit component, with the URL in the mpgurl
		// extra.
		assertEquals(ActivityMoreSylarixGames.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(url, request.intent.getStringExtra("mpgurl"));
		// The page is built from that same intent to check that it loads the URL.
		Activity page = Robolectric.buildActivity(ActivityMoreSylarixGames.class, request.intent).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// Even a cancelled result with no data is reported to the engine as the page having been
		// opened.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		Game.settle(activity);
		assertEquals(1, Game.count("nativeOnSuccessfullMpgPageOpened"));
	}

	@Test
	public void engineQueriesAnswerFromTheSettingsAndLocale() {
		GameActivity activity = Game.start();
		// This edition turns every feature query on, has a null version, and reports neither
		// compressed texture format.
		assertTrue(EngineProxy.isPremiumAppEdition());
		assertTrue(EngineProxy.sequelEnabled());
		assertTrue(EngineProxy.sylarixNewsEnabled());
		assertTrue(EngineProxy.mpgEnabled());
		assertTrue(EngineProxy.extrasEnabled());
		assertNull(EngineProxy.getVersion());
		assertEquals(0, EngineProxy.isPvrtcSupported());
		assertEquals(0, EngineProxy.isDxtSupported());
		assertArrayEquals(new int[] {0x3038}, EngineProxy.getInstance().getConfigSpec());
		// The default locale is shared by the whole JVM, so it is saved here and restored in
		// finally.
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRANCE);
			assertEquals("fr", EngineProxy.getLocaleLang());
			assertEquals("fr_FR", EngineProxy.getLocaleName());
			// The news body ends with the language packed as two characters in one int: 'f' << 8 |
			// 'r' = 102 * 256 + 114 = 26226.
			assertTrue(activity.getAppSettings().getMailNewsBody().endsWith(String.valueOf('f' << 8 | 'r')));
			// The engine is expected to receive ja for a locale built with the code jp.
			Locale.setDefault(new Locale("jp"));
			assertEquals("ja", EngineProxy.getLocaleLang());
		} finally {
			Locale.setDefault(saved);
		}
	}

	/**
	 * Sends mail kind what and returns the intent that started, after checking that it is a send
	 * of type message/rfc822.
	 */
	private static Intent mail(int what) {
		EngineProxy.sendMail(what);
		Game.idle();
		Intent intent = shadowOf(GameActivity.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("message/rfc822", intent.getType());
		return intent;
	}

	/**
	 * Opens the player-name dialog through showKeyboard and returns it once it is showing.
	 */
	private static Dialog playerDialog() {
		EngineProxy.showKeyboard();
		Game.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
