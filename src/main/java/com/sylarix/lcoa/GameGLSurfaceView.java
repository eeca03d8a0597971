/*
 * Forwards touches from the UI thread to the engine on the GL thread and keeps the EGL context
 * across pauses. Touches are ignored until the engine reports it has started, and moves are
 * throttled by time.
 */
package com.sylarix.lcoa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sylarix.android.api.GLSurfaceView_v16;

public class GameGLSurfaceView extends GLSurfaceView_v16 {
	public GameGLSurfaceView(Context context) {
		super(context);
		initView();
	}

	public GameGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * Keeping the EGL context means a pause does not drop the engine's GL resources, and
	 * touch-mode focus lets the view receive input directly.
	 */
	protected void initView() {
		setPreserveEGLContextOnPause(true);
		setFocusableInTouchMode(true);
	}
	
	/**
	 * Time of the last forwarded move, used only for the throttle below.
	 */
	private long mLastTouchTime = 0;
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final long time = System.currentTimeMillis();
		// The platform reuses the event once this returns, so the GL thread gets its coordinates.
		final int x = (int)event.getX(), y = (int)event.getY();
		
		boolean handled = true;
		// Returning false before the engine starts leaves the event unconsumed; other actions such
		// as cancel return true but are not forwarded.
		if (!EngineProxy.isStarted) {
			handled = false;
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN) {
			handled = true;
			queueEvent(new Runnable() {
				@Override
				public void run() {
					EngineProxy.getInstance().touchStart(x, y);
				}});
			
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			handled = true;
			queueEvent(new Runnable() {
				@Override
				public void run() {
					EngineProxy.getInstance().touchEnd(x, y);
				}});
			
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			handled = true;
			
			// Moves go through at most once every 32 ms, about 31 per second; moves in between are
			// dropped.
			if (time - mLastTouchTime > 32) {
				mLastTouchTime = time;
				queueEvent(new Runnable() {
					@Override
					public void run() {
						EngineProxy.getInstance().touch(x, y);
					}});
			}
		}
		return handled;
	}
	

}
