/*
 * Hands this edition's settings object to GameActivity through the createAppSettings hook.
 */
package com.sylarix.coa.full;

import com.sylarix.lcoa.GameActivity;
import com.sylarix.lcoa.GameSettings;

/**
 * The launcher activity of the Amazon appstore edition.
 */
public class AmazonFullGameActivity extends GameActivity {
	@Override
	protected GameSettings createAppSettings() {
		return new AmazonFullGameSettings(this);
	}
}
