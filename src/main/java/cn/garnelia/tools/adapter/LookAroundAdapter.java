/*
 * Backs the nearby-memory list. Each row shows an address and its value, plus its offset from the
 * address the list was opened for, which is held in mContent. The row whose address equals
 * mContent is drawn in red instead. Each row has three actions. Change stores the address in the
 * static mItemContent and swaps the look window for the modify-address window through
 * FloatViewManager. Add saves a copy of the row through AddressDao. Copy puts the address on the
 * clipboard.
 */
package cn.garnelia.tools.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.data.AddressDao;
import cn.garnelia.tools.data.ResultData;
import cn.garnelia.tools.util.FloatViewManager;

import java.util.List;

/**
 * 附近内存操作主要
 */
public class LookAroundAdapter extends BaseAdapter {
	
	public Context mContext;// 上下文对象
	private ImageView btn_change;
	private ImageView btn_add;
	private ImageView btn_copy;
	private TextView mLookvalue;// 显示地址和值
	private TextView mPianyi;// 显示地址运算的结果
	public List<ResultData> listData;
	/**
	 * Static and set just before the modify-address view is shown, so the chosen address outlives
	 * this adapter's dismissed window.
	 */
	public static String mItemContent = "";// 地址
	public String mContent;
	public FloatViewManager windowManager;
	private final AddressDao addressDao;

	public LookAroundAdapter(Context context,
			List<ResultData> list, String content) {
		this.mContext = context;
		this.listData = list;
		this.mContent = content;
		addressDao = AddressDao.getInstance(mContext);
		windowManager = FloatViewManager.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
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
	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		final ResultData data = listData.get(position);
		// A new row is inflated on every call and the recycled itemView is ignored. As a result,
		// the row fields only ever point at the most recently built row.
		View view = View.inflate(mContext, R.layout.look_item, null);
		mLookvalue = (TextView) view.findViewById(R.id.tv_look_value);
		mPianyi = (TextView) view.findViewById(R.id.pianyi);
		mLookvalue.setText(data.getContent() + ":" + data.getValue());
		Log.i("zy",mContent + ",,,,,,," + data.getContent());
		if (!data.getContent().equals(mContent)) {
			// Both addresses must parse as decimal ints. For example, with mContent "1000" and a
			// row address "992", the offset shown is 8; a row address above mContent gives a
			// negative number.
			int offset = Integer.valueOf(mContent) - Integer.valueOf(data.getContent());
			String result = String.valueOf(offset);
			mPianyi.setText(result);
		} else {
			mLookvalue.setTextColor(Color.RED);
			mPianyi.setTextColor(Color.RED);
		}
		btn_change = (ImageView) view.findViewById(R.id.btnchange);
		btn_add = (ImageView) view.findViewById(R.id.btnadd);
		btn_copy = (ImageView) view.findViewById(R.id.btncopy);
		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemContent = data.getContent();
				windowManager.dismissLook();
				windowManager.showModifyAddressView();
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh ResultData holding only the address and value is saved, so the row's
				// other fields are not carried into the stored entry.
				ResultData rd = new ResultData();
				rd.setContent(data.getContent());
				rd.setValue(data.getValue());
				addressDao.saveResultData(rd);
				Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT).show();
			}
		});
		btn_copy.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// Honeycomb and later use android.content.ClipboardManager with a labelled clip.
				// Older versions fall back to the text-only android.text.ClipboardManager.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cm = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData cd = ClipData
							.newPlainText("address", data.getContent());
					cm.setPrimaryClip(cd);
					Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				} else {
					android.text.ClipboardManager cm = (android.text.ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(data.getContent());
					Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}
	public List<ResultData> returnList() {
		return listData;
	}
}
