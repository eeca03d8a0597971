/*
 * Starts the engine the way the tests do, renders two more frames, then prints every logged engine
 * call in order.
 */
package com.sylarix.lcoa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game, plays the GL thread's part (surface created, a landscape size,
 * a few frames) and prints what reached the engine.
 * Run with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		GameActivity activity = Game.startEngine();
		Game.renderer(activity).onDrawFrame(null);
		Game.renderer(activity).onDrawFrame(null);
		// Settle first, so that calls queued on the GL thread are logged before the printing.
		Game.settle(activity);
		for (String call : Game.engineCalls())
			System.out.println("engine: " + call);
	}
}
