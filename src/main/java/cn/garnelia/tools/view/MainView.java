/*
 * Builds the floating launcher panel from the doorview layout, showing the target process name
 * from GameToysService.sProcessName above a row of buttons. Most buttons close this panel through
 * FloatViewManager and open another window, clearing the public mainshow flag. The minimise button
 * instead sets mainshow, shows the small float view and may call SettingView.autoCacel depending
 * on a saved preference. The pause button alternates between sending "stop <pid>" and "start
 * <pid>" through GameToysService.shell, tracking which comes next in isStop.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;

public class MainView extends LinearLayout {

    /**
     * The "gamedogtools" preferences file. The only key read here is "isStop", by the minimise
     * button.
     */
    private final SharedPreferences preferences;
    /**
     * Public so other code can read it. Only the minimise button sets it to true, and every other
     * button here clears it.
     */
    public boolean mainshow = false;
    public TextView txtName;
    private ImageView mSearch, mSetting, mSpeed, mTools, mTeach, mPaese;
    /**
     * True means the next pause press sends "stop". It starts true for each new MainView and is
     * separate from the preference with the same name.
     */
    private boolean isStop = true;
    private final Context mContext;
    private final FloatViewManager windowManager;


    public MainView(Context context) {
        super(context);
        mContext = context;
        windowManager = FloatViewManager.getInstance(mContext);
        preferences = mContext.getSharedPreferences("gamedogtools",
                Context.MODE_PRIVATE);
        findView();
    }

    private void findView() {
        View v = View.inflate(mContext, R.layout.doorview, null);
        addView(v);

        mSearch = (ImageView) v.findViewById(R.id.iv_door_search);
        mSetting = (ImageView) v.findViewById(R.id.iv_door_setting);
        mSpeed = (ImageView) v.findViewById(R.id.iv_door_speed);
        mTools = (ImageView) v.findViewById(R.id.iv_door_ramtools);
        mTeach = (ImageView) v.findViewById(R.id.iv_door_tutors);
        mPaese = (ImageView) v.findViewById(R.id.image_door_parse);
        txtName = (TextView) v.findViewById(R.id.txt_door_ProcessName);

        // The name is read once when the panel is built.
        txtName.setText(GameToysService.sProcessName);
        mPaese.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mainshow = false;
                if (isStop) {
                    // A pid of 0 only shows the toast and leaves isStop unchanged, so the next
                    // press tries the same command again.
                    if (GameToysService.iPid == 0) {
                        Toast.makeText(mContext, "系统应用不能改!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String[] strCmd = { "stop " + GameToysService.iPid };
                        GameToysService.shell.invokeShellCmd(GameToysService.process,
                                strCmd);
                        // Flips only after the command has been sent, so the next press sends
                        // "start".
                        isStop = false;
                    }
                } else {
                    if (GameToysService.iPid == 0) {
                        Toast.makeText(mContext, "系统应用不能改!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String[] strCmd = { "start " + GameToysService.iPid };
                        GameToysService.shell.invokeShellCmd(GameToysService.process,
                                strCmd);
                        isStop = true;
                    }

                }

            }
        });
        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainshow = false;
                // Each navigation button dismisses this panel first and then opens its target
                // window.
                windowManager.dissmissDoorView();
                windowManager.showFloatMainView();
            }
        });
        mSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainshow = false;
                windowManager.dissmissDoorView();
                windowManager.showSettingView();
            }
        });
        mSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainshow = false;
                windowManager.dissmissDoorView();
                windowManager.showSpeed();
            }
        });
        mTools.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainshow = false;
                windowManager.dissmissDoorView();
                windowManager.showRAMToolsView();
            }
        });
        mTeach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainshow = false;
                windowManager.dissmissDoorView();
                windowManager.showModifyTutorialsView();
            }
        });
        v.findViewById(R.id.btn_speed_Min).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mainshow = true;
                windowManager.dissmissDoorView();
                windowManager.showFloatView();

                // A missing key counts as true, so autoCacel runs unless the preference was saved
                // as false.
                if (preferences.getBoolean("isStop", true)) {
                    SettingView.autoCacel();
                }
            }
        });

    }


}
