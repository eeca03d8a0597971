/*
 * Test harness. start builds the launcher and keeps its controller; startEngine feeds the view's
 * renderer the callbacks a surface would produce. idle, onGlThread and settle drain the main
 * looper and the GL thread's event queue. engineCalls and count read back the log lines under tag
 * coa.
 */
package com.sylarix.lcoa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylarix.coa.full.AmazonFullGameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: starts the launcher and plays the part of the GL thread that Robolectric lacks
 * (no surface is ever made there).
 */
final class Game {
	/**
	 * Static, so tests can pause and resume the last started activity; each start replaces it.
	 */
	static ActivityController<AmazonFullGameActivity> controller;

	static AmazonFullGameActivity start() {
		controller = Robolectric.buildActivity(AmazonFullGameActivity.class).setup();
		return controller.get();
	}

	static GameRenderer renderer(GameActivity activity) {
		// Read by reflection from the mRenderer field that setRenderer fills.
		return ReflectionHelpers.getField(activity.view, "mRenderer");
	}

	/** Surface created, a landscape size and one frame: the engine starts. */
	static AmazonFullGameActivity startEngine() {
		return startEngine(start());
	}

	static AmazonFullGameActivity startEngine(AmazonFullGameActivity activity) {
		GameRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(null, null);
		// 800 by 480 is wider than tall; ScreenTest shows that portrait, zero and square sizes do
		// not start the engine.
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		return activity;
	}

	/** Runs the main looper's tasks, then waits until the GL thread has run all queued before. */
	static void settle(GameActivity activity) throws Exception {
		idle();
		onGlThread(activity, () -> { });
	}

	/** Runs task on the GL thread after all queued before, and hands on what it throws. */
	static void onGlThread(GameActivity activity, Runnable task) throws Exception {
		// FutureTask lets the caller wait. get rethrows the task's failure inside an
		// ExecutionException and gives up with a TimeoutException after five seconds.
		FutureTask<Void> done = new FutureTask<>(task, null);
		activity.view.queueEvent(done);
		done.get(5, TimeUnit.SECONDS);
	}

	static void idle() {
		// Runs only the tasks that are already due. The looper clock is not moved, so delayed
		// posts stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What reached the engine stand-in, in order. */
	static List<String> engineCalls() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("coa"))
			calls.add(item.msg);
		return calls;
	}

	static long count(String call) {
		// Counts exact matches only, so arguments must be written out in full.
		return engineCalls().stream().filter(call::equals).count();
	}
}
