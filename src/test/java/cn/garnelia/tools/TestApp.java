/*
 * Sets up and tears down a Robolectric host for the app: fresh() restores the app classes' static
 * fields, links the app's absolute data path to Robolectric's data dir, and starts a Python game
 * process that it registers as the foreground task, the running process and an installed package.
 * start() builds on fresh() by running MainActivity, then creating and starting GameToysService
 * from the intent it queued. stop() undoes both and kills the service's process tree. All state is
 * in static fields, and startGame() overwrites game without stopping the previous one, so each
 * start() should be paired with stop(). The remaining helpers talk to the game over its stdin and
 * stdout, read its /proc state, find floating windows, press keypad buttons and pump the main
 * looper.
 */
package cn.garnelia.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;
import cn.garnelia.tools.view.MainView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * The host's part, shared by the launcher and the tests: the game stand-in (stubs/game.py) as the
 * foreground user app, MainActivity and its AsyncTask, then GameToysService started with the
 * intent MainActivity started, as Android would.
 */
public final class TestApp {
	public static final String GAME_PACKAGE = "com.example.game";
	public static final String GAME_LABEL = "测试游戏";
	/**
	 * fresh() makes this a symbolic link to Robolectric's data dir, so code that uses the absolute
	 * path writes into the test's own directory.
	 */
	public static final Path APP_DATA = Paths.get("/data/data/cn.garnelia.tools");

	public static Process game;
	public static ServiceController<GameToysService> service;
	/** How long the service's onCreate held the main thread. */
	public static long createMillis;
	/**
	 * Reads the game's stdout with stderr merged in, so an error line can come back as a reply.
	 */
	private static BufferedReader gameOut;
	/**
	 * Autoflush is on, so each println reaches the game immediately.
	 */
	private static PrintWriter gameIn;
	/** Each app class's static fields as first loaded, put back before every start. */
	private static Map<Field, Object> statics;

	private TestApp() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh app with the game in front, without starting it. */
	public static void fresh() throws Exception {
		// Restored first, so no value left by an earlier test is seen while the new app starts.
		resetStatics();
		Files.createDirectories(APP_DATA.getParent());
		// The old link is removed first because createSymbolicLink fails when the path exists;
		// deleteIfExists removes the link itself, not the directory it points to.
		Files.deleteIfExists(APP_DATA);
		Files.createSymbolicLink(APP_DATA, app().getDataDir().toPath());
		startGame();
	}

	/** The app's start: MainActivity, then the service it starts, until the door floats. */
	public static void start() throws Exception {
		fresh();
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		// Polls rather than checks once, because the activity's work finishes off the main thread
		// and its posts only run when waitFor idles the looper.
		waitFor(() -> MainActivity.intent != null);
		// MainActivity finished itself: Android then destroys it
		launcher.pause().stop().destroy();
		long created = System.currentTimeMillis();
		// getNextStartedService takes the intent MainActivity passed to startService, so the
		// service sees the same intent as on a device.
		service = Robolectric.buildService(GameToysService.class,
				shadowOf(app()).getNextStartedService()).create();
		// Only create() is timed, so createMillis covers onCreate alone and not onStartCommand.
		createMillis = System.currentTimeMillis() - created;
		service.startCommand(0, 1);
		// The service is ready only when iPid is set and a MainView window is attached.
		waitFor(() -> GameToysService.iPid != 0 && window(MainView.class) != null);
	}

