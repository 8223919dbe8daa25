/*
 * Builds a floating panel for hex address work, split into four tabs: a saved-address list, an
 * offset calculator, an address calculator and an add-address form. The constructor inflates the
 * layout, loads every saved ResultData from AddressDao into the list adapter, and only then wires
 * the click handlers, which depend on the views found first. Both calculators share hexDifference,
 * and the three save buttons write type-1 records through AddressDao. The picker icons set the
 * static indexs before asking FloatViewManager to show the pull dialog, and several static fields
 * expose the manager, that index and some input fields to code outside this class.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.adapter.RAMDataAdapter;
import cn.garnelia.tools.data.AddressDao;
import cn.garnelia.tools.data.ResultData;
import cn.garnelia.tools.util.FloatViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout whose only child is the inflated ram_tools layout. Its static members are
 * overwritten by each new instance, so only the most recently built panel can be reached through
 * them.
 */
public class RAMToolsView extends LinearLayout {

    private final Context mContext;
    /**
     * Static and reassigned in every constructor call; the back, minimise and picker handlers
     * reach FloatViewManager only through this field.
     */
    public static FloatViewManager windowManager;
    private final AddressDao addressDao;

    /**
     * Records which picker icon was tapped last: iv_address1_more sets 1, iv_address2_more 2,
     * iv_dzjs_address1 3, iv_dzjs_address2 4 and iv_tjdz_address1 5. It starts at 1 and is written
     * just before showPullDialogView, only when the matching list is non-empty.
     */
    public static int indexs = 1;

    private LinearLayout ramview;
    private ListView listview;
    private RAMDataAdapter ramDataAdapter;
    private ImageView bBack;
    private ImageView btnMin;

    private ImageView pullAddress1;
    private ImageView pullAddress2;
    private ImageView dzjsAddress1;
    private ImageView dzjsAddress2;
    private ImageView tjdzAddress1;

    /**
     * Public and static so code outside this class can reach them. The ids tie etAddress1 and
     * etAddress2 to the offset tab, etAddress3 and etAddress4 to the address tab, and etAddress5
     * to the add tab.
     */
    public static EditText etAddress1;
    public static EditText etAddress2;
    public static EditText etAddress3;
    public static EditText etAddress4;
    public static EditText etAddress5;
    private EditText etAddressValue;
    private EditText etAddressValue2;
    public static EditText etAddressValue3;

    private Button btnSaveNow;
    private Button btnCalculate;
    private Button btnCalculateAdd;
    private Button btnSave;
    private Button btnSaveAdd;
    private Button btnSaveAutoadd;
    private Button frame_bcdq;
    private Button frame_pyjs;
    private Button frame_dzjs;
    private Button frame_tjdz;
    private RelativeLayout layout_bcdq;
    private RelativeLayout layout_pyjs;
    private RelativeLayout layout_dzjs;
    private RelativeLayout layout_tjdz;

    public TextView txtName;

    /**
     * Replaced in initView by the list AddressDao returns, so the empty list created in the
     * constructor is never what the adapter shows.
     */
    private List<ResultData> resultDataList;

    /**
     * initView must run before initOnClickListener, because the listeners are attached to views
     * that initView looks up; in the other order every setOnClickListener call would hit a null
     * field.
     */
    public RAMToolsView(Context context) {
        super(context);
        mContext = context;
        windowManager = FloatViewManager.getInstance(mContext);
        addressDao = AddressDao.getInstance(mContext);
        resultDataList = new ArrayList<ResultData>();
        initView();
        initOnClickListener();
    }

