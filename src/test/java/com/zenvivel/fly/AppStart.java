/*
 * Walks the app from its launcher screen through every activity it starts, printing each screen's
 * visible texts, until a screen starts nothing more.
 */
package com.zenvivel.fly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvivel.fly.ui.login.LogoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, as the README runs it: the launcher screen under Robolectric with the local API
 * server, following each screen the app opens and printing the texts it shows. Not part of the
 * test run (its name is not a test's).
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
		while (screen != null) {
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen));
			Intent started = null;
			// Polls for up to 100 rounds. Each round gives 100 ms of main-thread time plus a real
			// 20 ms sleep, so replies from other threads can arrive. That is at most 10 s of
			// simulated time per screen.
			for (int i = 0; i < 100 && started == null; i++) {
				advance(100);
				waitFor(() -> true);
				started = shadowOf(screen).getNextStartedActivity();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
			// If no screen is started within the rounds, screen becomes null and the walk ends.
			screen = started == null ? null : start(started);
		}
	}
}
