/*
 * End-to-end tests that drive the floating panels as a user would, using TestApp helpers that
 * start the app, find windows, click, type and wait. Each test checks what reached the engine's
 * command log, the game's state and values, toasts and windows. Every test gets a fresh start and
 * a stop, so no window or saved row carries over. Work done by the engine and the game is polled
 * with waitFor because it does not finish within the click.
 */
package cn.garnelia.tools;

import static cn.garnelia.tools.TestApp.click;
import static cn.garnelia.tools.TestApp.engineLog;
import static cn.garnelia.tools.TestApp.game;
import static cn.garnelia.tools.TestApp.text;
import static cn.garnelia.tools.TestApp.type;
import static cn.garnelia.tools.TestApp.waitFor;
import static cn.garnelia.tools.TestApp.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garnelia.tools.data.AddressDao;
import cn.garnelia.tools.data.ResultData;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;
import cn.garnelia.tools.view.LookAroundView;
import cn.garnelia.tools.view.MainView;
import cn.garnelia.tools.view.ModifyTutorialsView;
import cn.garnelia.tools.view.OverlayView;
import cn.garnelia.tools.view.PullDialogView;
import cn.garnelia.tools.view.RAMToolsView;
import cn.garnelia.tools.view.SettingDialogView;
import cn.garnelia.tools.view.SettingView;
import cn.garnelia.tools.view.SpeedFloatView;
import cn.garnelia.tools.view.ModifyAddressView;
import cn.garnelia.tools.view.OverlayMainView;
import cn.garnelia.tools.view.OverlaySecondSeachView;
import cn.garnelia.tools.view.SeachResultView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** One short test a job of JOBS.md, from the app's start, with the game and engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Before
	public void setUp() throws Exception {
		// Each test needs the service, the engine and the door panel up before its first click.
		TestApp.start();
	}

	@After
	public void tearDown() {
		// JUnit runs this even when a test fails, so the next start finds no service, engine or
		// game left over.
		TestApp.stop();
	}

	private static long count(Class<?> type) {
		// Counts floating windows of one class; used to prove that a show call adds no second copy
		// of a panel that is already up.
		return TestApp.windows().stream().filter(type::isInstance).count();
	}

	/** Door → search panel, a first search for the value, its result window. */
	private SeachResultView searchGold() throws Exception {
		click(window(MainView.class), R.id.iv_door_search);
		OverlayMainView search = window(OverlayMainView.class);
		type(search, "12345");
		click(search, R.id.digitkeypad_search);
		// The first search runs off the main thread and only reveals the count view when it ends,
		// so the result button is not tapped too early.
		waitFor(() -> search.findViewById(R.id.first_seach).getVisibility() == View.VISIBLE);
		click(search, R.id.relwrite);
		return window(SeachResultView.class);
	}

	/** A list's row as shown, scrolled to first. */
	private static View row(View panel, int list, int position) throws Exception {
		ListView lv = (ListView) panel.findViewById(list);
		// setSelection only asks for a scroll; the wait holds until layout has placed the row
		// among the list's children.
		lv.setSelection(position);
		waitFor(() -> lv.getChildCount() > position - lv.getFirstVisiblePosition()
				&& lv.getFirstVisiblePosition() <= position);
		// getChildAt indexes visible rows only, so the position is shifted: position 12 with first
		// visible 10 is child 2.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	@Test
	public void j01_launchCopiesAssetsStartsEngineAndFloatsDoor() throws Exception {
		// Launch must have copied these three files into the app's files directory.
		for (String f : new String[] { "yygame48", "libgghook_time_cydia.so", "libsubstrate.so" }) {
			assertTrue(f, new File(TestApp.app().getFilesDir(), f).exists());
		}
		// The engine runs as a descendant of the service's process and is recognised by yygame48
		// on its command line.
		assertTrue(GameToysService.process.descendants()
				.anyMatch(p -> p.info().commandLine().orElse("").contains("yygame48")));
		assertEquals(TestApp.GAME_LABEL, window(MainView.class).txtName.getText().toString());
		// createMillis bounds the main-thread time of onCreate to under two seconds.
		assertTrue("onCreate held the main thread " + TestApp.createMillis + " ms", TestApp.createMillis < 2000);
	}

	@Test
	public void j02_followsForegroundAppAndRefusesSystemApps() throws Exception {
		assertEquals((int) TestApp.game.pid(), GameToysService.iPid);
		// Makes this tool's own package the only task and process, so the service's next poll
		// finds no user app in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("cn.garnelia.tools", "cn.garnelia.tools.MainActivity");
		ActivityManager am = (ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
				"cn.garnelia.tools", 1, new String[] { "cn.garnelia.tools" })));
		// The poll is asynchronous; pid 0 means no game is followed.
		waitFor(() -> GameToysService.iPid == 0);
		assertEquals("系统应用", GameToysService.sProcessName);
		// Every entry point that would act on the game must refuse with a toast instead.
		click(window(MainView.class), R.id.image_door_parse);
		assertEquals("系统应用不能改!", TestApp.latestToast());
		click(window(MainView.class), R.id.iv_door_search);
		OverlayMainView search = window(OverlayMainView.class);
		click(search, R.id.btnPauseCont);
		assertEquals("系统应用不能改", TestApp.latestToast());
		type(search, "5");
		// A search refused after its worker starts must still have its waiting view hidden, from
		// the main thread.
		waitingHiddenOnMainThread(search, R.id.digitkeypad_search);
		assertEquals("系统应用不能改", TestApp.latestToast());
		click(search, R.id.btn_Fuzzy);
		waitingHiddenOnMainThread(search, R.id.btn_mohu);
		assertEquals("系统应用不能改", TestApp.latestToast());
	}

	/**
	 * Taps a search button whose worker ends at once. The worker leaves the waiting view to the
	 * main thread (a view changed on another thread ends the app on a device), which hides it.
	 */
	private static void waitingHiddenOnMainThread(View panel, int button) throws Exception {
		// Clears older toasts so the caller's latestToast check sees only this tap's toast.
		ShadowToast.reset();
		panel.findViewById(button).performClick();
		// The main looper is not run during the sleep, so a still-visible waiting view proves the
		// worker did not hide it from its own thread.
		Thread.sleep(500);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.watingview).getVisibility());
		// Running queued main-thread work is what hides it.
		TestApp.idle();
		assertEquals(View.GONE, panel.findViewById(R.id.watingview).getVisibility());
	}

	@Test
	public void j03_doorOpensEachPanelAndMinimizes() throws Exception {
		int[] buttons = { R.id.iv_door_search, R.id.iv_door_setting, R.id.iv_door_speed,
				R.id.iv_door_ramtools, R.id.iv_door_tutors };
		Class<?>[] panels = { OverlayMainView.class, SettingView.class, SpeedFloatView.class,
				RAMToolsView.class, ModifyTutorialsView.class };
		// For each door button, the door closes and its panel opens; the panel is then removed
		// directly and the door is shown again so the next button can be tapped.
		for (int i = 0; i < buttons.length; i++) {
			click(window(MainView.class), buttons[i]);
			assertNull(window(MainView.class));
			View panel = window(panels[i].asSubclass(View.class));
			assertNotNull(panels[i].getSimpleName(), panel);
			TestApp.windowManager().returnWindow().removeView(panel);
			TestApp.windowManager().showDoor();
		}
		// Minimizing swaps the door for the icon, and the engine is then expected to log a start
		// line with the game's pid.
		click(window(MainView.class), R.id.btn_speed_Min);
		assertNull(window(MainView.class));
		assertNotNull(window(OverlayView.class));
		waitFor(() -> engineLog().contains("start " + TestApp.game.pid()));
	}

	@Test
	public void j04_iconMovesOnDragAndBringsBackPanelOnTap() throws Exception {
		click(window(MainView.class), R.id.btn_speed_Min);
		OverlayView icon = window(OverlayView.class);
		// A drag of (100,150) from a window at (0,0) passes the slop, moves the window by that
		// offset and is not a tap, so the icon stays.
		touch(icon, MotionEvent.ACTION_DOWN, 0, 0);
		touch(icon, MotionEvent.ACTION_MOVE, 100, 150);
		touch(icon, MotionEvent.ACTION_UP, 100, 150);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
		assertEquals(100, lp.x);
		assertEquals(150, lp.y);
		assertNotNull(window(OverlayView.class));
		// A down and an up at the same point make a tap: the icon goes, the door returns, and with
		// isStop on by default the game process is stopped, which shows as state T.
		touch(icon, MotionEvent.ACTION_DOWN, 100, 150);
		touch(icon, MotionEvent.ACTION_UP, 100, 150);
		assertNull(window(OverlayView.class));
		assertNotNull(window(MainView.class));
		waitFor(() -> TestApp.gameState() == 'T');
	}

	private static void touch(View v, int action, float x, float y) {
		// With no offset applied, the raw coordinates equal x and y, which is what OverlayView
		// reads.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Runs queued main-thread work so that window and layout updates are visible to the next
		// assertion.
		TestApp.idle();
	}

	@Test
	public void j05_pauseButtonsStopAndContinueTheGame() throws Exception {
		// Each pause button toggles: the first tap stops the game process (state T) and the second
		// lets it run again.
		click(window(MainView.class), R.id.image_door_parse);
		waitFor(() -> TestApp.gameState() == 'T');
		click(window(MainView.class), R.id.image_door_parse);
		waitFor(() -> TestApp.gameState() != 'T');
		click(window(MainView.class), R.id.iv_door_speed);
		click(window(SpeedFloatView.class), R.id.btn_speed_PauseCont);
		waitFor(() -> TestApp.gameState() == 'T');
		click(window(SpeedFloatView.class), R.id.btn_speed_PauseCont);
		waitFor(() -> TestApp.gameState() != 'T');
	}

	@Test
	public void j06_firstSearchShowsCountAndResults() throws Exception {
		SeachResultView result = searchGold();
		// The engine's log line for a first search carries the game pid and the typed value.
		assertTrue(engineLog(), engineLog().contains("y " + TestApp.game.pid() + " cg 12345"));
		// Rows read address:value, so a hit ends in the searched value.
		assertTrue(text(row(result, R.id.list, 0), R.id.item_content).endsWith(":12345"));
	}
	@Test
	public void j07_jointSearchOpensResults() throws Exception {
		click(window(MainView.class), R.id.iv_door_search);
		OverlayMainView search = window(OverlayMainView.class);
		click(search, R.id.btn_Union);
		// A single value with no separator is refused for joint search.
		type(search, "12345");
		click(search, R.id.digitkeypad_search);
		assertEquals("请输入正确格式!", TestApp.latestToast());
		// a decimal in the list ends the search
		type(search, ";7.");
		waitingHiddenOnMainThread(search, R.id.digitkeypad_search);
		// Three deletes remove ";7." and leave 12345.
		for (int i = 0; i < 3; i++) {
			click(search, R.id.digitkeypad_del);
		}
		// Three values pass, and the engine gets the count 3 followed by the values in typed
		// order.
		type(search, ";100;7");
		click(search, R.id.digitkeypad_search);
		waitFor(() -> window(SeachResultView.class) != null);
		assertTrue(engineLog().contains("y " + TestApp.game.pid() + " lh 3 12345 100 7"));
		assertTrue(text(row(window(SeachResultView.class), R.id.list, 2), R.id.item_content).contains(":"));
	}

	@Test
	public void j08_fuzzySearchCountsAndLeadsToChangeSearches() throws Exception {
		click(window(MainView.class), R.id.iv_door_search);
		OverlayMainView search = window(OverlayMainView.class);
		click(search, R.id.btn_Fuzzy);
		click(search, R.id.btn_mohu);
		// A fuzzy first search takes no value; the game's memory is expected to give more than 50
		// hits.
		waitFor(() -> search.findViewById(R.id.first_seach).getVisibility() == View.VISIBLE);
		assertTrue(Integer.parseInt(text(search, R.id.seach_num)) > 50);
		click(search, R.id.search_again);
		OverlaySecondSeachView second = window(OverlaySecondSeachView.class);
		click(second, R.id.btn_Fuzzychange);
		// The game's hp is changed before the fuzzy change search, so the engine has a difference
		// to find.
		game("hp 150");
		click(second, R.id.mh_max);
		waitFor(() -> engineLog().contains("n mhbd"));
	}

	@Test
	public void j09_narrowingShowsTheNewList() throws Exception {
		SeachResultView first = searchGold();
		click(first, R.id.seach_again);
		OverlaySecondSeachView second = window(OverlaySecondSeachView.class);
		// Gold moves to 12400 in the game before narrowing, so the old hit must be found again
		// under the new value.
		game("gold 12400");
		type(second, "12400");
		click(second, R.id.digitkeypad_search);
		waitFor(() -> window(SeachResultView.class) != null);
		assertTrue(engineLog(), engineLog().contains("n jq 12400"));
		assertTrue(text(row(window(SeachResultView.class), R.id.list, 0), R.id.item_content).endsWith(":12400"));
		click(window(SeachResultView.class), R.id.seach_again);
		// Each range field is touched before typing so that the typed digits land in it; the
		// engine then gets 12300 and 12500 as the bounds.
		click(second, R.id.btn_Range);
		touch(second.findViewById(R.id.et_InfinitelySmall), MotionEvent.ACTION_DOWN, 0, 0);
		type(second, "12300");
		touch(second.findViewById(R.id.et_InfinitelyBig), MotionEvent.ACTION_DOWN, 0, 0);
		type(second, "12500");
		click(second, R.id.search_again);
		waitFor(() -> window(SeachResultView.class) != null);
		assertTrue(engineLog().contains("n mhfw 12300 12500"));
	}

	@Test
	public void j10_resultWindowModifiesLocksSavesAndCopies() throws Exception {
		SeachResultView result = searchGold();
		type(result, "999");
		click(result, R.id.digitkeypad_modity);
		// Modify writes 999 to the hits, and the game's gold turns 999.
		waitFor(() -> game("").get("gold").equals("999"));
		// every hit is locked: the game's memory may hold a stray copy of the value besides gold
		ListView list = (ListView) result.findViewById(R.id.list);
		String locked = "";
		// Locks every row in list order while building the expected engine line: the value, the
		// count of locked rows, then each address.
		for (int i = 0; i < list.getCount(); i++) {
			View hit = row(result, R.id.list, i);
			locked += " " + text(hit, R.id.item_content).split(":")[0];
			click(hit, R.id.islock);
		}
		click(result, R.id.digitkeypad_modity);
		String sent = "sd 999 " + list.getCount() + locked;
		waitFor(() -> engineLog().contains(sent));
		// Resetting gold to 5 in the game tests the lock: the engine writes 999 back.
		game("gold 5");
		waitFor(() -> game("").get("gold").equals("999"));
		View row = row(result, R.id.list, 0);
		String address = text(row, R.id.item_content).split(":")[0];
		// Unlocking row 0 sends nsd with its address.
		click(row, R.id.islock);
		waitFor(() -> engineLog().contains("nsd " + address));
		// Save puts the address into the store, where it is read back as the first address row.
		click(result, R.id.btn_Save);
		assertEquals(address, AddressDao.getInstance(TestApp.app()).getAllResultData().get(0).getContent());
		click(row, R.id.tv_copyAddress);
		ClipboardManager cm = (ClipboardManager) TestApp.app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(address, cm.getPrimaryClip().getItemAt(0).getText().toString());
		// Delete empties the list here.
		click(result, R.id.btn_Delete);
		assertEquals(0, ((ListView) result.findViewById(R.id.list)).getAdapter().getCount());
		click(result, R.id.btnMin_min);
		assertNotNull(window(OverlayView.class));
	}

	@Test
	public void j11_nearbyMemoryListsSavesAndChangesOneAddress() throws Exception {
		SeachResultView result = searchGold();
		LookAroundView look = null;
		// Tries hits in turn: look opens the nearby memory of a hit and sends c with its address.
		// If row 11 does not read 100, the game's hp, back returns to the result window and the
		// next hit is tried.
		for (int i = 0; look == null; i++) {
			// a stray copy of the value may come first: look until the game's block shows
			click(row(result, R.id.list, i), R.id.top);
			String address = text(row(result, R.id.list, i), R.id.item_content).split(":")[0];
			click(row(result, R.id.list, i), R.id.look);
			waitFor(() -> window(LookAroundView.class) != null);
			assertTrue(engineLog().contains("c " + address));
			look = window(LookAroundView.class);
			if (!text(row(look, R.id.list, 11), R.id.tv_look_value).endsWith(":100")) {
				click(look, R.id.back);
				result = window(SeachResultView.class);
				look = null;
			}
		}
		// Showing the look view again while it is up must not add a second copy.
		TestApp.windowManager().showLook();
		assertEquals(1, count(LookAroundView.class));
		look = window(LookAroundView.class);
		// Row 10 is the looked-up address itself, drawn red; row 11 lies 4 past it, so its offset
		// reads -4.
		View self = row(look, R.id.list, 10);
		assertEquals(Color.RED, ((TextView) self.findViewById(R.id.tv_look_value)).getCurrentTextColor());
		View hp = row(look, R.id.list, 11);
		assertEquals("-4", text(hp, R.id.pianyi));
		assertTrue(text(hp, R.id.tv_look_value).endsWith(":100"));
		click(hp, R.id.btnadd);
		// btnadd saves that row, giving one address row in the store.
		assertEquals(1, AddressDao.getInstance(TestApp.app()).getAllResultData().size());
		click(hp, R.id.btnchange);
		// Showing the modify window again while it is up keeps a single copy.
		TestApp.windowManager().showModifyAddressView();
		assertEquals(1, count(ModifyAddressView.class));
		ModifyAddressView modify = window(ModifyAddressView.class);
		type(modify, "321");
		click(modify, R.id.btn_submit);
		// Writing 321 changes only hp, gold keeps 12345, the modify window closes and the look
		// view stays.
		waitFor(() -> game("").get("hp").equals("321"));
		assertEquals("12345", game("").get("gold"));
		assertEquals(0, count(ModifyAddressView.class));
		assertEquals(1, count(LookAroundView.class));
	}

	@Test
	public void j12_ramToolsCalculateSaveAndPick() throws Exception {
		click(window(MainView.class), R.id.iv_door_ramtools);
		RAMToolsView ram = window(RAMToolsView.class);
		click(ram, R.id.iv_address1_more);
		// With nothing saved, opening the picker is refused with a toast.
		assertEquals("无存储地址!", TestApp.latestToast());
		click(ram, R.id.ramtootls_pyjs);
		((TextView) ram.findViewById(R.id.et_address1)).setText("1a00");
		((TextView) ram.findViewById(R.id.et_address2)).setText("1000");
		// Hex difference: 1a00 - 1000 = a00, which the next button saves as an offset row.
		click(ram, R.id.btn_jspy);
		assertEquals("a00", text(ram, R.id.et_tianjia));
		click(ram, R.id.btn_jspytj);
		AddressDao dao = AddressDao.getInstance(TestApp.app());
		assertEquals("a00", dao.getResultDataOffset().get(0).getContent());
		// An address row saved straight into the store gives the pickers something to list.
		ResultData saved = new ResultData();
		saved.setContent("2a00");
		saved.setValue("7");
		dao.saveResultData(saved);
		click(ram, R.id.ramtootls_dzjs);
		// a second tap while the picker shows replaces it
		click(ram, R.id.iv_dzjs_address1);
		click(ram, R.id.iv_dzjs_address1);
		// The first picker lists addresses and gives 2a00; the second lists offsets and gives a00;
		// 2a00 - a00 = 2000.
		pick(ram, 0);
		click(ram, R.id.iv_dzjs_address2);
		pick(ram, 0);
		click(ram, R.id.btn_jspy_dzjs);
		assertEquals("2000", text(ram, R.id.et_tianjia_dzjs));
		click(ram, R.id.ramtootls_tjdz);
		click(ram, R.id.iv_tjdz_address1);
		pick(ram, 0);
		click(ram, R.id.btn_jspytj_tjdz);
		// Picking 2a00 and saving adds it as the second offset row, after a00.
		assertEquals("2a00", dao.getResultDataOffset().get(1).getContent());
		// After dismiss and setNull, showRAMToolsView yields a panel whose saved list has the one
		// address row at position 0, and that row's delete empties the address store.
		TestApp.windowManager().dismissRAMToolsView();
		TestApp.windowManager().setNull();
		TestApp.windowManager().showRAMToolsView();
		click(row(window(RAMToolsView.class), R.id.listview_insertdata, 0), R.id.tv_dataname_del);
		assertTrue(dao.getAllResultData().isEmpty());
	}

	/** Taps a row of the saved-address picker, which closes it. */
	private static void pick(View ram, int position) throws Exception {
		PullDialogView picker = window(PullDialogView.class);
		ListView list = (ListView) picker.findViewById(R.id.lv_pull_address);
		// performItemClick runs the picker's listener as a tap would; idle lets the dismissal take
		// effect before the assertion.
		list.performItemClick(row(picker, R.id.lv_pull_address, position), position, position);
		TestApp.idle();
		assertNull(window(PullDialogView.class));
	}

	@Test
	public void j13_speedPanelDoublesHalvesResetsAndPauses() throws Exception {
		click(window(MainView.class), R.id.iv_door_speed);
		SpeedFloatView speed = window(SpeedFloatView.class);
		String cmd = "speed " + TestApp.game.pid() + " ";
		// Ahead doubles and back halves: 1.0 to 2.0, then 1.0, then 0.5; each change sends speed,
		// the pid and the value.
		click(speed, R.id.ib_speed_goahead);
		assertEquals("2.0", text(speed, R.id.ib_speed_value));
		waitFor(() -> engineLog().contains(cmd + "2.0"));
		click(speed, R.id.ib_speed_goback);
		click(speed, R.id.ib_speed_goback);
		assertEquals("0.5", text(speed, R.id.ib_speed_value));
		waitFor(() -> engineLog().contains(cmd + "0.5"));
		click(speed, R.id.ib_speed_pause);
		assertEquals("已暂停", TestApp.latestToast());
		click(speed, R.id.ib_speed_pause);
		assertEquals("已恢复", TestApp.latestToast());
		click(speed, R.id.ib_speed_restart);
		assertEquals("1.0", text(speed, R.id.ib_speed_value));
		// Restart returns to 1.0, and that is the engine's last line.
		assertTrue(engineLog().endsWith(cmd + "1.0\n"));
	}

	@Test
	public void j14_settingsSaveChoicesTransparencyAndCheckUpdate() throws Exception {
		click(window(MainView.class), R.id.iv_door_setting);
		SettingView setting = window(SettingView.class);
		assertEquals("版本：1.0", text(setting, R.id.tv_checkupdate_value));
		click(setting, R.id.check_autostop);
		// Unchecking autostop stores isStop false, which turns off pausing when the icon is
		// tapped.
		assertFalse(FloatViewManager.preferences.getBoolean("isStop", true));
		click(setting, R.id.check_Antiflashback);
		waitFor(() -> engineLog().contains("nfst"));
		click(setting, R.id.ll_Transparency);
		SettingDialogView alph = window(SettingDialogView.class);
		((SeekBar) alph.findViewById(R.id.seekBar_progress)).setProgress(60);
		click(alph, R.id.btn_setting_alph_submit);
		// Submitting stores 60 under alphApp, and the setting panel then shows 60.
		assertEquals(60, FloatViewManager.preferences.getInt("alphApp", 1));
		setting = window(SettingView.class);
		assertEquals("60", text(setting, R.id.tv_Transparency_value));
		assertFalse(((CheckBox) setting.findViewById(R.id.check_Antiflashback)).isChecked());
		click(setting, R.id.ll_checkupdate);
		assertTrue(ShadowToast.showedToast(TestApp.app().getString(R.string.UMCheck_checking)));
		assertEquals(TestApp.app().getString(R.string.UMCheck_timeout), TestApp.latestToast());
		// The update check's answer follows the umeng.update.version property: unset it times out,
		// 1 matches version 1.0 so no update is found, and 2 finds one and opens a dialog.
		System.setProperty("umeng.update.version", "1");
		click(setting, R.id.ll_checkupdate);
		assertEquals(TestApp.app().getString(R.string.UMCheck_noupdate), TestApp.latestToast());
		System.setProperty("umeng.update.version", "2");
		click(setting, R.id.ll_checkupdate);
		// Cleared before the assertion so that a failure cannot leave the property set for later
		// tests.
		System.clearProperty("umeng.update.version");
		assertEquals(TestApp.app().getString(R.string.UMCheck_foundupdate), TestApp.latestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		TestApp.windowManager().showSettingView();
		click(window(SettingView.class), R.id.btn_setting_back);
		assertNotNull(window(MainView.class));
	}

	@Test
	public void j15_tutorialsShowAndReturn() throws Exception {
		click(window(MainView.class), R.id.iv_door_tutors);
		ModifyTutorialsView tutor = window(ModifyTutorialsView.class);
		assertFalse(text(tutor, R.id.tv_tutorials).isEmpty());
		click(tutor, R.id.btn_tutorials_back);
		assertNull(window(ModifyTutorialsView.class));
		assertNotNull(window(MainView.class));
	}

	@Test
	public void j16_destroyedServiceRemovesPanelsQuitsEngineAndRestarts() throws Exception {
		// Clears recorded service starts so that only a start requested by destroy is seen.
		shadowOf(TestApp.app()).clearStartedServices();
		TestApp.service.destroy();
		assertNull(window(MainView.class));
		waitFor(() -> engineLog().contains("q"));
		assertEquals(GameToysService.class.getName(),
				shadowOf(TestApp.app()).getNextStartedService().getComponent().getClassName());
		// After a fresh start with isOver set false, destroy removes every window, including the
		// RAM tools panel, and requests no restart.
		TestApp.start();
		GameToysService.service.isOver = false;
		shadowOf(TestApp.app()).clearStartedServices();
		click(window(MainView.class), R.id.iv_door_ramtools);
		TestApp.service.destroy();
		assertTrue(TestApp.windows().toString(), TestApp.windows().isEmpty());
		assertNull(shadowOf(TestApp.app()).getNextStartedService());
	}
}