    private void initView() {

        // Inflated with no parent and attached by addView further down, so every findViewById in
        // between searches this detached tree.
        ramview = (LinearLayout) View.inflate(mContext, R.layout.ram_tools, null);
        listview = (ListView) ramview.findViewById(R.id.listview_insertdata);

        bBack = (ImageView) ramview.findViewById(R.id.btn_ramtools_back);
        btnMin = (ImageView) ramview.findViewById(R.id.btn_ramtools_min);

        pullAddress1 = (ImageView) ramview.findViewById(R.id.iv_address1_more);
        pullAddress2 = (ImageView) ramview.findViewById(R.id.iv_address2_more);
        dzjsAddress1 = (ImageView) ramview.findViewById(R.id.iv_dzjs_address1);
        dzjsAddress2 = (ImageView) ramview.findViewById(R.id.iv_dzjs_address2);
        tjdzAddress1 = (ImageView) ramview.findViewById(R.id.iv_tjdz_address1);

        etAddress1 = (EditText) ramview.findViewById(R.id.et_address1);
        etAddress2 = (EditText) ramview.findViewById(R.id.et_address2);
        etAddress3 = (EditText) ramview.findViewById(R.id.et_address1_dzjs);
        etAddress4 = (EditText) ramview.findViewById(R.id.et_address2_dzjs);
        etAddress5 = (EditText) ramview.findViewById(R.id.et_address1_tjdz);
        etAddressValue = (EditText) ramview.findViewById(R.id.et_tianjia);
        etAddressValue2 = (EditText) ramview.findViewById(R.id.et_tianjia_dzjs);
        etAddressValue3 = (EditText) ramview.findViewById(R.id.et_tianjia_tjdz);

        // TYPE_NULL stops the soft keyboard for the offset result and the add-tab value, so they
        // are filled by the calculator or from outside. etAddressValue2 keeps its XML input type
        // and stays typeable.
        etAddressValue.setInputType(InputType.TYPE_NULL);
        etAddressValue3.setInputType(InputType.TYPE_NULL);
        btnSaveNow = (Button) ramview.findViewById(R.id.btn_insertdata);
        btnCalculate = (Button) ramview.findViewById(R.id.btn_jspy);
        btnCalculateAdd = (Button) ramview.findViewById(R.id.btn_jspy_dzjs);
        btnSave = (Button) ramview.findViewById(R.id.btn_jspytj);
        btnSaveAdd = (Button) ramview.findViewById(R.id.btn_jspytj_dzjs);
        btnSaveAutoadd = (Button) ramview.findViewById(R.id.btn_jspytj_tjdz);
        frame_bcdq = (Button) ramview.findViewById(R.id.ramtootls_bcdq);
        frame_pyjs = (Button) ramview.findViewById(R.id.ramtootls_pyjs);
        frame_dzjs = (Button) ramview.findViewById(R.id.ramtootls_dzjs);
        frame_tjdz = (Button) ramview.findViewById(R.id.ramtootls_tjdz);
        layout_bcdq = (RelativeLayout) ramview.findViewById(R.id.rl_insertdata_bcdq);
        layout_pyjs = (RelativeLayout) ramview.findViewById(R.id.rl_insertdata_pyjs);
        layout_dzjs = (RelativeLayout) ramview.findViewById(R.id.rl_insertdata_dzjs);
        layout_tjdz = (RelativeLayout) ramview.findViewById(R.id.rl_insertdata_tjdz);
        txtName = (TextView) ramview.findViewById(R.id.txtProcessName);
        // The disabled tab button marks the current tab; starting with the saved-list tab disabled
        // matches what its click handler does.
        frame_bcdq.setEnabled(false);
        // Each factory gets its own button, so inside each listener the btn comparison is true
        // only for that button.
        frame_bcdq.setOnClickListener(frameBcdqBtnClick(frame_bcdq));
        frame_pyjs.setOnClickListener(framePyjsBtnClick(frame_pyjs));
        frame_dzjs.setOnClickListener(frameDzjsBtnClick(frame_dzjs));
        frame_tjdz.setOnClickListener(frameTjdzBtnClick(frame_tjdz));

        addView(ramview);

        // Reads all saved records once at build time; this list is what the ListView shows through
        // RAMDataAdapter.
        resultDataList = addressDao.getAllResultData();
        ramDataAdapter = new RAMDataAdapter(mContext, resultDataList);
        listview.setAdapter(ramDataAdapter);

    }

