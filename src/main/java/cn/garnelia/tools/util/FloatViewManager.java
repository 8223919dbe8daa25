/*
 * A singleton that builds floating overlay panels and their WindowManager layout params, and adds
 * them to or removes them from the screen. getInstance must run first: it stores the Context, the
 * WindowManager, a SharedPreferences file and an alpha value in static fields that every other
 * method reads. Each getter creates its view and params on demand, and some build a new view on
 * every call. Each show method runs its getter and adds the view only if it is not attached; most
 * also record the view and its params so floatShowFrist can re-add the last one later. The dismiss
 * methods remove single views, dismissallview removes them all, and setNull drops references so
 * the next getters build again.
 */
package cn.garnelia.tools.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.garnelia.tools.R;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.view.LookAroundView;
import cn.garnelia.tools.view.MainView;
import cn.garnelia.tools.view.ModifyAddressView;
import cn.garnelia.tools.view.ModifyTutorialsView;
import cn.garnelia.tools.view.OverlayMainView;
import cn.garnelia.tools.view.OverlaySecondSeachView;
import cn.garnelia.tools.view.OverlayView;
import cn.garnelia.tools.view.PullDialogView;
import cn.garnelia.tools.view.RAMToolsView;
import cn.garnelia.tools.view.SeachResultView;
import cn.garnelia.tools.view.SettingDialogView;
import cn.garnelia.tools.view.SettingView;
import cn.garnelia.tools.view.SpeedFloatView;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is never called from outside, so getInstance hands out the only instance. Views
 * are instance fields, while most layout params are public static and can be read or changed from
 * other classes without the instance.
 */
public class FloatViewManager {

	private static FloatViewManager manager;
	/**
	 * This is set only on the first getInstance call. Context arguments passed on later calls are
	 * ignored.
	 */
	private static Context context;

	private static WindowManager winManager;
	private OverlayView floatView;
	private SpeedFloatView speedview;
	private MainView mainview;
	private LookAroundView lookaround;
	private OverlayMainView floatDialogView;
	private OverlaySecondSeachView secondseach;
	private SettingView settingView;
	private RAMToolsView ramtoolsView;
	private SettingDialogView settingAlphView;
	private SeachResultView resultview;
	private PullDialogView pullDialogview;
	private ModifyAddressView modifyAddressView;
	private ModifyTutorialsView moditytutorView;
	/**
	 * These are the params of the draggable-origin icon from getFloatView. Unlike the centered
	 * panels, they use top-left gravity with x/y offsets.
	 */
	public static WindowManager.LayoutParams params;
	public static WindowManager.LayoutParams paramsram;
	public static WindowManager.LayoutParams paramsseach;
	public static WindowManager.LayoutParams paramsresult;
	public static WindowManager.LayoutParams paramssetting;
	public static WindowManager.LayoutParams paramslook;
	public static WindowManager.LayoutParams paramsdoor;
	public static WindowManager.LayoutParams paramsspeed;
	public static WindowManager.LayoutParams paramsalph;
	public static WindowManager.LayoutParams paramspulldialog;
	public static WindowManager.LayoutParams paramsmodifyadd;
	public static WindowManager.LayoutParams paramstutorialsdetail;
	public static WindowManager.LayoutParams paramsmodifytutorial;
	/**
	 * This field is private, unlike the other params, and is exposed only through getMainparams.
	 */
	private WindowManager.LayoutParams paramsmain;
	/**
	 * This holds the params of the view most recently recorded by a show method. floatShowFrist
	 * pairs it with list.get(0).
	 */
	private static WindowManager.LayoutParams mParams;

	/**
	 * This is read once, in getInstance. The getters read the preference again each time they
	 * build params rather than using this cached copy.
	 */
	public static int alpha;
	public static SharedPreferences preferences;

	/**
	 * The show methods insert at index 0 each time they run, even when the view was already
	 * attached, so one view can appear more than once. Only index 0 is ever read.
	 */
	private final List<View> list = new ArrayList<View>();

	/**
	 * The method is synchronized, so two threads making the first call cannot create two managers
	 * or overwrite the static state halfway.
	 */
	public static synchronized FloatViewManager getInstance(Context context) {
		if (manager == null) {
			FloatViewManager.context = context;
			winManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			preferences = context.getSharedPreferences("gamedogtools",
					Context.MODE_PRIVATE);
			// If "alphApp" was never stored, the default 1 is used.
			alpha = preferences.getInt("alphApp", 1);
			manager = new FloatViewManager();
		}
		return manager;
	}

