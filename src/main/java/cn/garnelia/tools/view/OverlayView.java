/*
 * Turns each touch gesture on the floating icon into a drag or a tap. DOWN records the raw touch
 * point and the window position held in FloatViewManager.params. MOVE starts a drag once either
 * offset passes the system touch slop. UP counts as a tap only if no drag started.
 */
package cn.garnelia.tools.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import cn.garnelia.tools.util.FloatViewManager;

/**
 * 悬浮图标: 拖动时移动窗口, 点击时恢复上次显示的面板
 */
public class OverlayView extends ImageView {

	private final FloatViewManager windowManager;
	private final SharedPreferences preferences;
	private final int touchSlop;
	private float downX, downY;
	private int startX, startY;
	/**
	 * Latched for the whole gesture: once past the slop, coming back inside it still drags, and
	 * the UP is not a tap.
	 */
	private boolean moved;

	public OverlayView(Context context) {
		super(context);
		windowManager = FloatViewManager.getInstance(context);
		preferences = context.getSharedPreferences("gamedogtools",
				Context.MODE_PRIVATE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = FloatViewManager.params.x;
			startY = FloatViewManager.params.y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Offsets are measured from the down point, not the last move: a window at (0,0), a
			// down at (0,0) and a move to (100,150) put the window at (100,150).
			int dx = (int) (event.getRawX() - downX);
			int dy = (int) (event.getRawY() - downY);
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				moved = true;
			}
			if (moved) {
				// 移动悬浮图标
				FloatViewManager.params.x = startX + dx;
				FloatViewManager.params.y = startY + dy;
				windowManager.returnWindow().updateViewLayout(this, windowManager.getparams());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// 点击: 恢复上次的面板, 按设置暂停游戏
				windowManager.dismissFloatView();
				windowManager.floatShowFrist();
				// A missing key reads as true, so pausing on tap stays on until the setting turns
				// it off.
				if (preferences.getBoolean("isStop", true)) {
					SettingView.autoStop();
				}
			}
			break;
		}
		// Every event is consumed, so the MOVE and UP events of the gesture keep reaching this
		// view.
		return true;
	}
}
