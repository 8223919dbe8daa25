/*
 * Backs the search-result list. Each row shows address:value with select and lock checkboxes, and
 * tapping the row's top part expands or collapses its bottom action bar. State lives in each
 * ResultData (ischeck, islock, isshow) and getView redraws from it. Changes made by the listeners,
 * isChoseAll, noChoseAll and deleteValue therefore appear after notifyDataSetChanged. Unlocking
 * and viewing nearby memory send commands through GameToysService.shell on
 * GameToysService.process. The nearby-memory output is stored in the static mNearbyAddress, and
 * mHandler then swaps the result window for the look window.
 */
package cn.garnelia.tools.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.data.ResultData;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果操作主要类
 */
public class ResultAdapter extends BaseAdapter {

	Holder holder = null;// 控件Holder
	private LinearLayout bottomview;// 隐藏/显示控件
	private RelativeLayout topview;// 隐藏/显示控件
	private TextView mAddress;// 地址
	private ImageView img;// 隐藏/显示控件
	private TextView mCopyaddress;// 复制地址
	private CheckBox mIslock;// 锁定地址
	private CheckBox mIscheck;// 选择地址
	private TextView mCalculate;// 把搜索结果加入到内存查看器中运算
	private final Context mContext;// 上下文对象
	private TextView mLook;// 查看按钮
	/**
	 * Static; set to the row address when the look button is pressed, before the nearby-memory
	 * command runs.
	 */
	public static String mContents = "";
	public static String mNearbyAddress;// 附近内存值
	public List<ResultData> listData;// 搜索结果部分
	/**
	 * Holds 1 after isChoseAll, 0 after noChoseAll or deleteValue, and 2 after any single checkbox
	 * change.
	 */
	public int mChoseFlag = 1;// 全选取消全选标记位
	public FloatViewManager windowManager;
	
	public ResultAdapter(Context context, List<ResultData> list) {
		mContext = context;
		listData = list;
		windowManager = FloatViewManager.getInstance(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ResultData data = listData.get(position);
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			rowView = inflater.inflate(R.layout.seach_result_item, null);
		}
		topview = (RelativeLayout) rowView.findViewById(R.id.top);
		img = (ImageView) rowView.findViewById(R.id.line);
		mLook = (TextView) rowView.findViewById(R.id.look);
		mCalculate = (TextView) rowView.findViewById(R.id.jisuan);
		mAddress = (TextView) rowView.findViewById(R.id.item_content);
		mCopyaddress = (TextView) rowView.findViewById(R.id.tv_copyAddress);
		mIslock = (CheckBox) rowView.findViewById(R.id.islock);
		mIscheck = (CheckBox) rowView.findViewById(R.id.item_check);
		mAddress.setText(data.getContent() + ":" + data.getValue());
		
		// 复用的行可能仍带有上一条数据的监听器
		mIscheck.setOnCheckedChangeListener(null);
		mIslock.setOnCheckedChangeListener(null);
		
		// The saved state is restored while no listener is attached. Otherwise setChecked would
		// fire a handler, and for the lock box that would send the unlock command for this row.
		if (data.isIscheck()) {
			mIscheck.setChecked(true);
		} else {
			mIscheck.setChecked(false);
		}
		
		if (data.isIslock()) {
			mIslock.setChecked(true);
		} else {
			mIslock.setChecked(false);
		}
		//锁定地址
		mIslock.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking only records the flag. Unchecking also sends "nsd " followed by the
				// address to the shell before clearing the flag.
				if (isChecked) {
					buttonView.setChecked(true);
					data.setIslock(true);
				} else {
					String[] strCmd = {"nsd " + data.getContent()};
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
					buttonView.setChecked(false);
					data.setIslock(false);
				}
			}
		});
		//选择地址
		mIscheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mChoseFlag = 2;
				if (isChecked) {
					 buttonView.setChecked(true);
					 data.setIscheck(true);
				} else {
					 buttonView.setChecked(false);
					 data.setIscheck(false);
				}
			}
		});
		//复制地址
		mCopyaddress.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData cd = ClipData.newPlainText("address", data.getContent());
					cm.setPrimaryClip(cd);
					Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				}else{
					android.text.ClipboardManager cm = (android.text.ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(data.getContent());
					Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//查看附近内存
		mLook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContents = data.getContent();
				// The shell call runs off the UI thread. Its output is stored in the static
				// mNearbyAddress before the handler message is sent, so the value is already set
				// when mHandler switches windows.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String[] strCmd = {"c " + data.getContent()};
						mNearbyAddress = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			}
		});
		//运算按钮事件
		mCalculate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				windowManager.dismissResult();
				windowManager.showRAMToolsView();
			}
		});
		//隐藏/显示事件
		topview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// position is captured when the row is bound. The refresh that follows rebinds the
				// visible rows, so later taps use current positions.
				if (listData.get(position).isIsshow()) {
					listData.get(position).setIsshow(false);
				} else {
					listData.get(position).setIsshow(true);
				}
				notifyDataSetChanged();
			}
		});
		bottomview = (LinearLayout) rowView.findViewById(R.id.bottom);
		rowView.setTag(holder);
		// Visibility is set on every bind because a recycled row may still carry the previous
		// item's expanded or collapsed state.
		if (listData.get(position).isIsshow()) {
			bottomview.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
		} else {
			bottomview.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}
		return rowView;
	}
	
	class Holder {
		LinearLayout bottomview;
	}
	
	//全选
	public void isChoseAll(){
		for(int i  = 0; i < listData.size(); i ++){
			listData.get(i).setIscheck(true);
		}
		mChoseFlag = 1;
		notifyDataSetChanged();
	}
	//取消全选
	public void noChoseAll(){
		for(int i  = 0; i < listData.size(); i ++){
			listData.get(i).setIscheck(false);
		}
		mChoseFlag = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (listData != null ? listData.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (listData != null ? listData.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<ResultData> returnList() {
		return listData;
	}
	
	/**
	 * 删除搜索结果
	 */
	public void deleteValue() {
		List<ResultData> rdList = new ArrayList<ResultData>();
		// Checked items are gathered first and removed in one removeAll call, because removing
		// inside the for-each loop can throw ConcurrentModificationException.
		for(ResultData rd : listData) {
			if(rd.isIscheck()) {
				rdList.add(rd);
			}
		}
		listData.removeAll(rdList);
		mChoseFlag = 0;
		notifyDataSetChanged();
	}
	
	/**
	 * Any message triggers the window switch; only what=1 is ever sent, from the look thread.
	 * handleMessage runs on the Looper of the thread that created the adapter, not on the worker
	 * thread.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			windowManager.dismissResult();
			windowManager.showLook();
		}

	};
}