	/**
	 * 正在运行时 显示悬浮快捷开关
	 */
	public SpeedFloatView getspeed() {

		// Built once and reused, so text or state set on it survives hide/show cycles until
		// setNull clears the field.
		if (speedview == null) {
			speedview = new SpeedFloatView(context);
		}
		if (paramsspeed == null) {
			paramsspeed = new WindowManager.LayoutParams();
			// TYPE_PHONE is a system overlay window type, so addView needs the overlay
			// (SYSTEM_ALERT_WINDOW) permission granted.
			paramsspeed.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsspeed.format = PixelFormat.RGBA_8888;
			// FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it.
			// Because FLAG_NOT_FOCUSABLE is absent, the panel can still take focus and keyboard
			// input.
			paramsspeed.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsspeed.gravity = Gravity.CENTER;
			paramsspeed.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsspeed.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The stored int is widened into the float opacity field. With the default 1 the
			// window is fully opaque, and a stored 0 gives 0.0, fully transparent. The value is
			// fixed when params are first built, so a changed preference only takes effect after
			// setNull clears them.
			paramsspeed.alpha = preferences.getInt("alphApp", 1);
		}
		return speedview;
	}

	/**
	 * 获取正在运行时大门界面
	 * 
	 * @return
	 */
	public MainView getDoorView() {
		if (mainview == null) {
			mainview = new MainView(context);
		}
		// The same lazy pattern as getspeed: the params are built once and then reused on every
		// show.
		if (paramsdoor == null) {
			paramsdoor = new WindowManager.LayoutParams();
			paramsdoor.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsdoor.format = PixelFormat.RGBA_8888;
			paramsdoor.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsdoor.gravity = Gravity.CENTER;
			paramsdoor.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsdoor.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsdoor.alpha = preferences.getInt("alphApp", 1);
		}
		return mainview;
	}

	/**
	 * 获取正在运行模式的悬浮炸弹
	 * 
	 * @return
	 */
	public OverlayView getFloatView() {
		if (floatView == null) {
			floatView = new OverlayView(context);
		}
		// The icon image is set only inside this branch. It is applied again whenever params is
		// rebuilt, including after setNull, which clears params but keeps floatView.
		if (params == null) {
			params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			// No alpha is set here, so the icon keeps the LayoutParams default opacity.
			// FLAG_NOT_FOCUSABLE keeps it from taking key focus, and FLAG_WATCH_OUTSIDE_TOUCH
			// delivers an outside-touch event when the user taps elsewhere.
			params.format = PixelFormat.RGBA_8888;
			// 设置焦点点击
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			params.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
			// 以屏幕左上角为原点，设置x、y初始值
			params.x = 0;
			// With LEFT|TOP gravity, (0, 0) places the icon's top-left corner at the screen's
			// top-left corner.
			params.y = 0;
			// 设置悬浮窗口长宽数据
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// 加载自定义图标
			floatView.setImageResource(R.drawable.float_icon);
		}
		return floatView;
	}

	/**
	 * 新的选择应用悬浮弹出选择列表界面
	 * 
	 * @return
	 */
	public OverlayMainView getFloatMainView() {
		if (floatDialogView == null) {
			floatDialogView = new OverlayMainView(context);
		}
		// paramsmain is private and non-static, so it is reached from outside only through
		// getMainparams.
		if (paramsmain == null) {
			paramsmain = new WindowManager.LayoutParams();
			paramsmain.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsmain.format = PixelFormat.RGBA_8888;
			paramsmain.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsmain.gravity = Gravity.CENTER;
			paramsmain.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsmain.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsmain.alpha = preferences.getInt("alphApp", 1);
		}
		return floatDialogView;
	}

	/**
	 * 获取二次搜索界面
	 * 
	 * @return
	 */
	public OverlaySecondSeachView getFloatSecondSeach() {
		// The view and its params are built once and reused; the panel is centered and sized to
		// its content.
		if (secondseach == null) {
			secondseach = new OverlaySecondSeachView(context);
		}
		if (paramsseach == null) {
			paramsseach = new WindowManager.LayoutParams();
			paramsseach.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsseach.format = PixelFormat.RGBA_8888;
			paramsseach.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsseach.gravity = Gravity.CENTER;
			paramsseach.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsseach.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsseach.alpha = preferences.getInt("alphApp", 1);
		}
		return secondseach;
	}

