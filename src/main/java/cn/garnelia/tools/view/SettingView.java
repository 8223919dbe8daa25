/*
 * Settings window shown as a floating view. It loads the checkbox states and transparency from the
 * gamedogtools preferences and the version from package info. It turns user actions into
 * preference writes, FloatViewManager window switches, and text commands sent through
 * GameToysService's static shell and process. The static helpers autoStop and autoCacel send stop
 * or start for the tracked game pid, and other views call them too. SettingDialogView writes the
 * static tTransparencyValue on submit, so that dialog depends on a SettingView having been
 * constructed first.
 */
package cn.garnelia.tools.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置窗口
 */
public class SettingView extends LinearLayout {
	
	//悬浮窗管理器
	private final FloatViewManager windowManager;

	private final Context mContext;
	//保存设置项
	private final SharedPreferences preferences;

	private final SharedPreferences.Editor editor;

//setting的背景界面
	private LinearLayout setview;
	//返回按钮
	private ImageView iBack;
//选项：游戏退出时暂停
	private CheckBox cAutostop;
//选项：防闪退
	private CheckBox cAntiflashback;
//退出按钮
	private Button bExit;
//版本号
	private TextView tVisionValue;
//透明度显示
	public static TextView tTransparencyValue;//透明度
	
//透明度
	private RelativeLayout rAlphapp;
//检查更新
	private RelativeLayout rCheckupdate;
//游戏暂停的状态
	public static boolean isStop = true;
	
	public SettingView(Context context) {
		super(context);
		this.mContext = context;
		windowManager = FloatViewManager.getInstance(mContext);
		preferences = mContext.getSharedPreferences("gamedogtools",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		// initView runs before initOnClickListener. Restoring the saved checkbox states therefore
		// fires no change listener, so no shell command is sent and the game is not resumed during
		// construction.
		initView();
		initOnClickListener();
		initVersion();
	}
//初始化界面
	private void initView() {
		setview = (LinearLayout) View.inflate(mContext, R.layout.setting, null);
		iBack = (ImageView) setview.findViewById(R.id.btn_setting_back);
		bExit = (Button) setview.findViewById(R.id.btn_exit);
		cAutostop = (CheckBox) setview.findViewById(R.id.check_autostop);
		cAntiflashback = (CheckBox) setview
				.findViewById(R.id.check_Antiflashback);
		tTransparencyValue = (TextView) setview
				.findViewById(R.id.tv_Transparency_value);
		rCheckupdate = (RelativeLayout) setview
				.findViewById(R.id.ll_checkupdate);
		rAlphapp = (RelativeLayout) setview.findViewById(R.id.ll_Transparency);
		tVisionValue = (TextView) setview
				.findViewById(R.id.tv_checkupdate_value);
		addView(setview);
		// A missing key counts as true, so both options start checked on first run.
		if (preferences.getBoolean("isStop", true)) {
			cAutostop.setChecked(true);
		} else {
			cAutostop.setChecked(false);
		}
		if (preferences.getBoolean("isFst", true)) {
			cAntiflashback.setChecked(true);
		} else {
			cAntiflashback.setChecked(false);
		}
	}
	
	/**
	 * 初始化版本号，透明度显示也在这
	 */
	private void initVersion() {
		PackageManager packageManager = mContext.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		String version = null;
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, version stays null and the label reads "版本：null".
			e.printStackTrace();
		}
		// Shows the stored transparency, or 1 when none has been saved; SettingDialogView later
		// overwrites this text on submit.
		tTransparencyValue.setText(preferences.getInt("alphApp", 1) + "");
		tVisionValue.setText("版本：" + version);
	}

	/**
	 * 初始化点击事件
	 */
	private void initOnClickListener() {
		iBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.dismissSettingView();
				windowManager.showDoor();
			}
		});
		cAutostop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			//选项：游戏退出时暂停
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking only saves the choice. Unchecking also calls autoCacel, which sends
				// start for the current pid at once, so a game stopped for this option runs again.
				if (isChecked) {
					editor.putBoolean("isStop", true);
					editor.commit();
				} else {
					editor.putBoolean("isStop", false);
					editor.commit();
					autoCacel();
				}
			}
		});
		cAntiflashback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//防闪退
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Every toggle sends a command to the service's shell process and saves the choice.
				editor.putBoolean("isFst", isChecked);
				editor.commit();
				if (isChecked) {
					String[] strCmd = new String[] { "fst " };
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
				} else {
					String[] strCmd = new String[] { "nfst " };
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
				}
			}
		});
		rAlphapp.setOnClickListener(new OnClickListener() {//透明度的修改
			@Override
			public void onClick(View v) {
				windowManager.showSettingAlphView();
			}
		});
// 检查更新
		rCheckupdate.setOnClickListener(new OnClickListener() {//更新
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});

		bExit.setOnClickListener(new OnClickListener() {//退出
			@Override
			public void onClick(View v) {
				// The quit command is sent first, while the service's shell and process are still
				// in place. After the service is told to stop, System.exit ends the whole app
				// process, so nothing after it runs.
				String[] strCmd = new String[] { "q " };
				GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
				GameToysService.service.isOver = false;
				GameToysService.service.stopSelf();
				System.exit(0);
			}
		});
	}

	/**
	 * 检查版本更新
	 */
	private void checkUpdate() {
//检测更新
		Toast.makeText(mContext, R.string.UMCheck_checking, Toast.LENGTH_SHORT)
				.show();
		/** 监听更新事件 **/
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only statuses 0, 1 and 3 produce a toast; any other value does nothing. On 0,
				// the update dialog is requested and the settings window is then swapped for the
				// float view.
				switch (updateStatus) {
				case 0: // has update
					Toast.makeText(mContext, R.string.UMCheck_foundupdate,
							Toast.LENGTH_SHORT).show();
					// 启动弹窗告诉用户更新
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					windowManager.dismissSettingView();
					windowManager.showFloatView();
					break;
				case 1: // has no update
					Toast.makeText(mContext, R.string.UMCheck_noupdate,
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, R.string.UMCheck_timeout,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		// The listener is set before the check starts, so the result reaches it.
		UmengUpdateAgent.update(mContext);
	}

	//暂停游戏进程
	public static void autoStop() {
		// A pid of 0 means no target process is known, so nothing is sent. For pid 1234 the
		// command is "stop 1234"; autoCacel builds "start 1234" the same way.
		if (GameToysService.iPid != 0) {
			String[] strCmd = new String[] { "stop " + GameToysService.iPid };//执行的命令，如 stop 进程号
			GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
		}
	}

//恢复游戏进程
	public static void autoCacel() {
		if (GameToysService.iPid != 0) {
			String[] strCmd = new String[] { "start " + GameToysService.iPid };//又开启
			GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches that no child handled unconsumed, so they go back to the
		// parent.
		return false;
	}
}
