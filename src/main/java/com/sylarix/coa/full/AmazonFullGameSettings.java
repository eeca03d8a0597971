/*
 * Supplies this store edition's configuration to the shared GameSettings base, reading names, mail
 * recipients, marketing and store links from string resources of the Context passed to the
 * constructor. File locations come from the package manager's entry for the running package, and
 * the edition reports itself as premium with no patch file.
 */
package com.sylarix.coa.full;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sylarix.lcoa.GameSettings;

/**
 * Amazon appstore game configuration.
 *
 */
public class AmazonFullGameSettings extends GameSettings {
	
	public AmazonFullGameSettings(Context ctx){
		super(ctx);
	}
		
	@Override
	public String getGameName() {
		return ctx.getString(R.string.app_name);
	}
	
	@Override
	public String getStoreHTTPLink() {
		return ctx.getString(R.string.store_http_link);
	}
	
	@Override
	public String getMainFilePath() {
		PackageManager packageManager = ctx.getPackageManager();	
		ApplicationInfo appInfo = null;

        try {
	    	appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
	    } 
	    catch (PackageManager.NameNotFoundException e) {
	    	
	    }
	    
	    // Returns the installed APK path from sourceDir, or null when the package lookup fails and
	    // appInfo stays null.
	    return appInfo != null ? appInfo.sourceDir : null;
	}
	
	@Override
	public String getPatchFilePath() {
		// No patch file path is supplied, so callers always receive null.
		return null;
	}
	
	@Override
	public String getWorkingDirectory() {
		PackageManager packageManager = ctx.getPackageManager();	
		ApplicationInfo appInfo = null;

        try {
	    	appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
	    } 
	    catch (PackageManager.NameNotFoundException e) {
	    	
	    }
	    
	    // Same lookup as getMainFilePath, but yields the app's private data directory.
	    return appInfo != null ? appInfo.dataDir : null;
	}
	
	@Override
	public Boolean isPremiumAppEdition() {
		return true;
	}

	@Override
	public String getMailNewsRecipient() {
		return ctx.getString(R.string.mail_news_amazon_recipient);
	}

	@Override
	public String getMailGMFLRecipient() {
		return ctx.getString(R.string.mail_getmore_amazon_recipient);
	}
	
	@Override
	public String getUriMarketingXml(){
		return ctx.getString(R.string.UriAmazonMarketingXml);
	}
	
	@Override
	public String getUriMpgUrlXml() {
		return ctx.getString(R.string.UriAmazonMpgUrlXml);
	}
	
	@Override
	public Intent getIntentStore() {
		// The store page URI comes from string resources, while the sequel link below is written
		// into the code.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.store_link)));
	}

	@Override
	public Intent getIntentSequel() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.sylarix.fishdom.inapp"));
	}
}