	/**
	 * 获取设置选择
	 * 
	 * @return
	 */
	public SettingView getSettingView() {
		// Built once, like the other reused panels; showSettingView adds it and dismissSettingView
		// takes it away.
		if (settingView == null) {
			settingView = new SettingView(context);
		}
		if (paramssetting == null) {
			paramssetting = new WindowManager.LayoutParams();
			paramssetting.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramssetting.format = PixelFormat.RGBA_8888;
			paramssetting.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramssetting.gravity = Gravity.CENTER;
			paramssetting.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramssetting.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramssetting.alpha = preferences.getInt("alphApp", 1);
		}
		return settingView;
	}

	/**
	 * 获取应用透明度调节对话框
	 * 
	 * @return
	 */
	public SettingDialogView getSettingAlphView() {
		// This dialog shares the common centered params shape. Its show method does not record it
		// for floatShowFrist.
		if (settingAlphView == null) {
			settingAlphView = new SettingDialogView(context);
		}
		if (paramsalph == null) {
			paramsalph = new WindowManager.LayoutParams();
			paramsalph.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsalph.format = PixelFormat.RGBA_8888;
			paramsalph.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsalph.gravity = Gravity.CENTER;
			paramsalph.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsalph.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsalph.alpha = preferences.getInt("alphApp", 1);
		}
		return settingAlphView;
	}

	public RAMToolsView getRamtoolsView() {
		// The same lazy pattern; the label is filled by showRAMToolsView and refreshed by
		// floatShowFrist.
		if (ramtoolsView == null) {
			ramtoolsView = new RAMToolsView(context);
		}
		if (paramsram == null) {
			paramsram = new WindowManager.LayoutParams();
			paramsram.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsram.format = PixelFormat.RGBA_8888;
			paramsram.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsram.gravity = Gravity.CENTER;
			paramsram.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsram.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsram.alpha = preferences.getInt("alphApp", 1);
		}
		return ramtoolsView;
	}

	public ModifyTutorialsView getModifyTutorialsView() {
		// The same lazy pattern; no label is set on this view by the show or restore methods.
		if (moditytutorView == null) {
			moditytutorView = new ModifyTutorialsView(context);
		}
		if (paramsmodifytutorial == null) {
			paramsmodifytutorial = new WindowManager.LayoutParams();
			paramsmodifytutorial.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsmodifytutorial.format = PixelFormat.RGBA_8888;
			paramsmodifytutorial.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsmodifytutorial.gravity = Gravity.CENTER;
			paramsmodifytutorial.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsmodifytutorial.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsmodifytutorial.alpha = preferences.getInt("alphApp", 1);
		}
		return moditytutorView;
	}

	/**
	 * 获取游戏意外中断时服务悬浮窗
	 * 
	 * @return
	 */
	public LookAroundView getLookaround() {
		// A new view is built on every call, overwriting the field, so a shown one is removed
		// first: dismissLook can only remove the newest instance.
		removeShown(lookaround);
		lookaround = new LookAroundView(context);
		// The params outlive each rebuilt view, so any change written into paramslook carries over
		// to the next instance.
		if (paramslook == null) {
			paramslook = new WindowManager.LayoutParams();
			paramslook.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramslook.format = PixelFormat.RGBA_8888;
			paramslook.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramslook.gravity = Gravity.CENTER;
			paramslook.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramslook.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramslook.alpha = preferences.getInt("alphApp", 1);
		}
		return lookaround;
	}

	/**
	 * 获取结果共数界面
	 * 
	 * @return
	 */
	public SeachResultView getFloatResult() {
		// A new view is built on every call, overwriting the field, so it lists the newest
		// results. A shown one is removed first: dismissResult can only remove the newest.
		removeShown(resultview);
		resultview = new SeachResultView(context);
		// These params are built once and shared by every new result view that follows.
		if (paramsresult == null) {
			paramsresult = new WindowManager.LayoutParams();
			paramsresult.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsresult.format = PixelFormat.RGBA_8888;
			paramsresult.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsresult.gravity = Gravity.CENTER;
			// 设置悬浮窗口长宽数据
			paramsresult.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsresult.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsresult.alpha = preferences.getInt("alphApp", 1);
		}
		return resultview;
	}

