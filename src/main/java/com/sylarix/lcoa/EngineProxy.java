package com.sylarix.lcoa;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;

/**
 * This is the bridge between Java and the native library. The static methods are called from
 * native code, and most of them only post a message code to aHandler.
 */
public class EngineProxy {
	
	static {
        // The library is loaded when the class initializes, so it is present before any native
        // method runs.
        System.loadLibrary("coa");
    }

	/**
	 * This is set after every surfaceCreated, even when nativeInit fails.
	 */
	static boolean isStarted=false;
	
	private static final EngineProxy instance = new EngineProxy();
	
	 /**
	 * Original path to APK file.
	 */
	String mainFilePath; 
	
	/**
	 * Patch file absolute path.
	 */
	String patchFilePath;
		
	/**
	 * Writable document path. 
	 */
	String docPath;
	
	/**
	 * External events handler. 
	 */
	static Handler aHandler;
	
	/**
	 * Constructor.
	 */
	private EngineProxy() {
		
	} // Constructor
	
	/**
	 * Singleton.
	 * @return Returns singleton.
	 */
	public static EngineProxy getInstance() {
		return instance;
	}; // getInstance()
    
	
	/**
	 * Check what parameters of EGL config needed.
	 * @return Return array of parameters. { EGL_NONE }
	 */
	public int[] getConfigSpec () {
		// A list holding only EGL_NONE places no constraints on the chosen EGL config.
		return new int[] {EGL10.EGL_NONE};
	} // configSpec
	
	
	/**
	 * Native methods.
	 */
	private static native boolean nativeInit(String mainFilePath, String patchFilePath, String docPath);
	
	private static native void nativeDestroy();
	
	private static native void nativeResize(int w, int h);
	
	private static native void nativeRender();

	private static native void nativePause();

	private static native void nativeResume();
	
	private static native void nativeTouchStart(final int x, final int y);

	private static native void nativeTouch(final int x, final int y);

	private static native void nativeTouchEnd(final int x, final int y);

	private static native void nativeMpgXmlLoaded(final String xml_content);
	
	private static native void nativeMpgUrlXmlLoaded(final String xml_content);
	
	private static native void nativeOnSuccessfullMpgPageOpened();
	
	private static native void nativeBackPressed();
	
	static native String getString(String name);
	
	static native void buyFullVersionCallback(boolean success);
	
	static native void setPlayerName(String playername);
	
	/**
	 * Surface created. Call on first show surface - to create graphical context.
	 * So we must load resources normally in this call. 
	 */
	public void surfaceCreated() {		
		// setParams must run first, otherwise nulls reach nativeInit. The downloads start only
		// when init succeeds and the device is online.
		if(nativeInit(mainFilePath, patchFilePath, docPath)){
			if(Helpers.isOnline(GameActivity.getInstance()))
				GameActivity.getInstance().PostTask(new Runnable(){
					public void run(){		    	    	
				    	// 1.download mpg url xml
				    	GameSettings settings = GameActivity.getInstance().getAppSettings();
				    	String  mpgUrlXmlUri = settings.getUriMpgUrlXml();
				    	// Each download is skipped when its URI setting is null, and the two
				    	// downloads are started independently of each other.
				    	if(mpgUrlXmlUri != null){
				    		new DownloadTextFileTask(new MpgUrlDownloadListener())
				    			.execute(mpgUrlXmlUri);				
				    	}
				    	// 2.download marketing xml  
				    	String marketingXmlUri = settings.getUriMarketingXml();
				    	if(marketingXmlUri != null){
				    		new DownloadTextFileTask(new MarketingXmlDownloadListener())
				    			.execute(marketingXmlUri);
				    	}
					}
				});
			
		}
		
    	isStarted=true;
	}
	
	/**
	 * Window size changed. Only landscape sizes are passed to the engine.
	 */
	public void sizeChanged(int width, int height) {			
		Utils.log("EngineProxy sizeChanged");
		// Zero, square and portrait sizes are dropped. For example, 800x480 is passed on, but
		// 480x800 and 600x600 are not.
		if (width>0 && height>0) {
			if (width>height)
				nativeResize(width, height);
		}
	}
	
	/**
	 * Render one frame.
	 */
	public void drawFrame() {
		nativeRender();
	}
	
	/**
	 * Engine pause.
	 */
	public synchronized void pause() {
		Utils.log("EngineProxy pause");
		nativePause();
	}
	
	/**
	 * Renderer resume.
	 */
	public synchronized void resume() {
		Utils.log("EngineProxy Surface resume");
		nativeResume();
	}
	
