/*
 * Builds a floating window that lists address and value pairs read from the JSON text in
 * ResultAdapter.mNearbyAddress, under a header showing ResultAdapter.mContents. The constructor
 * parses the JSON first, then inflates look_around and binds a LookAroundAdapter to the parsed
 * list. The back button swaps this window for the result window through FloatViewManager.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnelia.tools.R;
import cn.garnelia.tools.adapter.LookAroundAdapter;
import cn.garnelia.tools.adapter.ResultAdapter;
import cn.garnelia.tools.data.ResultData;
import cn.garnelia.tools.util.FloatViewManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookAroundView extends LinearLayout {

    private List<ResultData> resultDataList;
    private LookAroundAdapter mLookAdapter;
    private FloatViewManager windowManager;
    private Context mContext;
    private ListView listView;
    private ImageButton mBack;
    /**
     * Captured once in the constructor, so a later change to ResultAdapter.mNearbyAddress does not
     * refresh this window.
     */
    private final String jsonString;
    private LinearLayout myview;
    private TextView tvLookAddress;


    public LookAroundView(Context context) {
        super(context);
        mContext = context;
        windowManager = FloatViewManager.getInstance(mContext);
        jsonString = ResultAdapter.mNearbyAddress;
        try {
            // The list exists before parsing starts, so a JSONException leaves it empty or holding
            // the entries read before the bad one, and intView always has a list to pass on.
            resultDataList = new ArrayList<ResultData>();

            JSONArray array = new JSONObject(jsonString)
                    .getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                ResultData data = new ResultData();

                JSONObject ob = array.getJSONObject(i);
                // getInt throws JSONException when a key is missing or not numeric, which ends the
                // loop. For example, {"result":[{"DIZHI":4096,"VALUE":7}]} yields content "4096"
                // and value "7".
                int dizhi = ob.getInt("DIZHI");
                int value = ob.getInt("VALUE");

                data.setContent(dizhi + "");
                data.setValue(value + "");
                data.setIscheck(true);
                data.setIslock(false);
                resultDataList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must run after parsing, because intView hands resultDataList to the adapter.
        findview();
    }

    private void findview() {
        myview = (LinearLayout) View.inflate(mContext, R.layout.look_around,
                null);
        tvLookAddress = (TextView) myview.findViewById(R.id.tv_look_address);
        mBack = (ImageButton) myview.findViewById(R.id.back);
        listView = (ListView) myview.findViewById(R.id.list);

        intView();
        addView(myview);
    }

    private void intView() {
        tvLookAddress.setText(ResultAdapter.mContents);
        mLookAdapter = new LookAroundAdapter(mContext, resultDataList,
                ResultAdapter.mContents);
        listView.setAdapter(mLookAdapter);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The look window is dismissed before the result window is shown.
                windowManager.dismissLook();
                windowManager.showResult();
            }
        });
    }


}
