/*
 * Wraps the inflated tutorial layout in a floating panel whose back button closes it through the
 * shared FloatViewManager and then brings the door panel back.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.garnelia.tools.R;
import cn.garnelia.tools.util.FloatViewManager;

/**
 * 使用教程界面
 */
public class ModifyTutorialsView extends LinearLayout {

	public ModifyTutorialsView(Context context) {
		super(context);
		final FloatViewManager windowManager = FloatViewManager.getInstance(context);
		View tutorview = View.inflate(context, R.layout.modify_tutorials, null);
		tutorview.findViewById(R.id.btn_tutorials_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order matters: the panel is gone before the door is shown, so only the door
				// is left floating.
				windowManager.dismissModifyTutorialsView();
				windowManager.showDoor();
			}
		});
		addView(tutorview);
	}
}
