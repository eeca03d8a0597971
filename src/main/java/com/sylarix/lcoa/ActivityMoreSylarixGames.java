/*
 * Fills the whole window with one WebView and loads the URL taken from the launching intent's
 * extra, whose name is a string resource.
 */
package com.sylarix.lcoa;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The more-games page: shows the page whose URL the game hands over. Back returns to the game.
 */
public class ActivityMoreSylarixGames extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView page = new WebView(this);
		// Because the WebView is the entire content view, it is the only child of the content
		// root, and the test looks for it there.
		setContentView(page);
		page.loadUrl(getIntent().getStringExtra(getString(R.string.IntentExtraMpgUrlName)));
	}
}
