/*
 * Turns GL thread callbacks into engine calls, deferring all of them to onDrawFrame so they only
 * happen once a usable landscape surface exists.
 */
package com.sylarix.lcoa;

import com.sylarix.android.api.GLSurfaceView_v16;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView_v16.Renderer
{
	private boolean mInitGame;
	private boolean mResizeGame;
	private boolean mPaused;
	private int screenWidth;
	private int screenHeight;
	
	@Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mInitGame = true;
    	screenWidth = 0;
    	screenHeight = 0;
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	mResizeGame = true;
    	screenWidth = width;
    	screenHeight = height;
    }



    @Override
    public void onDrawFrame(GL10 gl) {
    	// Frames are skipped until the size is known and the width is at least the height, so
    	// portrait surfaces never reach the engine.
    	if (screenWidth == 0 || screenHeight == 0 || screenWidth < screenHeight)
    		return;

    	// On the first usable frame the size goes to the engine before surfaceCreated.
    	if (mResizeGame) {
        	mResizeGame = false;
            EngineProxy.getInstance().sizeChanged(screenWidth, screenHeight);
    	}
        
    	if (mInitGame) {
        	mInitGame = false;
        	EngineProxy.getInstance().surfaceCreated();
    	}
        
    	// Set by onPause; the first frame drawn after a pause resumes the engine before drawing.
    	if (mPaused) {
    		mPaused = false;
    		EngineProxy.getInstance().resume();
       	}

        EngineProxy.getInstance().drawFrame();
   }

   /**
    * The flag makes repeated pause calls reach the engine only once until a frame resumes it.
    */
   @Override
   public void onPause() {
	   	if (!mPaused) {
	   		mPaused = true;
	   		EngineProxy.getInstance().pause();
	   	}
   }
}
