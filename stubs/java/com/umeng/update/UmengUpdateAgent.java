package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Stand-in for the update SDK, whose server can't be had. The server is a setting: the system
 * property umeng.update.version holds the newest versionCode and umeng.update.log its log. Unset,
 * the check times out as it would with no server reachable.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		final String newest = System.getProperty("umeng.update.version");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				if (newest != null) {
					status = 1;
					try {
						int installed = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0).versionCode;
						if (Integer.parseInt(newest.trim()) > installed) {
							status = 0;
							response = new UpdateResponse(newest.trim(),
									System.getProperty("umeng.update.log", ""));
						}
					} catch (PackageManager.NameNotFoundException e) {
						status = 3;
					}
				}
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				} else if (status == 0) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("确定", null)
				.create();
		// 从服务中弹出, 与悬浮窗同类
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		dialog.show();
	}
}
