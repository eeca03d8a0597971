/*
 * Keeps the extended renderer passed to setRenderer so that onPause can run that renderer's pause
 * on the GL thread. renderFrame presents a frame through whichever EGL display and draw surface
 * are current on the calling thread.
 */
package com.sylarix.android.api;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL view whose renderer hears of the pause on the GL thread, and whose engine can swap the
 * buffers itself while it draws.
 */
public class GLSurfaceView_v16 extends GLSurfaceView {

	public interface Renderer extends GLSurfaceView.Renderer {
		void onPause();
	}

	/**
	 * Null until setRenderer(Renderer) runs. A renderer passed through the inherited setRenderer
	 * overload is not stored here, so no pause is queued for it.
	 */
	private Renderer mRenderer;

	public GLSurfaceView_v16(Context context) {
		super(context);
	}

	public GLSurfaceView_v16(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
		super.setRenderer(renderer);
	}

	@Override
	public void onPause() {
		// The renderer's pause is queued before the GL thread itself pauses.
		if (mRenderer != null) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.onPause();
				}});
		}
		super.onPause();
	}

	/**
	 * Called on the GL thread while the engine draws: shows what it has drawn so far.
	 */
	public void renderFrame() {
		EGL14.eglSwapBuffers(EGL14.eglGetCurrentDisplay(), EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
	}
}
