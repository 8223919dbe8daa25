/*
 * Lists saved addresses from AddressDao; each row shows address:value with a delete icon. A delete
 * removes the entry by id, then refills the shared list from the DAO and refreshes, so after a
 * delete the list matches the stored entries.
 */
package cn.garnelia.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnelia.tools.R;
import cn.garnelia.tools.data.AddressDao;
import cn.garnelia.tools.data.ResultData;

import java.util.List;

/**
 * 内存查看器等操作适配
 */
public class RAMDataAdapter extends BaseAdapter {

	private Context mContext;// 上下文对象
	private List<ResultData> resultDataList;// 整合数据集合
	private AddressDao addressDao;

	public RAMDataAdapter(Context context, List<ResultData> resultDataList) {
		mContext = context;
		this.resultDataList = resultDataList;
		addressDao = AddressDao.getInstance(mContext);
	}

	public int getCount() {
		return resultDataList.size();
	}

	public Object getItem(int position) {
		return resultDataList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ResultData data = resultDataList.get(position);
		View rowView = convertView;
		// Recycled rows are reused. The text and delete listener are set again on every call, so a
		// reused row never keeps the previous item's data.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			rowView = inflater.inflate(R.layout.ram_tools_item, null);
		}
		TextView txtContents = (TextView) rowView.findViewById(R.id.tv_dataname);
		txtContents.setText(data.getContent() + ":" + data.getValue());
		ImageView txtdel = (ImageView) rowView.findViewById(R.id.tv_dataname_del);
		txtdel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addressDao.deleteResultData(data.getId());
				// The list passed in is cleared and refilled in place rather than replaced, so the
				// caller's reference sees the reloaded data.
				resultDataList.clear();
				resultDataList.addAll(addressDao.getAllResultData());
				notifyDataSetChanged();
			}
		});
		return rowView;
	}
}