	/**
	 * 获取悬浮列表拉伸界面
	 * 
	 * @return
	 */
	public PullDialogView getPullDialogview() {
		// Unlike most getters, this always builds a new view and overwrites the field, so a shown
		// one is removed first: the dismiss method acts on the newest instance only. The params
		// are built only once.
		removeShown(pullDialogview);
		pullDialogview = new PullDialogView(context);
		// The params are kept across rebuilds, as for the other rebuilt views.
		if (paramspulldialog == null) {
			paramspulldialog = new WindowManager.LayoutParams();
			paramspulldialog.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramspulldialog.format = PixelFormat.RGBA_8888;
			paramspulldialog.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramspulldialog.gravity = Gravity.CENTER;
			paramspulldialog.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramspulldialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramspulldialog.alpha = preferences.getInt("alphApp", 1);
		}
		return pullDialogview;
	}

	/**
	 * 获取地址详情界面
	 * 
	 * @return
	 */
	public ModifyAddressView getModifyAddress() {
		// A new view is built on every call, overwriting the field, so a shown one is removed
		// first: dismissModifyAddressView can only remove the newest instance.
		removeShown(modifyAddressView);
		modifyAddressView = new ModifyAddressView(context);
		// These params are built once and then reused by every new address view.
		if (paramsmodifyadd == null) {
			paramsmodifyadd = new WindowManager.LayoutParams();
			paramsmodifyadd.type = WindowManager.LayoutParams.TYPE_PHONE;
			paramsmodifyadd.format = PixelFormat.RGBA_8888;
			paramsmodifyadd.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			paramsmodifyadd.gravity = Gravity.CENTER;
			paramsmodifyadd.width = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsmodifyadd.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsmodifyadd.alpha = preferences.getInt("alphApp", 1);
		}
		return modifyAddressView;
	}

	/**
	 * Removes a view built by an earlier call of a getter that builds a new one each time, if it
	 * is still shown.
	 */
	private void removeShown(View view) {
		// A view added through WindowManager has a non-null parent while attached. This check
		// skips views never shown or already removed, for which removeView would throw.
		if (view != null && view.getParent() != null) {
			winManager.removeView(view);
		}
	}

	/**
	 * 显示 悬浮炸弹
	 */
	public void showFloatView() {
		// The getter guarantees both floatView and params exist before addView. The parent check
		// makes repeated calls harmless, since adding an attached view again throws. The icon is
		// not recorded in mParams or list, so floatShowFrist never restores it.
		this.getFloatView();
		if (floatView.getParent() == null) {
			winManager.addView(floatView, params);
		}
	}

	public void showSpeed() {
		getspeed();
		if (speedview.getParent() == null) {
			winManager.addView(speedview, paramsspeed);
			if (speedview != null) {
				// The label is filled only when the view is newly attached, using the process name
				// the service holds in a static field.
				speedview.txtName.setText(GameToysService.sProcessName);
			}
		}
		// The view and params are recorded even when the view was already attached, so
		// floatShowFrist re-adds this panel next.
		mParams = paramsspeed;
		list.add(0, speedview);
	}

	public void showDoor() {
		getDoorView();
		if (mainview.getParent() == null) {
			winManager.addView(mainview, paramsdoor);
			if (mainview != null) {
				mainview.txtName.setText(GameToysService.sProcessName);
			}
		}
		mParams = paramsdoor;
		list.add(0, mainview);
	}

	// 显示服务根据游戏卡死等情况需要跳出 悬浮按钮

	public void showLook() {
		// A fresh LookAroundView is returned here, so the parent check below is normally true and
		// the new view is always added.
		getLookaround();
		if (lookaround.getParent() == null) {
			winManager.addView(lookaround, paramslook);
		}
		mParams = paramslook;
		list.add(0, lookaround);
	}

	/**
	 * 显示搜索结果界面
	 */
	public void showResult() {
		// A new result view is built here, so the added window always shows the newest results.
		getFloatResult();
		if (resultview.getParent() == null) {
			winManager.addView(resultview, paramsresult);
			if (resultview != null) {
				resultview.txtName.setText(GameToysService.sProcessName);
			}
		}
		mParams = paramsresult;
		list.add(0, resultview);
	}

	/**
	 * 显示新的应用主界面
	 */
	public void showFloatMainView() {
		// The params come from the private paramsmain, which getMainparams exposes to callers.
		getFloatMainView();
		if (floatDialogView.getParent() == null) {
			winManager.addView(floatDialogView, paramsmain);
			if (floatDialogView != null) {
				floatDialogView.txtName.setText(GameToysService.sProcessName);
			}
		}
		mParams = paramsmain;
		list.add(0, floatDialogView);
	}

