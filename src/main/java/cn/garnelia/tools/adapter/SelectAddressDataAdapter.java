/*
 * Lists saved addresses from AddressDao for selection. A row shows the address alone when its
 * value is empty, and address:value otherwise. A delete removes the entry by id and refills the
 * shared list in place. The DAO query is chosen by RAMToolsView.indexs: getResultDataOffset when
 * it is 4, getAllResultData for any other value.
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
import cn.garnelia.tools.view.RAMToolsView;

import java.util.List;

/**
 * 选择已保存地址列表适配
 */
public class SelectAddressDataAdapter extends BaseAdapter {

	private Context mContext;// 上下文对象
	private List<ResultData> resultDataList;// 整合数据集合
	private AddressDao addressDao;

	public SelectAddressDataAdapter(Context context, List<ResultData> resultDataList) {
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
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ResultData data = resultDataList.get(position);
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			rowView = inflater.inflate(R.layout.dialog_pull_address_item, null);
		}
		TextView txtContents = (TextView) rowView.findViewById(R.id.tv_address_dataname);
		// getValue must not be null here. An empty value prints the address alone, for example
		// "1000" instead of "1000:".
		if(data.getValue().equals("")){
			txtContents.setText(data.getContent());
		} else {
			txtContents.setText(data.getContent() + ":" + data.getValue());
		}
		ImageView txtdel = (ImageView) rowView.findViewById(R.id.tv_address_dataname_del);
		txtdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addressDao.deleteResultData(data.getId());
				resultDataList.clear();
				// Reloading with the query selected by indexs keeps the list limited to offset
				// entries when indexs is 4, instead of refilling it with every saved entry.
				if(RAMToolsView.indexs == 4) {
					resultDataList.addAll(addressDao.getResultDataOffset());
				} else {
					resultDataList.addAll(addressDao.getAllResultData());
				}
				notifyDataSetChanged();
			}
		});
		return rowView;
	}
}
