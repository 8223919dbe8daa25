/*
 * Popup that lets the user pick a transparency value with a slider and store it under key alphApp
 * in the gamedogtools preferences. The constructor inflates the layout and reads the saved value
 * before any listener is attached. Dragging updates the label and the static alphApp. Submit reads
 * the number back from the label, writes it to SettingView's transparency text and the preference,
 * then has FloatViewManager close and reopen the settings window.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garnelia.tools.R;
import cn.garnelia.tools.util.FloatViewManager;

/**
 * 透明度窗口
 */
public class SettingDialogView extends LinearLayout {

	private Button mCacel, mSubmit;

	/**
	 * Holds the last positive slider value. It is static, so it outlives the dialog and keeps a
	 * dragged value even after Cancel, which saves nothing.
	 */
	public static int alphApp;

	private LinearLayout setalphview;

	private SeekBar sProgress;

	public static TextView tDescription;

	private final FloatViewManager windowManager;

	private final SharedPreferences preferences;

	private final SharedPreferences.Editor editor;

	private final Context mContext;

	public SettingDialogView(Context context) {
		super(context);
		this.mContext = context;
		windowManager = FloatViewManager.getInstance(mContext);
		preferences = mContext.getSharedPreferences("gamedogtools",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		initView();
		initOnClickListener();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setalphview = (LinearLayout) View.inflate(mContext,
				R.layout.dialog_setting_seekbar, null);
		tDescription = (TextView) setalphview.findViewById(R.id.tv_description);
		sProgress = (SeekBar) setalphview.findViewById(R.id.seekBar_progress);
		mCacel = (Button) setalphview.findViewById(R.id.btn_setting_alph_cacel);
		mSubmit = (Button) setalphview
				.findViewById(R.id.btn_setting_alph_submit);
		addView(setalphview);
		// Both the label and the slider start from the stored value, or from 1 when nothing has
		// been saved yet.
		tDescription.setText("当前透明度:" + preferences.getInt("alphApp", 1));
		sProgress.setProgress(preferences.getInt("alphApp", 1));
	}

	/**
	 * 初始化点击事件
	 */
	private void initOnClickListener() {
		sProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// A progress of 0 is ignored, so the label and alphApp keep the previous value.
				// For example, dragging from 5 down to 0 still shows 5.
				if (progress > 0) {
					alphApp = progress;
					tDescription.setText("当前透明度:" + alphApp);
				}
			}
		});
//取消
		mCacel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.dismissSettingAlphView();
			}
		});
//提交：保存透明度后重新显示设置窗口
		mSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is read from the label, not from alphApp. For the text "当前透明度:7",
				// splitting on ':' gives "7". SettingView.tTransparencyValue is only assigned in
				// SettingView.initView, so a SettingView must already have been built.
				alphApp = Integer.parseInt(tDescription.getText().toString()
						.split(":")[1]);
				SettingView.tTransparencyValue.setText(alphApp + "");
				editor.putInt("alphApp", alphApp);
				editor.commit();
				windowManager.dismissSettingAlphView();
				windowManager.dismissSettingView();
				windowManager.setNull();
				windowManager.dismissallview();
				windowManager.showSettingView();
			}
		});
	}
}