	/**
	 * 显示二次搜索
	 */
	public void showSecondSeach() {
		// Shown once per attach; its label is also refreshed later by floatShowFrist.
		getFloatSecondSeach();
		if (secondseach.getParent() == null) {
			winManager.addView(secondseach, paramsseach);
			if (secondseach != null) {
				secondseach.txtName.setText(GameToysService.sProcessName);
			}
		}
		mParams = paramsseach;
		list.add(0, secondseach);
	}

	/**
	 * 显示设置选项
	 */
	public void showSettingView() {
		// Unlike the panels above, no label is set on this view.
		getSettingView();
		if (settingView.getParent() == null) {
			winManager.addView(settingView, paramssetting);
		}
		mParams = paramssetting;
		list.add(0, settingView);
	}

	/**
	 * 显示设置透明度对话框
	 */
	public void showSettingAlphView() {
		// Not recorded in mParams or list, so floatShowFrist still restores whichever panel was
		// recorded before this dialog.
		getSettingAlphView();
		if (settingAlphView.getParent() == null) {
			winManager.addView(settingAlphView, paramsalph);
		}
	}

	/**
	 * Records itself for floatShowFrist like the other main panels.
	 */
	public void showRAMToolsView() {
		getRamtoolsView();
		if (ramtoolsView.getParent() == null) {
			winManager.addView(ramtoolsView, paramsram);
			if (ramtoolsView != null) {
				ramtoolsView.txtName.setText(GameToysService.sProcessName);
			}
		}
		mParams = paramsram;
		list.add(0, ramtoolsView);
	}

	/**
	 * Records itself for floatShowFrist even though it has no label to fill.
	 */
	public void showModifyTutorialsView() {
		getModifyTutorialsView();
		if (moditytutorView.getParent() == null) {
			winManager.addView(moditytutorView, paramsmodifytutorial);
		}
		mParams = paramsmodifytutorial;
		list.add(0, moditytutorView);
	}

	/**
	 * 显示地址详情界面
	 */
	public void showModifyAddressView() {
		// The getter removes any earlier address view first, so only the new one is ever on
		// screen.
		getModifyAddress();
		if (modifyAddressView.getParent() == null) {
			winManager.addView(modifyAddressView, paramsmodifyadd);
		}
		mParams = paramsmodifyadd;
		list.add(0, modifyAddressView);
	}

	/**
	 * 显示拉伸提示图框
	 */
	public void showPullDialogView() {
		// Like showSettingAlphView, this does not update mParams or list.
		getPullDialogview();
		if (pullDialogview.getParent() == null) {
			winManager.addView(pullDialogview, paramspulldialog);
		}
	}

	/**
	 * 运行时隐藏大门
	 */
	public void dissmissDoorView() {
		// The null check only covers a view that was never built. removeView on a built view that
		// is not attached throws, and there is no catch here, so call this only while the view is
		// shown.
		if (mainview != null) {
			winManager.removeView(mainview);
		}
	}

	/**
	 * Same precondition as dissmissDoorView: the view must be attached when this runs.
	 */
	public void dismissModifyTutorialsView() {
		if (moditytutorView != null) {
			winManager.removeView(moditytutorView);
		}
	}

	/**
	 * 隐藏意外中断服务悬浮框
	 */
	public void dismissLook() {
		// This acts on the newest LookAroundView only; getLookaround already removed any older
		// one.
		if (lookaround != null) {
			winManager.removeView(lookaround);
		}
	}

	/**
	 * 隐藏搜索结果共数界面
	 */
	public void dismissResult() {
		// Removes only the newest result view, which getFloatResult keeps as the one on screen.
		if (resultview != null) {
			winManager.removeView(resultview);
		}
	}

	/**
	 * 隐藏二次搜索界面
	 */
	public void dismissSecondseach() {
		// Same precondition as the other uncaught dismiss methods: the view must be attached.
		if (secondseach != null) {
			winManager.removeView(secondseach);
		}
	}

	/**
	 * 隐藏设置界面
	 */
	public void dismissSettingView() {
		// The field is kept after removal, so a later showSettingView re-adds the same instance.
		if (settingView != null) {
			winManager.removeView(settingView);
		}
	}

	/**
	 * 隐藏设置透明度界面
	 */
	public void dismissSettingAlphView() {
		// The reference is kept, so the same dialog instance is reused on the next show.
		if (settingAlphView != null) {
			winManager.removeView(settingAlphView);
		}
	}

