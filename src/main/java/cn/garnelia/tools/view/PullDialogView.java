/*
 * Floating picker of saved rows whose target is chosen by the static RAMToolsView.indexs, which
 * must be set before this panel is built. Index 4 lists offsets, any other index lists addresses.
 * A tap copies the row's content into the matching RAMToolsView field and closes the picker, and
 * the close button closes it without a choice. The list is read once here, so rows saved later
 * show only in a new picker.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.garnelia.tools.R;
import cn.garnelia.tools.adapter.SelectAddressDataAdapter;
import cn.garnelia.tools.data.AddressDao;
import cn.garnelia.tools.data.ResultData;
import cn.garnelia.tools.util.FloatViewManager;

import java.util.List;

/**
 * 选择已保存地址的对话框, 选中的地址填入打开它的输入框 (RAMToolsView.indexs)
 */
public class PullDialogView extends LinearLayout {

	private final FloatViewManager windowManager;
	private final List<ResultData> resultDataList;

	public PullDialogView(Context context) {
		super(context);
		windowManager = FloatViewManager.getInstance(context);
		AddressDao addressDao = AddressDao.getInstance(context);
		// indexs is read here and again when a row is tapped, so it must not change while the
		// picker is showing, or an offset could land in an address field.
		if (RAMToolsView.indexs == 4) {
			resultDataList = addressDao.getResultDataOffset();
		} else {
			resultDataList = addressDao.getAllResultData();
		}
		View pullview = View.inflate(context, R.layout.dialog_pull_address, null);
		ListView listView = (ListView) pullview.findViewById(R.id.lv_pull_address);
		listView.setAdapter(new SelectAddressDataAdapter(context, resultDataList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String address = resultDataList.get(position).getContent();
				// An index outside 1 to 5 fills no field, but the picker still closes.
				switch (RAMToolsView.indexs) {
				case 1:
					RAMToolsView.etAddress1.setText(address);
					break;
				case 2:
					RAMToolsView.etAddress2.setText(address);
					break;
				case 3:
					RAMToolsView.etAddress3.setText(address);
					break;
				case 4:
					RAMToolsView.etAddress4.setText(address);
					break;
				// Index 5 writes the same address into two fields.
				case 5:
					RAMToolsView.etAddress5.setText(address);
					RAMToolsView.etAddressValue3.setText(address);
					break;
				}
				windowManager.dismissPullDialogView();
			}
		});
		pullview.findViewById(R.id.btn_pull_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.dismissPullDialogView();
			}
		});
		addView(pullview);
	}
}