	public static void stop() {
		try {
			if (service != null && GameToysService.service != null) {
				service.destroy();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (service != null) {
			// Set even when destroy() was skipped or threw.
			service.get().going = false;
		}
		service = null;
		if (GameToysService.process != null) {
			// Descendants are killed first, while they can still be found from the parent handle.
			GameToysService.process.descendants().forEach(ProcessHandle::destroyForcibly);
			GameToysService.process.destroyForcibly();
		}
		if (game != null) {
			game.destroyForcibly();
			game = null;
		}
	}

	private static void startGame() throws Exception {
		game = new ProcessBuilder("python3", "stubs/game.py").redirectErrorStream(true).start();
		gameOut = new BufferedReader(new InputStreamReader(game.getInputStream()));
		gameIn = new PrintWriter(game.getOutputStream(), true);
		// Blocks until the game prints its first line, so the process is running before its pid is
		// registered below; if the game exits silently this returns null and the setup continues.
		gameOut.readLine();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(GAME_PACKAGE, GAME_PACKAGE + ".Main");
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
				GAME_PACKAGE, (int) game.pid(), new String[] { GAME_PACKAGE });
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow ActivityManager reports the game as the only task and the only process, with
		// its real pid.
		shadowOf(am).setTasks(Collections.singletonList(task));
		shadowOf(am).setProcesses(Collections.singletonList(proc));
		PackageInfo info = new PackageInfo();
		info.packageName = GAME_PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = GAME_PACKAGE;
		info.applicationInfo.nonLocalizedLabel = GAME_LABEL;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** Sends a line to the game and returns the values it then prints. */
	public static Map<String, String> game(String line) throws Exception {
		gameIn.println(line);
		Map<String, String> values = new HashMap<>();
		// Reads exactly one reply line of whitespace-separated key=value pairs: "hp=100 mp=5"
		// gives {hp=100, mp=5}. A later duplicate key overwrites an earlier one. A pair without
		// '=' throws ArrayIndexOutOfBoundsException. If the game has exited, readLine gives null
		// and this throws a NullPointerException.
		for (String pair : gameOut.readLine().trim().split("\\s+")) {
			String[] kv = pair.split("=");
			values.put(kv[0], kv[1]);
		}
		return values;
	}

	/** State of the game process from /proc: R, S, T... */
	public static char gameState() throws Exception {
		String stat = new String(Files.readAllBytes(Paths.get("/proc/" + game.pid() + "/stat")));
		// The stat line reads "pid (comm) S ...". Because comm may itself contain ')', the last
		// ')' is used, and the state is two characters after it: "1234 (python3) S 1" gives 'S'.
		return stat.charAt(stat.lastIndexOf(')') + 2);
	}

	public static String engineLog() throws Exception {
		File log = new File(app().getFilesDir(), "yygame48.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}

	public static List<View> windows() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		// The list is copied, so callers can iterate over it while windows are added or removed.
		return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
	}

	/** The floating window of that class, or null when none shows. */
	public static <T extends View> T window(Class<T> type) {
		for (View v : windows()) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	public static FloatViewManager windowManager() {
		return FloatViewManager.getInstance(app());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fifteen-second deadline. Each round first runs the pending main-looper tasks and then
		// checks the condition, so a check made after the deadline still counts once. The 50 ms
		// sleep lets background threads make progress, and exceptions from the condition
		// propagate.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Types on a panel's own keypad: digits, and the symbol key pressed 1 to 4 times for ; , . - */
	public static void type(View root, String keys) {
		for (char c : keys.toCharArray()) {
			// The position in ";,.-" gives the press count (';' 1, ',' 2, '.' 3, '-' 4); any other
			// character is treated as a digit. For example, "1.5" clicks 1, then the symbol key
			// three times, then 5.
			int presses = ";,.-".indexOf(c) + 1;
			if (presses > 0) {
				for (int i = 0; i < presses; i++) {
					click(root, R.id.digitkeypad_dou);
				}
			} else {
				click(root, digit(c));
			}
		}
	}

	private static int digit(char c) {
		int[] keys = { R.id.digitkeypad_0, R.id.digitkeypad_1, R.id.digitkeypad_2, R.id.digitkeypad_3,
				R.id.digitkeypad_4, R.id.digitkeypad_5, R.id.digitkeypad_6, R.id.digitkeypad_7,
				R.id.digitkeypad_8, R.id.digitkeypad_9 };
		// A character that is not '0' to '9' gives an index outside 0..9 and throws
		// ArrayIndexOutOfBoundsException.
		return keys[c - '0'];
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void resetStatics() throws Exception {
		// The snapshot is taken only on the first call; later calls only write it back. Field.get
		// initializes each class, so the stored values are those left by its static initializer.
		// Only references are stored, so an object mutated in place keeps its changes after a
		// restore.
		if (statics == null) {
			statics = new HashMap<>();
			// The path is relative to the working directory, and the '/' handling below assumes
			// Unix separators.
			Path root = Paths.get("target/classes");
			try (Stream<Path> files = Files.walk(root.resolve("cn/garnelia/tools"))) {
				for (Path p : (Iterable<Path>) files::iterator) {
					String name = root.relativize(p).toString();
					// R and its nested classes are skipped, as are resources and nested files.
					if (!name.endsWith(".class") || name.contains("/R$") || name.endsWith("/R.class")) {
						continue;
					}
					Class<?> c = Class.forName(name.replace('/', '.').replace(".class", ""), false,
							TestApp.class.getClassLoader());
					for (Field f : c.getDeclaredFields()) {
						int m = f.getModifiers();
						if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
							f.setAccessible(true);
							statics.put(f, f.get(null));
						}
					}
				}
			}
		}
		for (Map.Entry<Field, Object> e : statics.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
	}
}
