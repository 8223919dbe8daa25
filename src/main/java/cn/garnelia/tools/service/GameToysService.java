package cn.garnelia.tools.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import cn.garnelia.tools.util.FloatViewManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class GameToysService extends Service {
	/** 此变量为进程PID **/
	public static int            iPid             = 0;

	/** 此变量为判断当前进程是否被暂停 **/
	public static boolean        bProcessPaused   = false;

	/** 此变量为进程名称 **/
	public static String         sProcessName     = "";

	public static Context        mContext;
	public static String         TAG              = "GGGameToys";
	public static Process        process;
	public static String         filename         = "yygame48";
	public boolean               running          = true;
	public boolean               isOver           = true;
	public boolean               going            = true;
	public static RootShell      shell;
	public static String         filePath;
	public static Application    application;
	public static FloatViewManager windowManager;

	public static GameToysService service;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		if (windowManager == null) {
			windowManager = FloatViewManager.getInstance(getApplicationContext());
		}
		service = this;

		/** 新开一个线程获取当前进程的ID并更新 **/
		new Thread(new Runnable() {
			public void run() {
				while (going) {
					ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					ComponentName cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
					String strPackageName = cn.getPackageName();
					boolean bFlag = false;

					List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager
							.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
						for (String name : appProcess.pkgList) {
							if (strPackageName.equals(name)) {
								bFlag = true;

								PackageManager pm = mContext.getPackageManager();
								try {
									PackageInfo packageInfo = pm.getPackageInfo(name,
											PackageManager.GET_ACTIVITIES);
									if (isUserApp(packageInfo) && !name.equals("cn.garnelia.tools")) {
										try {
											iPid = appProcess.pid;
											sProcessName = pm.getApplicationLabel(
													pm.getApplicationInfo(name, PackageManager.GET_META_DATA)).toString();
										} catch (PackageManager.NameNotFoundException e) {
											e.printStackTrace();
										}
									} else {
										sProcessName = "系统应用";
										iPid = 0;
									}
								} catch (PackageManager.NameNotFoundException e1) {
									e1.printStackTrace();
								}
								break;
							}
						}
						if (bFlag) {
							break;
						}
					}

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		filePath = "/data/data/cn.garnelia.tools/files/";

		/** 新开一个线程获取root并启动引擎, 主线程不被阻塞; 之后在主线程显示大门 **/
		new Thread(new Runnable() {
			public void run() {
				try {
					process = Runtime.getRuntime().exec("su");
					Thread.sleep(5000);
				} catch (IOException e2) {
					intRoot();
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}

				intEngine(filename);
				intEngine("libgghook_time_cydia.so");
				intEngine("libsubstrate.so");

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						windowManager.showDoor();
					}
				});
			}
		}).start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		windowManager.dismissallview();

		running = false;

		going = false;
		// 关闭loop
		String[] strCmd = { "q " };
		shell.invokeShellCmd(process, strCmd);
		// 关闭进程
		process.destroy();
		if (isOver) {
			Intent localIntent = new Intent();
			localIntent.setClass(this, GameToysService.class);
			// 销毁时重新启动Service
			startService(localIntent);
		}
	}

	private static void intRoot() {
		try {
			process = Runtime.getRuntime().exec("su");
			Thread.sleep(5000);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 守护进程
	 * 
	 * @param filename
	 *            内核文件名
	 */
	public static void intEngine(String filename) {
		String addstr = "/data/data/cn.garnelia.tools/files/";
		File f = new File(addstr + filename);
		if (!f.exists()) {
			InputStream is = null;
			try {
				is = mContext.getAssets().open(filename);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// 向设备写入文件
			try {
				OutputStream os = mContext.openFileOutput(filename, Context.MODE_WORLD_READABLE);
				byte[] buffer = new byte[1024];
				int length;

				// a failed write ends the copy, and the partial file is removed below
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				// Close the streams
				os.flush();
				os.close();
				is.close();

			} catch (Exception e) {
				Log.i(TAG, e.toString());
				e.printStackTrace();
				f.delete();
			}
		}

		shell = new RootShell();
		String cmd = "chmod 755 /data/data/cn.garnelia.tools/files";
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 赋予权限
		String[] cmdChmod = { "chmod 755 " + filePath + filename };
		shell.invokeShellCmd(process, cmdChmod);

		// 启动引擎
		String[] engineDameonCmd = { filePath + filename };
		shell.invokeShellCmd(process, engineDameonCmd);
	}

	public static boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	public static boolean isSystemUpdateApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
	}

	public static boolean isUserApp(PackageInfo pInfo) {
		return (!isSystemApp(pInfo) && !isSystemUpdateApp(pInfo));
	}

}
