package com.sylarix.lcoa;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Per-game configuration. Mail getters that return null are left out of the mail intent.
 */
public abstract class GameSettings
{
	protected Context ctx;
	
	public GameSettings(Context context)
	{
		ctx = context;
	}
	
	abstract public String getGameName();
	
	abstract public Intent getIntentStore();
	abstract public String getStoreHTTPLink();

	////////////////////////////////////////////////////
	// Info
	
	/**
	 * Version of the application.
	 * 
	 * @return
	 */
	public String getVersion() 
	{
		return null;
	}

	/**
	 * Gets main data file.
	 * @return main data file path
	 */
	abstract public String getMainFilePath();

	/**
	 * Path to the patch file
	 * @return patch file path
	 */
	abstract public String getPatchFilePath();


	/**
	 * True if launler needs to show exit confirmation dlg
	 * @return
	 */
	public boolean showExitConfirm() 
	{
		return true;
	}

	/**
	 * Work directory for game.
	 * @return return path
	 */
	abstract public String getWorkingDirectory(); 

	////////////////////////////////////////////////////
	// Browser
	
	public Intent getIntentFacebook()
	{
		// The link opens as a view intent, so a browser or a matching app handles it.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleGames"));
	}

	public Intent getIntentTwitter()
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/examplegames"));
	}

	public Intent getIntentSequel()
	{
		// Null by default. The MSG_OPEN_SEQUEL handler ignores any exception from starting it.
		return null;
	}
	
	////////////////////////////////////////////////////
	// MarketinXml
	
	/**
	 * Returns marketing.xml location.
	 * 
	 * @return get service url
	 */
	abstract public String getUriMarketingXml();

	/**
	 * More Games - address of the mpg url xml
	 * @return get service url
	 */
	abstract public String getUriMpgUrlXml();
	
	////////////////////////////////////////////////////
	// Mail
	
	abstract public String getMailNewsRecipient();

	public String getMailNewsSubject()
	{
		return ctx.getResources().getString(R.string.mail_news_subject);
	}
	
	public String getMailNewsBody()
	{
		// The format gets the game name, then the numeric language code from Helpers.getLangCode.
		return String.format(ctx.getString(R.string.mail_news_body), getGameName(), Helpers.getLangCode());
	}
	
	/**
	 * Tell a friend
	 */
	public String getMailTFRecipient()
	{
		// With null, no recipient is filled in and the user picks one.
		return null;
	}

	public String getMailTFSubject(){
		return String.format(ctx.getString(R.string.mail_tf_subject), getGameName());
	}

	public String getMailTFBody(){
		return String.format(ctx.getString(R.string.mail_tf_body), getGameName(), getStoreHTTPLink());
	}

	/**
	 * Request gmfl info
	 */
	abstract public String getMailGMFLRecipient();

	public String getMailGMFLSubject(){
		// This reuses the news subject string.
		return ctx.getResources().getString(R.string.mail_news_subject);

	}
	
	public String getMailGMFLBody(){
		return String.format(ctx.getString(R.string.mail_getmore_body), getGameName(), Helpers.getLangCode());
	}
	
    
	abstract public Boolean isPremiumAppEdition();
	
	/**
	 * If true, the player name dialog uses the custom dialog theme
	 * @return
	 */
	public boolean customDialogTheme()
	{
		return false;
	}

	/**
	 * If this method returns false the rate-this-game prompt is disabled. 
	 * @return
	 */
	public boolean showRateThisGame()
	{
		return true;
	}
}