    private void initOnClickListener() {


        // Back and minimise both hide this panel; back then shows the door view, while minimise
        // shows the small float view.
        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.dismissRAMToolsView();//返回隐藏ram显示door
                windowManager.showDoor();
            }
        });

        btnMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 最小化：隐藏ram显示悬浮窗
                windowManager.dismissRAMToolsView();
                windowManager.showFloatView();
            }
        });

        // Shows the success toast only; this handler makes no AddressDao call.
        btnSaveNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "存储数据成功!", Toast.LENGTH_SHORT).show();
            }
        });

        pullAddress1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The DAO is queried on every tap, so a record saved a moment ago already counts.
                // With no records, the toast appears and neither indexs nor the dialog changes.
                if (addressDao.getAllResultData().size() <= 0) {
                    Toast.makeText(mContext, "无存储地址!", Toast.LENGTH_SHORT).show();
                } else {
                    indexs = 1;
                    windowManager.showPullDialogView();
                }

            }
        });

        pullAddress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (addressDao.getAllResultData().size() <= 0) {
                    Toast.makeText(mContext, "无存储地址!", Toast.LENGTH_SHORT).show();
                } else {
                    indexs = 2;
                    windowManager.showPullDialogView();
                }
            }
        });

        dzjsAddress1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (addressDao.getAllResultData().size() <= 0) {
                    Toast.makeText(mContext, "无存储地址!", Toast.LENGTH_SHORT).show();
                } else {
                    indexs = 3;
                    windowManager.showPullDialogView();
                }
            }
        });

        dzjsAddress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Unlike the other pickers, this one checks getResultDataOffset, so it can be
                // empty when stored addresses exist, and the reverse.
                if (addressDao.getResultDataOffset().size() <= 0) {
                    Toast.makeText(mContext, "无偏移值!", Toast.LENGTH_SHORT).show();
                } else {
                    indexs = 4;
                    windowManager.showPullDialogView();
                }
            }
        });
        tjdzAddress1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (addressDao.getAllResultData().size() <= 0) {
                    Toast.makeText(mContext, "无存储地址!", Toast.LENGTH_SHORT).show();
                } else {
                    indexs = 5;
                    windowManager.showPullDialogView();
                }
            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields must be non-empty before hexDifference runs. If it returns null, the
                // format toast has already been shown and the previous result stays in
                // etAddressValue.
                if (etAddress1.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入或选择地址1!", Toast.LENGTH_SHORT).show();

                } else if (etAddress2.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入或选择地址2!", Toast.LENGTH_SHORT).show();

                } else {
                    String result = hexDifference(etAddress1.getText().toString(),
                            etAddress2.getText().toString());
                    if (result != null) {
                        etAddressValue.setText(result);
                    }
                }

            }
        });

        btnCalculateAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here etAddress3 holds the original address and etAddress4 the offset; the result
                // goes to etAddressValue2, which stays editable.
                if (etAddress3.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入或选择原地址!", Toast.LENGTH_SHORT).show();

                } else if (etAddress4.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入或选择偏移值!", Toast.LENGTH_SHORT).show();

                } else {
                    // Same rules as the offset calculation: a leading "-" when the offset is
                    // larger than the original address.
                    String result = hexDifference(etAddress3.getText().toString(),
                            etAddress4.getText().toString());
                    if (result != null) {
                        etAddressValue2.setText(result);
                    }
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The saved content is the displayed difference, so it can begin with "-"; an
                // empty check is the only test before saving.
                if (etAddressValue.getText().toString().equals("")) {
                    Toast.makeText(mContext, "添加值不能为空!", Toast.LENGTH_SHORT).show();

                } else {
                    // Every record saved from this panel has type 1 and an empty value, so all
                    // three save buttons produce records of the same shape.
                    ResultData resultData = new ResultData();

                    resultData.setContent(etAddressValue.getText().toString());
                    resultData.setValue("");
                    resultData.setType(1);
                    addressDao.saveResultData(resultData);
                    Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();

                }

            }
        });

        btnSaveAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because etAddressValue2 takes typed input, what is saved may be a hand-written
                // value and not a calculated one.
                if (etAddressValue2.getText().toString().equals("")) {
                    Toast.makeText(mContext, "添加值不能为空!", Toast.LENGTH_SHORT).show();

                } else {
                    ResultData resultData = new ResultData();

                    resultData.setContent(etAddressValue2.getText().toString());
                    resultData.setValue("");
                    resultData.setType(1);
                    addressDao.saveResultData(resultData);
                    Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();

                }

            }
        });

        btnSaveAutoadd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check is on the field that is saved, etAddressValue3, which the picker fills.
                if (etAddressValue3.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入或选择地址!", Toast.LENGTH_SHORT).show();
                } else {
                    ResultData resultData = new ResultData();

                    resultData.setContent(etAddressValue3.getText().toString());
                    resultData.setValue("");
                    resultData.setType(1);
                    addressDao.saveResultData(resultData);
                    Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The difference of two hex addresses, for the offset and the address calculations. Inputs
     * are parsed as base 16 with no "0x" prefix; other characters or values above
     * 7fffffffffffffff get the format toast and null.
     */
    private String hexDifference(String add1, String add2) {
        // Boxed Longs; the comparison and subtraction below unbox them. One parse failure aborts
        // both, so neither address is used alone.
        Long addX, addY;
        try {
            addX = Long.parseLong(add1, 16);
            addY = Long.parseLong(add2, 16);
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, "请输入正确格式!", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Subtracting the smaller from the larger keeps the printed result non-negative after the
        // sign. For example, "1a0" and "100" give 0x1a0 - 0x100 = 0xa0, returned as "a0", while
        // swapping them returns "-a0". Equal inputs give "0".
        if (addX >= addY) {
            return Long.toHexString(addX - addY);
        }
        return "-" + Long.toHexString(addY - addX);
    }

    /**
     * The four tab factories differ only in which layout they make visible. Each listener disables
     * its own button, enables the other three, and shows the matching RelativeLayout while setting
     * the rest to GONE.
     */
    private OnClickListener frameBcdqBtnClick(final Button btn) {

        return new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // btn is the button passed in at setup, frame_bcdq here, so this branch always
                // disables it and the else branches below re-enable the others.
                if (btn == frame_bcdq) {
                    frame_bcdq.setEnabled(false);
                } else {
                    frame_bcdq.setEnabled(true);
                }
                if (btn == frame_pyjs) {
                    frame_pyjs.setEnabled(false);
                } else {
                    frame_pyjs.setEnabled(true);
                }
                if (btn == frame_dzjs) {
                    frame_dzjs.setEnabled(false);
                } else {
                    frame_dzjs.setEnabled(true);
                }
                if (btn == frame_tjdz) {
                    frame_tjdz.setEnabled(false);
                } else {
                    frame_tjdz.setEnabled(true);
                }

                // GONE rather than INVISIBLE, so the hidden tabs take no space and the visible one
                // fills the area.
                layout_bcdq.setVisibility(RelativeLayout.VISIBLE);
                layout_pyjs.setVisibility(RelativeLayout.GONE);
                layout_dzjs.setVisibility(RelativeLayout.GONE);
                layout_tjdz.setVisibility(RelativeLayout.GONE);
            }
        };
    }

    /**
     * Offset tab: shows layout_pyjs, which holds the address 1 and 2 fields and the calculate and
     * save buttons.
     */
    private OnClickListener framePyjsBtnClick(final Button btn) {

        return new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (btn == frame_pyjs) {
                    frame_pyjs.setEnabled(false);
                } else {
                    frame_pyjs.setEnabled(true);
                }
                if (btn == frame_bcdq) {
                    frame_bcdq.setEnabled(false);
                } else {
                    frame_bcdq.setEnabled(true);
                }
                if (btn == frame_dzjs) {
                    frame_dzjs.setEnabled(false);
                } else {
                    frame_dzjs.setEnabled(true);
                }
                if (btn == frame_tjdz) {
                    frame_tjdz.setEnabled(false);
                } else {
                    frame_tjdz.setEnabled(true);
                }
                layout_pyjs.setVisibility(RelativeLayout.VISIBLE);
                layout_bcdq.setVisibility(RelativeLayout.GONE);
                layout_dzjs.setVisibility(RelativeLayout.GONE);
                layout_tjdz.setVisibility(RelativeLayout.GONE);
            }
        };
    }

    /**
     * Address tab: shows layout_dzjs, with the original-address and offset fields whose pickers
     * use indexs 3 and 4.
     */
    private OnClickListener frameDzjsBtnClick(final Button btn) {

        return new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (btn == frame_dzjs) {
                    frame_dzjs.setEnabled(false);
                } else {
                    frame_dzjs.setEnabled(true);
                }
                if (btn == frame_pyjs) {
                    frame_pyjs.setEnabled(false);
                } else {
                    frame_pyjs.setEnabled(true);
                }
                if (btn == frame_bcdq) {
                    frame_bcdq.setEnabled(false);
                } else {
                    frame_bcdq.setEnabled(true);
                }
                if (btn == frame_tjdz) {
                    frame_tjdz.setEnabled(false);
                } else {
                    frame_tjdz.setEnabled(true);
                }

                layout_dzjs.setVisibility(RelativeLayout.VISIBLE);
                layout_pyjs.setVisibility(RelativeLayout.GONE);
                layout_bcdq.setVisibility(RelativeLayout.GONE);
                layout_tjdz.setVisibility(RelativeLayout.GONE);
            }
        };
    }

    /**
     * Add tab: shows layout_tjdz, whose picker uses indexs 5 and whose save button reads
     * etAddressValue3.
     */
    private OnClickListener frameTjdzBtnClick(final Button btn) {

        return new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (btn == frame_tjdz) {
                    frame_tjdz.setEnabled(false);
                } else {
                    frame_tjdz.setEnabled(true);
                }
                if (btn == frame_dzjs) {
                    frame_dzjs.setEnabled(false);
                } else {
                    frame_dzjs.setEnabled(true);
                }
                if (btn == frame_pyjs) {
                    frame_pyjs.setEnabled(false);
                } else {
                    frame_pyjs.setEnabled(true);
                }
                if (btn == frame_bcdq) {
                    frame_bcdq.setEnabled(false);
                } else {
                    frame_bcdq.setEnabled(true);
                }

                layout_tjdz.setVisibility(RelativeLayout.VISIBLE);
                layout_dzjs.setVisibility(RelativeLayout.GONE);
                layout_pyjs.setVisibility(RelativeLayout.GONE);
                layout_bcdq.setVisibility(RelativeLayout.GONE);
            }
        };
    }
}
