/*
 * Floating control panel for the tracked game process, showing its name from GameToysService. Its
 * buttons pause or resume the process and reset, suspend, halve or double its speed; others switch
 * back to the main window or to the minimized float view. Each game action builds a text command
 * with GameToysService.iPid and passes it to the service's static shell and process. An iPid of 0
 * only shows a toast. The shown speed text drives every speed change: it is parsed, the new value
 * is written back, and that text is sent.
 */
package cn.garnelia.tools.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;

/**
 * 速度控制界面 View
 */
public class SpeedFloatView extends LinearLayout {

	// 返回
	private ImageView mBack;
	// 重置倍速
	private ImageButton mRestart;
	// 暂停
	private ImageButton mPauses;
	// 减速
	private ImageButton mGoback;
	// 加速
	private ImageButton mGoahead;
	// 暂停游戏
	private ImageView mPause;
	// 速度显示
	private TextView mSpeedvalue;
	// 最小化
	private ImageView mMin;
	// 游戏运行的状态
	private boolean isStop = true;
	/**
	 * Working copy of the shown speed, reparsed from the label before each halve or double; the
	 * initial 4 is replaced on the first such click.
	 */
	private float speedValue = 4;
	// 是否暂停
	private boolean stopSpeed = true;
	// 管理器
	private final FloatViewManager windowManager;
	// 上下文
	private final Context mContext;
	// 存储信息
	private final SharedPreferences preferences;
	//当前游戏名字
	public TextView txtName;

	public SpeedFloatView(Context context) {
		super(context);
		this.mContext = context;
		windowManager = FloatViewManager.getInstance(mContext);
		preferences = mContext.getSharedPreferences("gamedogtools",
				Context.MODE_PRIVATE);
		findview();
		initClick();
	}

	/**
	 * 界面初始化
	 */
	private void findview() {
		View v = View.inflate(mContext, R.layout.speedview, null);
		mBack = (ImageView) v.findViewById(R.id.btn_speed_Min);
		mPause = (ImageView) v.findViewById(R.id.btn_speed_PauseCont);
		mPauses = (ImageButton) v.findViewById(R.id.ib_speed_pause);
		mRestart = (ImageButton) v.findViewById(R.id.ib_speed_restart);
		mGoback = (ImageButton) v.findViewById(R.id.ib_speed_goback);
		mGoahead = (ImageButton) v.findViewById(R.id.ib_speed_goahead);
		mSpeedvalue = (TextView) v.findViewById(R.id.ib_speed_value);
		mMin = (ImageView) v.findViewById(R.id.btn_speed_min_min);
		txtName = (TextView) v.findViewById(R.id.txtProcessName);
		txtName.setText(GameToysService.sProcessName);
		addView(v);
	}

	/**
	 * 各个按钮的点击侦听设置
	 */
	private void initClick() {
		mPause.setOnClickListener(new OnClickListener() {
//暂停游戏
			@Override
			public void onClick(View v) {
				// The view's own isStop flips on each click: true sends "stop pid" and false sends
				// "start pid". It is separate from SettingView.isStop. Each send is preceded by a
				// 500 ms wait on the click's thread.
				if (GameToysService.iPid == 0) {
					Toast.makeText(mContext, "系统应用不能改",
							Toast.LENGTH_SHORT).show();
				} else if (isStop) {
					String[] strCmd = new String[] { "stop "
							+ GameToysService.iPid };
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
					isStop = false;
				} else {
					String[] strCmd = new String[] { "start "//继续游戏
							+ GameToysService.iPid };
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
					isStop = true;
				}
			}
		});
		mBack.setOnClickListener(new OnClickListener() {
//返回
			@Override
			public void onClick(View v) {
				windowManager.dismissSpeed();
				windowManager.showDoor();
			}
		});
//最小化
		mMin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.dismissSpeed();
				windowManager.showFloatView();
				// When the pause-on-exit option is on (key isStop, default true), minimizing sends
				// start for the game, so it runs while the panel is hidden.
				if(preferences.getBoolean("isStop", true)) {
					SettingView.autoCacel();
				}
			}
		});
//重置倍速
		mRestart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GameToysService.iPid == 0) {
					Toast.makeText(mContext, "系统应用不能改",
							Toast.LENGTH_SHORT).show();
				} else {
					// A reset changes only the label and the process speed; stopSpeed keeps its
					// value.
					mSpeedvalue.setText("1.0");
					String[] strCmd = new String[] { "speed "
							+ GameToysService.iPid + " 1.0" };
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
					Toast.makeText(mContext, "重置成功", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
//暂停和恢复倍速，恢复时使用当前显示的倍速
		mPauses.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// stopSpeed true means the chosen speed is active. A click sends 1.0 without
				// touching the label and sets the flag false. The next click resends the label
				// text, for example "8.0", and sets it true.
				if (GameToysService.iPid == 0) {
					Toast.makeText(mContext, "系统应用不能改",
							Toast.LENGTH_SHORT).show();
				} else if (stopSpeed) {
					String[] strCmd = new String[] { "speed "
							+ GameToysService.iPid + " 1.0" };
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
					Toast.makeText(mContext, "已暂停", Toast.LENGTH_SHORT).show();
					stopSpeed = false;
				} else {
					String[] strCmd = new String[] { "speed "
							+ GameToysService.iPid + " "
							+ mSpeedvalue.getText() };
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
					Toast.makeText(mContext, "已恢复", Toast.LENGTH_SHORT).show();
					stopSpeed = true;
				}
			}
		});
//减速：倍速减半
		mGoback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GameToysService.iPid == 0) {
					Toast.makeText(mContext, "系统应用不能改",
							Toast.LENGTH_SHORT).show();
				} else {
					// Changing the speed marks it active again, so a later pause click sends 1.0
					// rather than resuming.
					stopSpeed = true;
					speedValue = Float.parseFloat(mSpeedvalue.getText()
							.toString());
					// Halving stops at 0.5. From "1.0", one click shows "0.5" and the next shows
					// only a toast.
					if (speedValue == 1.0 / 2) {
						Toast.makeText(mContext, "已经是最慢了...",
								Toast.LENGTH_SHORT).show();
					} else {
						mSpeedvalue.setText(speedValue / 2 + "");
						// The label changes at once. The command is built from it and sent on a
						// new thread after 500 ms, so the click handler returns without waiting.
						new Thread() {
							public void run() {
								String[] strCmd = new String[] { "speed "
										+ GameToysService.iPid + " "
										+ mSpeedvalue.getText() };
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
							}
						}.start();
					}
				}
			}
		});
//加速：倍速加倍
		mGoahead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GameToysService.iPid == 0) {
					Toast.makeText(mContext, "系统应用不能改",
							Toast.LENGTH_SHORT).show();
				} else {
					stopSpeed = true;
					speedValue = Float.parseFloat(mSpeedvalue.getText()
							.toString());
					// Doubling stops at 64. From "1.0", the clicks show 2.0, 4.0, 8.0, 16.0, 32.0
					// and 64.0, then only a toast.
					if (speedValue == 64) {
						Toast.makeText(mContext, "已经是最快了...",
								Toast.LENGTH_SHORT).show();
					} else {
						mSpeedvalue.setText(speedValue * 2 + "");
						new Thread() {
							public void run() {
								String[] strCmd = new String[] { "speed "
										+ GameToysService.iPid + " "
										+ mSpeedvalue.getText() };
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
							}
						}.start();
					}
				}
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches this panel, so none is passed on to the
		// parent.
		return true;
	}
}