	/**
	 * Set external game library parameters.
	 * @param newMainFilePath Original path to APK file
	 * @param newPatchFilePath Patch file absolute path
	 * @param newDocPath Writable document path 
	 * @param newHandler External events handler
	 */
	public void setParams(String newMainFilePath, String newPatchFilePath, String newDocPath, Handler newHandler) {
		mainFilePath = newMainFilePath;
		patchFilePath = newPatchFilePath;
		docPath = newDocPath;
		// aHandler is static, so the last call here replaces the handler for every static
		// callback. Until a handler is set, those callbacks throw NullPointerException.
		aHandler = newHandler;
	}
	
	/**
	 * call native game library mpg timestamp
	 */
	public void onSuccessfullMpgPageOpened()
	{
		nativeOnSuccessfullMpgPageOpened();
	}
	
	/**
	 * Set mpg ini xml content
	 * @param xml_content
	 */
	public synchronized void mpgXmlLoaded(final String xml_content)
	{
		nativeMpgXmlLoaded(xml_content);
	}
	
	/**
	 * Set mpg url ini xml content
	 * @param xml_content
	 */
	public synchronized void mpgUrlXmlLoaded(final String xml_content)
	{
		nativeMpgUrlXmlLoaded(xml_content);
	}
	
	/**
	 * Back and touch calls are synchronized on the singleton, together with pause, resume and the
	 * XML setters, so they never overlap. drawFrame is not synchronized.
	 */
	public synchronized void backPressed()
	{
		nativeBackPressed();
	}
	
	public synchronized void touchStart(int x, int y)
	{
		nativeTouchStart(x, y);
	}
	
	public synchronized void touch(int x, int y)
	{
		nativeTouch( x, y);
	}
	
	public synchronized void touchEnd(int x, int y)
	{
		nativeTouchEnd(x, y);
	}
	
	public static void swapBuffers()
	{
		GameActivity.getInstance().getView().renderFrame();
	}
	
	public static String getLocaleLang()
	{
		return (Locale.getDefault().getLanguage() == "jp") ? "ja" : Locale.getDefault().getLanguage();
	}
	
	public static int isPvrtcSupported()
	{
		// Returning 0 reports this texture format as unsupported to native code, and
		// isDxtSupported does the same.
		return 0;
	}
	
	public static int isDxtSupported()
	{
		return 0;
	}
	
	public static String getLocaleName()
	{
		return Locale.getDefault().toString();
	}
	
	/**
	 * Native method - open url from native in browser
	 * @param what url kind
	 */
	public static void openBrowser(int what)
	{
		// The native code 4 opens the sequel. Code 3 and any unknown value are ignored.
		switch (what)
		{
			case 0:
				aHandler.sendEmptyMessage(GameActivity.MSG_BROWSER_TWITTER);
				break;
			case 1:
				aHandler.sendEmptyMessage(GameActivity.MSG_BROWSER_FACEBOOK);
				break;
			case 2:
				aHandler.sendEmptyMessage(GameActivity.MSG_BROWSER_RATETHISGAME);
				break;
			case 4:
				aHandler.sendEmptyMessage(GameActivity.MSG_OPEN_SEQUEL);
				break;
			default:
		}
	}
	
	/**
	 * @return boolean isPremiumAppEdition
	 */
	public static boolean isPremiumAppEdition(){
		return GameActivity.getInstance().getAppSettings().isPremiumAppEdition();
	}
	
	/**
	 * Native method - open mpg page
	 * @param url
	 */
	public static void openMpg(String url)
	{
		// The URL travels in the message bundle under the key "mpgurl".
		Bundle b = new Bundle();
		b.putString("mpgurl",url );
		
		Message msg = new Message();
		msg.setData(b);
		msg.what = GameActivity.MSG_OPEN_MPG;
		aHandler.sendMessage(msg);
		
	}
	
	/**
	 * Native method - check rate game status
	 * @return
	 */
	public static int checkRateGame()
	{
		// The value is narrowed to int for the native side.
		return (int)GameActivity.ratetime;
	}
		
	/**
	 * Native method - dialog answer
	 * @param what value
	 */
	public static void rateGameButtonPress(int what)
	{
		// Buttons 1 to 3 are don't ask, later and rate, and any other value is ignored.
		switch (what)
		{
			case 1:
				aHandler.sendEmptyMessage(GameActivity.MSG_RATE_DONTASK);
				break;
			case 2:
				aHandler.sendEmptyMessage(GameActivity.MSG_RATE_LATER);
				break;
			case 3:
				aHandler.sendEmptyMessage(GameActivity.MSG_RATE_RATE);
				break;
			default:
		}
	}
	
	/**
	 * Native method - flurry event
	 * @param what value
	 */
	public static void flurry(int what)
	{
		// Events 1 to 3 are nag, extras and extras cancelled, and other values send nothing.
		switch(what)
		{
		case 1:
			aHandler.sendEmptyMessage(GameActivity.MSG_FLURRY_NAG);
			break;
		case 2:
			aHandler.sendEmptyMessage(GameActivity.MSG_FLURRY_EXTRAS);
			break;
		case 3:
			aHandler.sendEmptyMessage(GameActivity.MSG_FLURRY_EXTRAS_CANCEL);
			break;
		}
	}
	
