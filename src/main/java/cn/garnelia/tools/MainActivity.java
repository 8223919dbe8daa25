/*
 * Launcher activity that copies three native files from the app's assets into its private files
 * directory on a background thread, then starts GameToysService and closes itself.
 * UmengUpdateAgent.update runs first in onCreate. The AsyncTask copies the service's own file,
 * then libgghook_time_cydia.so, then libsubstrate.so, and hands control back to the UI thread only
 * after all three calls return. onResume and onPause report page start and end to MobclickAgent
 * under the name MainActivity.
 */
package cn.garnelia.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.garnelia.tools.service.GameToysService;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {

	/**
	 * Public and static, so the intent that started GameToysService stays reachable after this
	 * activity finishes. It is assigned in onProgressUpdate.
	 */
	public static Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UmengUpdateAgent.update(this);  
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				intEngine(GameToysService.filename);
				intEngine("libgghook_time_cydia.so");
				intEngine("libsubstrate.so");
				// publishProgress makes onProgressUpdate run on the UI thread after the copies are
				// done, so the service is started only once its files have been written.
				publishProgress();
				return null;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
				intent = new Intent(getApplicationContext(),GameToysService.class);
				startService(intent);
				MobclickAgent.setSessionContinueMillis(30 * 1000);
				MobclickAgent.openActivityDurationTrack(false);
				// The activity closes right after starting the service and shows no screen of its
				// own.
				finish();
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

		}.execute();
	}

	// 将assets中的文件复制到应用files目录(不存在或大小不一致时)
	private void intEngine(String filename) {
		// The existence and size checks use this fixed path, while the write goes through
		// openFileOutput. Both must point at the same files directory, or the checks will not
		// match the copied file.
		String addstr = "/data/data/cn.garnelia.tools/files/";
		File f = new File(addstr + filename);
		if (!f.exists()) {
			InputStream is = null;
			try {
				is = this.getResources().getAssets().open(filename);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			int len = -1;
			OutputStream os;
			try {
				// Without MODE_APPEND, openFileOutput truncates the file, so a re-copy replaces
				// the old bytes instead of adding to them.
				os = this.openFileOutput(filename, MODE_PRIVATE
						| MODE_WORLD_READABLE);
				byte[] buffer = new byte[1024];
				// The copy goes in 1024-byte chunks. A failed write ends the copy, and the partial
				// file is removed so that it is copied again.
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				os.flush();
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				f.delete();
			}
		} else {
			try {
				InputStream asset = this.getResources().getAssets().open(filename);
				// The asset's available() count is taken as its size. If the stored file's length
				// differs, for example 0 bytes against a nonzero asset, the file is copied again;
				// otherwise it is left as is.
				int size = asset.available();
				asset.close();
				if(f.length() != size){
					InputStream is = null;
					try {
						is = this.getResources().getAssets().open(filename);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					int len = -1;
					OutputStream os;
					try {
						os = this.openFileOutput(filename, MODE_PRIVATE
								| MODE_WORLD_READABLE);
						byte[] buffer = new byte[1024];
						while ((len = is.read(buffer)) > 0) {
							os.write(buffer, 0, len);
						}
						os.flush();
						os.close();
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
						f.delete();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
	    MobclickAgent.onPause(this);
	}
}
