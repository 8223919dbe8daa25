/*
 * Runs the app once under Robolectric and prints its state instead of asserting: the floating
 * windows by class, the door panel's name, and the game the service picked beside the pid it was
 * started with. The finally block stops everything even when a step throws.
 */
package cn.garnelia.tools;

import android.view.View;

import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.view.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host: `mvn -q test -Dtest=AppLauncher`. It starts the
 * game stand-in as the foreground app, then the app as Android would, prints what floats and the
 * game the service found, then ends the service, the engine and the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		try {
			TestApp.start();
			System.out.println("Floating windows:");
			for (View v : TestApp.windows()) {
				System.out.println("  " + v.getClass().getSimpleName());
			}
			MainView door = TestApp.window(MainView.class);
			// The door may not be floating, so its name is printed only when it is found.
			if (door != null) {
				System.out.println("Door panel shows: " + door.txtName.getText());
			}
			System.out.println("Game found by the service: " + GameToysService.sProcessName
					+ ", pid " + GameToysService.iPid + " (started as " + TestApp.game.pid() + ")");
		} finally {
			TestApp.stop();
		}
	}
}