	/**
	 * Native method - keep screen awake
	 * @param flag value
	 */
	public static void keepScreenWake(int flag)
	{
		switch(flag)
		{
		case 0:
			aHandler.sendEmptyMessage(GameActivity.MSG_KEEP_SCREEN_OFF);
			break;
		case 1:
			aHandler.sendEmptyMessage(GameActivity.MSG_KEEP_SCREEN_ON);
			break;
		}
	}
	
	/**
	 * Native method - show or hide progress bar
	 * @param switchon value
	 */
	public static void switchVisibilityProgressbar(boolean switchon)
	{
		if(switchon)
			aHandler.sendEmptyMessage(GameActivity.MSG_SWITCH_WAIT_ON);
		else
			aHandler.sendEmptyMessage(GameActivity.MSG_SWITCH_WAIT_OFF);
	}
	
	/**
	 *  Native method - sendmail
	 * @param what
	 */
	public static void sendMail(int what)
	{
		// Code 1 is not handled. Only 0, 2 and 3 send a message: news, tell a friend and get more.
		switch(what)
		{
			case 0:
				aHandler.sendEmptyMessage(GameActivity.MSG_MAIL_NEWS);
				break;
			case 2:
				aHandler.sendEmptyMessage(GameActivity.MSG_MAIL_FRIEND);
				break;
			case 3:
				aHandler.sendEmptyMessage(GameActivity.MSG_MAIL_GETMORE);
				break;
		}
	}
	
	/**
	 * Native method - buy full version 
	 */
	public static void buyFullVersion()
	{
		aHandler.sendEmptyMessage(GameActivity.MSG_BUY_FULLVERSION);
	}
	
	
	
	/**
	 *  Native method - close game
	 */
	public static void finishActivity()
	{
		aHandler.sendEmptyMessage(GameActivity.MSG_FINISH);
	}
	
	public static void showKeyboard()
	{
		aHandler.sendEmptyMessage(GameActivity.MSG_PLAYERNAME);
	}
	
	public static void hideKeyboard()
	{
		Utils.log("hideKeyboard");
		// Unlike showKeyboard, this works directly on the calling thread rather than through
		// aHandler.
		InputMethodManager imm = (InputMethodManager)GameActivity.getInstance().view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(GameActivity.getInstance().view.getWindowToken(), 0);
	}
	
	//---------------------------
	// Settings Availible
	//---------------------------
	public static boolean sequelEnabled()
	{
		// A feature counts as enabled when its settings value is non-null.
		return GameActivity.getInstance().getAppSettings().getIntentSequel() != null;
	}
	public static boolean sylarixNewsEnabled()
	{
		return GameActivity.getInstance().getAppSettings().getMailNewsRecipient() != null;
	}
	public static boolean mpgEnabled()
	{
		return GameActivity.getInstance().getAppSettings().getUriMpgUrlXml() != null;
	}
	public static boolean extrasEnabled()
	{
		return GameActivity.getInstance().getAppSettings().getStoreHTTPLink() != null;
	}
	
	/**
	 * Native method Version of game  
	 * @return Version of game
	 */
	public static String getVersion()
	{
		return GameActivity.getInstance().getAppSettings().getVersion();
	}
	
	/**
	 * task to download marketing xml
	 */
	class MarketingXmlDownloadListener implements
		DownloadTextFileTask.DownloadProgressListener
	{	
		@Override
		public void onDownloadComplete(final String xmlData) {	
            // The native call is not made from the download callback itself. It is queued on the
            // view and passes through the synchronized mpgXmlLoaded.
            GameActivity.getInstance().view.queueEvent(new Runnable()
            {
				@Override
				public void run() {
					// Notify the renderer that we have a mpg xml data.
					// This will be executed on the rendering thread.
					EngineProxy.getInstance().mpgXmlLoaded(xmlData);
				};
            });			
		}
	};//eo download config class
	
	
	/**
	 * task to download mpg url xml
	 */
	class MpgUrlDownloadListener implements
		DownloadTextFileTask.DownloadProgressListener
	{	
		@Override
		public void onDownloadComplete(final String xmlData) {	
            // This uses the same deferral as the marketing listener, going through
            // mpgUrlXmlLoaded.
            GameActivity.getInstance().view.queueEvent(new Runnable()
            {
				@Override
				public void run() {
					// Notify the renderer that we have a mpg url xml data.
					// This will be executed on the rendering thread.
					EngineProxy.getInstance().mpgUrlXmlLoaded(xmlData);
				};
            });			
		}
	};//eo download mpg url config class
}