	/**
	 * Same precondition: without a catch, this throws if the view is not attached.
	 */
	public void dismissRAMToolsView() {
		if (ramtoolsView != null) {
			winManager.removeView(ramtoolsView);
		}
	}

	/**
	 * 隐藏地址详情界面
	 */
	public void dismissModifyAddressView() {
		// Only the newest address view is tracked; earlier ones were removed by getModifyAddress.
		if (modifyAddressView != null) {
			winManager.removeView(modifyAddressView);
		}
	}

	/**
	 * 隐藏新的主应用界面
	 */
	public void dismissFloatMainView() {
		// The instance is kept, so showFloatMainView re-adds it with its current contents.
		if (floatDialogView != null) {
			winManager.removeView(floatDialogView);
		}
	}

	/**
	 * 隐藏灰色悬浮炸弹转换 界面
	 */
	public void dismissFloatView() {
		// The catch makes this safe to call whether or not the icon is attached; a failed removal
		// is only logged.
		try {
			if (floatView != null) {
				winManager.removeView(floatView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏悬浮快捷开关
	 */
	public void dismissSpeed() {
		// As with dismissFloatView, a removal of a view that is not attached is logged rather than
		// thrown.
		try {
			if (speedview != null) {
				winManager.removeView(speedview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 隐藏拉伸提示图框
	 */
	public void dismissPullDialogView() {
		// The newest instance only; getPullDialogview removed any older one.
		if (pullDialogview != null) {
			winManager.removeView(pullDialogview);
		}
	}

	/**
	 * Each removal has its own try, so an exception for one view, such as one never shown, is
	 * logged and the rest still run. The fields are left set; pair this with setNull to force
	 * fresh views.
	 */
	public void dismissallview() {
		try {
			winManager.removeView(floatView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(floatDialogView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(secondseach);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(resultview);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(settingView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(lookaround);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(mainview);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(speedview);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(settingAlphView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(modifyAddressView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(pullDialogview);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(ramtoolsView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			winManager.removeView(moditytutorView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This gives callers the shared WindowManager, for example to update or remove windows this
	 * class added.
	 */
	public WindowManager returnWindow() {
		return winManager;
	}

	public WindowManager.LayoutParams getMainparams() {
		return paramsmain;
	}

	/**
	 * Returns the static icon params, which are null until getFloatView or showFloatView builds
	 * them.
	 */
	public WindowManager.LayoutParams getparams() {
		return params;
	}

	/**
	 * This detaches nothing from the screen, so dismissallview should run first for any view still
	 * shown, or its reference is lost. floatView, modifyAddressView, mParams and list are left as
	 * they are.
	 */
	public void setNull() {
		floatDialogView = null;
		secondseach = null;
		resultview = null;
		settingView = null;
		ramtoolsView = null;
		mainview = null;
		lookaround = null;
		moditytutorView = null;
		speedview = null;
		settingAlphView = null;
		pullDialogview = null;
		params = null;
		paramsmain = null;
		paramsseach = null;
		paramsresult = null;
		paramslook = null;
		paramsdoor = null;
		paramsspeed = null;
		paramssetting = null;
		paramsalph = null;
		paramsram = null;
		paramsmodifyadd = null;
		paramspulldialog = null;
		paramstutorialsdetail = null;
		paramsmodifytutorial = null;
	}

	/**
	 * This re-adds the last recorded view with its params. For example, showResult, then
	 * dismissResult, then this call restores resultview with paramsresult. An empty list or an
	 * already attached view makes addView or get fail, and the failure is only logged.
	 */
	public void floatShowFrist() {
		try {
			winManager.addView(list.get(0), mParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The labels are refreshed on every built view that has one, whether or not it is
		// attached, so each shows the current process name on its next display.
		if (mainview != null) {
			mainview.txtName.setText(GameToysService.sProcessName);
		}

		if (speedview != null) {
			speedview.txtName.setText(GameToysService.sProcessName);
		}

		if (resultview != null) {
			resultview.txtName.setText(GameToysService.sProcessName);
		}
		if (floatDialogView != null) {
			floatDialogView.txtName.setText(GameToysService.sProcessName);
		}
		if (secondseach != null) {
			secondseach.txtName.setText(GameToysService.sProcessName);
		}

		if (ramtoolsView != null) {
			ramtoolsView.txtName.setText(GameToysService.sProcessName);
		}

	}
}
