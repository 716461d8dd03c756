/*
 * Drives a cold start with no signed-in session on the Robolectric clock: the logo screen gives
 * way to the launcher after 1.5 s, which gives way to the login screen after two more seconds.
 */
package com.zenvivel.fly.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvivel.fly.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void withoutSessionTheStartEndsOnTheLoginScreen() {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		advance(1500);
		Activity launcher = next(logo);
		assertEquals(LauncherActivity.class, launcher.getClass());
		assertTrue(logo.isFinishing());

		advance(2000);
		Activity login = next(launcher);
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(launcher.isFinishing());
		assertTrue(texts(login).contains("游客登录"));
	}
}
