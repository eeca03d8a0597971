/*
 * Checks the launch and what the screen and renderer pass to the engine: the paths handed over at
 * start, the first frames, which sizes get through, local HTTP downloads, pause with the rate
 * countdown, throttled touches, and the back key. Engine calls are read through Game, and
 * Game.settle drains the work on the GL thread.
 */
package com.sylarix.lcoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The start, and what the screen and the GL thread hand to the engine. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

	@Before
	public void engineNotStarted() {
		// isStarted is static, so it is cleared here rather than inherited from another test.
		EngineProxy.isStarted = false;
	}

	@Test
	public void startShowsTheGameViewAndHandsTheEngineItsPaths() {
		GameActivity activity = Game.start();
		assertSame(activity.view, activity.findViewById(R.id.gameview));
		ApplicationInfo info = activity.getApplicationInfo();
		EngineProxy engine = EngineProxy.getInstance();
		// The engine gets the APK path as its main file, no patch file, and the data directory as
		// its document path.
		assertEquals(info.sourceDir, engine.mainFilePath);
		assertNull(engine.patchFilePath);
		assertEquals(info.dataDir, engine.docPath);
		assertSame(ReflectionHelpers.getField(activity, "handler"), EngineProxy.aHandler);
		assertTrue(Game.renderer(activity) instanceof GameRenderer);
		// The 30 minute countdown has just started.
		assertTrue(GameActivity.ratetime > 29 * 60 * 1000 && GameActivity.ratetime <= 30 * 60 * 1000);
	}

	@Test
	public void framesStartTheEngineOnceAfterTheSize() throws Exception {
		GameActivity activity = Game.startEngine();
		// A second frame renders again without another init.
		Game.renderer(activity).onDrawFrame(null);
		// swapBuffers run on the GL thread adds no engine call.
		Game.onGlThread(activity, EngineProxy::swapBuffers);
		ApplicationInfo info = activity.getApplicationInfo();
		assertEquals(Arrays.asList("nativeResize 800 480", "nativeInit " + info.sourceDir + " null " + info.dataDir,
				"nativeRender", "nativeRender"), Game.engineCalls());
		assertTrue(EngineProxy.isStarted);
	}

	@Test
	public void zeroPortraitAndSquareSizesNeverReachTheEngine() {
		GameRenderer renderer = Game.renderer(Game.start());
		renderer.onSurfaceCreated(null, null);
		// A frame before any size does nothing.
		renderer.onDrawFrame(null);
		// Portrait and zero-width sizes are dropped, so the frames after them still reach nothing.
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, 0, 480);
		renderer.onDrawFrame(null);
		assertEquals(Collections.emptyList(), Game.engineCalls());
		// A square size is not passed on as a resize, yet the next frame renders once.
		renderer.onSurfaceChanged(null, 600, 600);
		renderer.onDrawFrame(null);
		assertEquals(0, Game.engineCalls().stream().filter(call -> call.startsWith("nativeResize")).count());
		assertEquals(1, Game.count("nativeRender"));
	}

	@Test
	public void bothXmlTextsReachTheEngine() throws Exception {
		// Each served body must reach the engine unchanged under its own callback.
		HttpServer server = serve("/mpgurl.xml", "<mpgurl/>", "/marketing.xml", "<marketing/>");
		try {
			GameActivity activity = Game.startEngine();
			awaitCall(activity, "nativeMpgXmlLoaded <marketing/>");
			awaitCall(activity, "nativeMpgUrlXmlLoaded <mpgurl/>");
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFailedDownloadHandsNothingOn() throws Exception {
		// Only marketing.xml is served, so the request for mpgurl.xml gets the server's 404 and
		// openStream throws.
		HttpServer server = serve("/marketing.xml", "<marketing/>");
		try {
			GameActivity activity = Game.startEngine();
			// The downloads run one after the other, the failing one first.
			awaitCall(activity, "nativeMpgXmlLoaded <marketing/>");
			// This is checked after the later download has arrived, so a missing call here is
			// final.
			assertEquals(0, Game.engineCalls().stream().filter(call -> call.startsWith("nativeMpgUrlXmlLoaded")).count());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void pauseReachesTheEngineOnceAndTheNextFrameResumes() throws Exception {
		GameActivity activity = Game.startEngine();
		// left is the countdown value 10 s later; for example, a countdown started at 1800000 ms
		// gives 1790000.
		long left = GameActivity.ratetime - 10000;
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// The activity pause saves the running countdown, and the view pause queues the renderer's
		// pause on the GL thread.
		Game.controller.pause();
		activity.view.onPause();
		Game.settle(activity);
		assertEquals(1, Game.count("nativePause"));
		assertEquals(0, Game.count("nativeResume"));
		assertEquals(left, activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("ratetime", 0));

		// Ten paused seconds leave the countdown unchanged; after resume, ten more seconds take
		// 10000 ms off.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(left, GameActivity.ratetime);
		Game.controller.resume();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(left - 10000, GameActivity.ratetime);

		// Resume reaches the engine only with the next frame, not with the activity's resume.
		Game.renderer(activity).onDrawFrame(null);
		assertEquals(1, Game.count("nativeResume"));
	}

	@Test
	public void touchesReachTheEngineOnlyAfterItStarted() throws Exception {
		GameActivity activity = Game.start();
		GameGLSurfaceView view = activity.view;
		// Before the engine has started, touches are not consumed.
		assertFalse(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 2)));
		Game.startEngine(Game.controller.get());
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20)));
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21)));
		// This move comes too soon after the previous one and is dropped; after the 40 ms sleep,
		// the next move gets through.
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 12, 22)));
		Thread.sleep(40);
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 13, 23)));
		// The GL thread is held, so the engine gets the up only after the platform reused the event.
		CountDownLatch held = new CountDownLatch(1);
		view.queueEvent(() -> { try { held.await(); } catch (InterruptedException e) { } });
		MotionEvent up = touch(MotionEvent.ACTION_UP, 14, 24);
		assertTrue(view.onTouchEvent(up));
		// Moving the event after onTouchEvent mimics the platform reusing it. The engine still
		// gets 14 24, so the view took the coordinates when the touch arrived.
		up.setLocation(0, 0);
		held.countDown();
		Game.settle(activity);
		List<String> touches = Game.engineCalls().stream().filter(call -> call.startsWith("nativeTouch")).collect(Collectors.toList());
		assertEquals(Arrays.asList("nativeTouchStart 10 20", "nativeTouch 11 21", "nativeTouch 13 23", "nativeTouchEnd 14 24"), touches);
	}

	@Test
	public void backIsConsumedAndReachesTheEngine() throws Exception {
		GameActivity activity = Game.startEngine();
		// Back is consumed here, so the platform does not handle it as well.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Game.settle(activity);
		assertEquals(1, Game.count("nativeBackPressed"));
	}

	private static MotionEvent touch(int action, int x, int y) {
		// The times and meta state are zero; only the action and the position matter.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static HttpServer serve(String... pathsAndTexts) throws Exception {
		// Fixed port 8642 on localhost; a path that was not registered gets the server's 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
		// Arguments alternate path and body; an odd count throws at i + 1.
		for (int i = 0; i < pathsAndTexts.length; i += 2) {
			byte[] text = pathsAndTexts[i + 1].getBytes(StandardCharsets.UTF_8);
			server.createContext(pathsAndTexts[i], exchange -> {
				// The content length is the exact byte count, so the client's read loop ends
				// exactly at the end of the body.
				exchange.sendResponseHeaders(200, text.length);
				exchange.getResponseBody().write(text);
				exchange.close();
			});
		}
		server.start();
		return server;
	}

	private static void awaitCall(GameActivity activity, String call) throws Exception {
		// Polls up to 250 times with 20 ms sleeps, about five seconds in all, settling each round
		// so that posted results run. At the end, the call must have arrived exactly once.
		for (int i = 0; i < 250 && !Game.engineCalls().contains(call); i++) {
			Thread.sleep(20);
			Game.settle(activity);
		}
		assertEquals(1, Game.count(call));
	}
}
