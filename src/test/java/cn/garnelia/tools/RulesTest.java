/*
 * Checks the rules behind the panels, mostly on views built directly with the app context instead
 * of through the door, plus the store, the root shell, the DAO and the service's user-app test.
 * setUp only resets statics, so a test that needs the running service calls TestApp.start()
 * itself. tearDown stops whatever was started.
 */
package cn.garnelia.tools;

import static cn.garnelia.tools.TestApp.app;
import static cn.garnelia.tools.TestApp.click;
import static cn.garnelia.tools.TestApp.engineLog;
import static cn.garnelia.tools.TestApp.game;
import static cn.garnelia.tools.TestApp.latestToast;
import static cn.garnelia.tools.TestApp.text;
import static cn.garnelia.tools.TestApp.type;
import static cn.garnelia.tools.TestApp.waitFor;
import static cn.garnelia.tools.TestApp.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garnelia.tools.adapter.LookAroundAdapter;
import cn.garnelia.tools.adapter.ResultAdapter;
import cn.garnelia.tools.data.AddressDao;
import cn.garnelia.tools.data.DBHelper;
import cn.garnelia.tools.data.ResultData;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.service.RootShell;
import cn.garnelia.tools.view.MainView;
import cn.garnelia.tools.view.OverlayMainView;
import cn.garnelia.tools.view.OverlaySecondSeachView;
import cn.garnelia.tools.view.RAMToolsView;
import cn.garnelia.tools.view.SeachResultView;
import cn.garnelia.tools.view.SettingDialogView;
import cn.garnelia.tools.view.SpeedFloatView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on: input checks, keypad, bounds, lists and the store. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() throws Exception {
		TestApp.resetStatics();
	}

	@After
	public void tearDown() {
		TestApp.stop();
	}

	/** Clicks the control and returns the toast it shows, null when none. */
	private static String toast(View root, int id) {
		// Reset first so that a toast from an earlier step is not returned as this click's toast.
		ShadowToast.reset();
		click(root, id);
		return latestToast();
	}

	private static void set(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	/** Types the value on the result window's keypad, taps modify and returns the toast. */
	private static String modify(View res, String value) {
		// Deletes until the field is empty, so each value is typed over nothing.
		while (text(res, R.id.et_updateValue).length() > 0) {
			click(res, R.id.digitkeypad_del);
		}
		type(res, value);
		return toast(res, R.id.digitkeypad_modity);
	}

	/** Waits until the engine has taken that command line. */
	private static void sent(String line) throws Exception {
		// Wrapping in newlines matches whole lines only, so "sd 1" does not match inside "nsd 1".
		waitFor(() -> ("\n" + engineLog()).contains("\n" + line + "\n"));
	}

	private static ResultData row(String content, String value, int type, boolean checked) {
		ResultData d = new ResultData();
		d.setContent(content);
		d.setValue(value);
		d.setType(type);
		d.setIscheck(checked);
		return d;
	}

	@Test
	public void numberChecks() {
		// Integer check: a leading minus passes; a plus sign or a decimal point fails.
		for (String s : new String[] { "-12", "+12", "1.0" }) {
			boolean want = s.equals("-12");
			assertEquals(s, want, OverlayMainView.isIntegerNumber(s));
			assertEquals(s, want, SeachResultView.isIntegerNumber(s));
		}
		// Float check needs a point and a digit: .5, -3.25 and 7. pass, while a lone point and a
		// plain integer fail.
		for (String s : new String[] { ".5", "-3.25", "7.", ".", "3" }) {
			boolean want = !s.equals(".") && !s.equals("3");
			assertEquals(s, want, OverlayMainView.isFloatPointNumber(s));
			assertEquals(s, want, SeachResultView.isFloatPointNumber(s));
		}
	}

	@Test
	public void symbolKeyCycles() {
		OverlayMainView panel = new OverlayMainView(app());
		type(panel, "12");
		OverlaySecondSeachView second = new OverlaySecondSeachView(app());
		type(second, "12");
		// One key cycles the last symbol through ; , . - and back to ;, replacing it rather than
		// appending, so 12; becomes 12, on the next tap.
		for (String want : new String[] { "12;", "12,", "12.", "12-", "12;" }) {
			click(panel, R.id.digitkeypad_dou);
			assertEquals(want, text(panel, R.id.txtSearchValue));
			click(second, R.id.digitkeypad_dou);
			assertEquals(want, text(second, R.id.edit_second));
		}
	}

	@Test
	public void firstAndJointSearchInputChecks() {
		OverlayMainView panel = new OverlayMainView(app());
		assertEquals("请输入要搜索的数值!", toast(panel, R.id.digitkeypad_search));
		type(panel, "12.");
		assertEquals("请输入正确格式!", toast(panel, R.id.digitkeypad_search));
		panel = new OverlayMainView(app());
		// Joint search refuses a single value and a list that ends in a separator: 5, 5; and
		// 5;4127; all fail.
		click(panel, R.id.btn_Union);
		type(panel, "5");
		assertEquals("请输入正确格式!", toast(panel, R.id.digitkeypad_search));
		type(panel, ";");
		assertEquals("5;", text(panel, R.id.txtSearchValue));
		assertEquals("请输入正确格式!", toast(panel, R.id.digitkeypad_search));
		type(panel, "4127;");
		assertEquals("5;4127;", text(panel, R.id.txtSearchValue));
		assertEquals("请输入正确格式!", toast(panel, R.id.digitkeypad_search));
	}

	@Test
	public void rangeChecks() {
		OverlaySecondSeachView panel = new OverlaySecondSeachView(app());
		click(panel, R.id.btn_Range);
		// An empty low bound, a non-integer bound, equal bounds and a low bound above the high one
		// each give their own toast.
		String[][] cases = { { "", "5", "请输入范围变化数值!" }, { "1.5", "9", "输入数值格式有误" },
				{ "5", "5", "数值范围有误，请检查" }, { "9", "5", "数值范围有误，请检查" } };
		for (String[] c : cases) {
			set(panel, R.id.et_InfinitelySmall, c[0]);
			set(panel, R.id.et_InfinitelyBig, c[1]);
			assertEquals(c[0] + ".." + c[1], c[2], toast(panel, R.id.search_again));
		}
	}

	@Test
	public void resultWindowModifies() throws Exception {
		TestApp.start();
		click(window(MainView.class), R.id.iv_door_search);
		OverlayMainView panel = window(OverlayMainView.class);
		click(panel, R.id.btn_Union);
		type(panel, "12345;100;7");
		click(panel, R.id.digitkeypad_search);
		waitFor(() -> window(SeachResultView.class) != null);
		SeachResultView res = window(SeachResultView.class);
		ListView list = res.findViewById(R.id.list);
		List<ResultData> rows = ((ResultAdapter) list.getAdapter()).listData;
		// Every row is laid out at once, so getChildAt(i) is row i.
		assertTrue(rows.size() >= 3 && list.getChildCount() == rows.size());
		String hp = rows.get(1).getContent(), checked = "";
		// Rows start checked; unchecking row 1 leaves all the others in the expected px line.
		click(list.getChildAt(1), R.id.item_check);
		for (ResultData d : rows) {
			checked += d == rows.get(1) ? "" : " " + d.getContent();
		}
		assertEquals("修改成功!", modify(res, "600"));
		// px line: the value, the count of checked rows, then their addresses in list order.
		sent("px 600 " + (rows.size() - 1) + checked);
		waitFor(() -> game("").get("gold").equals("600"));
		assertEquals("请输入正确格式!", modify(res, "6.0.0"));
		// Select-all after a partial selection checks every row, and modify then sends the short p
		// line with no address list.
		click(res, R.id.btn_SelectAll);
		assertEquals("修改成功!", modify(res, "500"));
		sent("p 500");
		waitFor(() -> game("").values().stream().filter("500"::equals).count() == 3);
		// Locking row 1 sends sd with the count 1 and that row's address only.
		click(list.getChildAt(1), R.id.islock);
		assertEquals("修改成功!", modify(res, "700"));
		sent("sd 700 1 " + hp);
		// A second select-all clears every row, so modify asks for a selection; a third checks
		// them all again, and an empty value is refused.
		click(res, R.id.btn_SelectAll);
		assertEquals("请选择要修改的值!", modify(res, "800"));
		click(res, R.id.btn_SelectAll);
		assertEquals("请输入要修改的值!", modify(res, ""));
	}

	@Test
	public void resultAdapterSelectsAndDeletes() {
		List<ResultData> list = new ArrayList<>();
		for (String c : new String[] { "a", "b", "c" }) {
			list.add(row(c, "1", 0, c.equals("b")));
		}
		ResultAdapter adapter = new ResultAdapter(app(), list);
		// Select-all sets the flag to 1 and checks every row; clear-all sets it to 0 and unchecks
		// them.
		adapter.isChoseAll();
		assertEquals(1, adapter.mChoseFlag);
		assertTrue(list.stream().allMatch(ResultData::isIscheck));
		adapter.noChoseAll();
		assertEquals(0, adapter.mChoseFlag);
		assertTrue(list.stream().noneMatch(ResultData::isIscheck));
		list.get(0).setIscheck(true);
		list.get(2).setIscheck(true);
		// deleteValue drops the checked rows a and c and keeps b.
		adapter.deleteValue();
		assertEquals(1, list.size());
		assertEquals("b", list.get(0).getContent());
	}

	@Test
	public void ramToolsHexDifference() {
		RAMToolsView tools = new RAMToolsView(app());
		// Signed hex difference address1 - address2: 1000 - 1a00 = -a00.
		String[][] cases = { { "1a00", "1000", "a00" }, { "1000", "1a00", "-a00" } };
		for (String[] c : cases) {
			set(tools, R.id.et_address1, c[0]);
			set(tools, R.id.et_address2, c[1]);
			click(tools, R.id.btn_jspy);
			assertEquals(c[2], text(tools, R.id.et_tianjia));
		}
		set(tools, R.id.et_address1_dzjs, "1000");
		set(tools, R.id.et_address2_dzjs, "1a00");
		click(tools, R.id.btn_jspy_dzjs);
		assertEquals("-a00", text(tools, R.id.et_tianjia_dzjs));
		set(tools, R.id.et_address1, "");
		assertEquals("请输入或选择地址1!", toast(tools, R.id.btn_jspy));
		set(tools, R.id.et_address1, "1000");
		set(tools, R.id.et_address2, "");
		assertEquals("请输入或选择地址2!", toast(tools, R.id.btn_jspy));
		set(tools, R.id.et_address1, "0x1a00");
		set(tools, R.id.et_address2, "1000");
		assertEquals("请输入正确格式!", toast(tools, R.id.btn_jspy));
		set(tools, R.id.et_address2_dzjs, "a 00");
		assertEquals("请输入正确格式!", toast(tools, R.id.btn_jspy_dzjs));
	}

	@Test
	public void rootShellReadsWholeOutput() throws Exception {
		RootShell shell = new RootShell();
		// more than a pipe holds, through su and through sh; then UTF-8 text
		List<Callable<String>> runs = Arrays.asList(() -> shell.execute("seq 1 20000"),
				() -> shell.norootexecute("seq 1 20000"),
				() -> shell.execute("printf '\\345\\256\\214\\346\\210\\220\\n'"));
		String[] want = { "19999\n20000\n", "19999\n20000\n", "完成\n" };
		for (int i = 0; i < want.length; i++) {
			// Each run has its own daemon thread and a 20 second cap, so a shell that blocks on a
			// full pipe fails the test instead of hanging it.
			FutureTask<String> run = new FutureTask<>(runs.get(i));
			Thread t = new Thread(run);
			t.setDaemon(true);
			t.start();
			String out = run.get(20, TimeUnit.SECONDS);
			// Only the tail is compared: a correct end shows that the output was read to the end.
			assertTrue(out.length() + " chars", out.endsWith(want[i]));
		}
	}

	@Test
	public void storeKeepsWritersOutWhileReadersHoldIt() throws Exception {
		DBHelper.init(app());
		DBHelper db = DBHelper.getInstance();
		// eight threads read at once, many times: the count of readers must come back to 0
		Runnable reads = () -> {
			for (int i = 0; i < 20000; i++) {
				db.closeDataBase(DBHelper.ReadDB, db.getDataBase(DBHelper.ReadDB));
			}
		};
		Thread[] readers = new Thread[8];
		for (int i = 0; i < readers.length; i++) {
			readers[i] = new Thread(reads);
		}
		for (Thread t : readers) {
			t.start();
		}
		for (Thread t : readers) {
			t.join();
		}
		// While one read handle is held, a writer must wait: after 300 ms it is still blocked, and
		// closing the read lets it in within 5 seconds.
		SQLiteDatabase read = db.getDataBase(DBHelper.ReadDB);
		FutureTask<SQLiteDatabase> write = new FutureTask<>(() -> db.getDataBase(DBHelper.WritDB));
		Thread w = new Thread(write);
		w.setDaemon(true);
		w.start();
		Thread.sleep(300);
		assertFalse("a writer got in beside a reader", write.isDone());
		db.closeDataBase(DBHelper.ReadDB, read);
		assertNotNull(write.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void addressDaoKeepsTypesApart() {
		AddressDao dao = AddressDao.getInstance(app());
		// Type 0 rows list as addresses and type 1 rows as offsets; deleting by id removes only
		// the address.
		dao.saveResultData(row("1000", "5", 0, false));
		dao.saveResultData(row("a00", "", 1, false));
		List<ResultData> addrs = dao.getAllResultData(), offsets = dao.getResultDataOffset();
		assertEquals(1, addrs.size());
		assertEquals("1000", addrs.get(0).getContent());
		assertEquals(1, offsets.size());
		assertEquals("a00", offsets.get(0).getContent());
		dao.deleteResultData(addrs.get(0).getId());
		assertTrue(dao.getAllResultData().isEmpty());
		assertEquals(1, dao.getResultDataOffset().size());
	}

	@Test
	public void speedBounds() {
		// iPid is set nonzero first, since 0 marks that no game is followed.
		GameToysService.iPid = 1;
		SpeedFloatView speed = new SpeedFloatView(app());
		String[][] cases = { { "64.0", "已经是最快了..." }, { "0.5", "已经是最慢了..." } };
		int[] keys = { R.id.ib_speed_goahead, R.id.ib_speed_goback };
		for (int i = 0; i < 2; i++) {
			set(speed, R.id.ib_speed_value, cases[i][0]);
			// At 64.0 ahead and at 0.5 back, the tap only toasts and the value stays.
			assertEquals(cases[i][1], toast(speed, keys[i]));
			assertEquals(cases[i][0], text(speed, R.id.ib_speed_value));
		}
	}

	@Test
	public void transparencyIgnoresZero() {
		SettingDialogView dialog = new SettingDialogView(app());
		SeekBar bar = dialog.findViewById(R.id.seekBar_progress);
		bar.setProgress(30);
		assertEquals("当前透明度:30", text(dialog, R.id.tv_description));
		// Progress 0 is ignored, so the text still reads 30.
		bar.setProgress(0);
		assertEquals("当前透明度:30", text(dialog, R.id.tv_description));
	}

	@Test
	public void lookAroundOffsetsAndRedRow() {
		List<ResultData> list = new ArrayList<>();
		list.add(row("992", "5", 0, false));
		list.add(row("1000", "6", 0, false));
		// With base 1000, row 992 shows offset 1000 - 992 = 8, and the base row is drawn red.
		LookAroundAdapter adapter = new LookAroundAdapter(app(), list, "1000");
		assertEquals("8", text(adapter.getView(0, null, null), R.id.pianyi));
		TextView red = adapter.getView(1, null, null).findViewById(R.id.tv_look_value);
		assertEquals(Color.RED, red.getCurrentTextColor());
	}

	@Test
	public void userAppCheck() {
		int[] flags = { 0, ApplicationInfo.FLAG_SYSTEM, ApplicationInfo.FLAG_UPDATED_SYSTEM_APP };
		for (int i = 0; i < flags.length; i++) {
			PackageInfo info = new PackageInfo();
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.flags = flags[i];
			// Only flags 0 counts as a user app; the system flag and the updated-system flag both
			// exclude it.
			assertEquals("flags " + flags[i], i == 0, GameToysService.isUserApp(info));
		}
	}
}
