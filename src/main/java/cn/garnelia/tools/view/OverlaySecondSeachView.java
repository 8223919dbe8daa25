/*
 * Runs the follow-up search panel of a floating overlay, the one used after a first search. It
 * inflates one layout, switches between exact, fuzzy and range panels, and feeds three fields from
 * a custom digit keypad through one shared typing buffer. Each search runs a shell command through
 * GameToysService.shell on a background thread and stores the reply text in the static resultAddr.
 * It then posts a message to handle, which reads the reply's "num" count on the handler's thread.
 * Above 50 the panel stays open with a toast; otherwise FloatViewManager swaps it for the result
 * view. The constructor must call initView first, because the other two init methods use views it
 * finds.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一次搜索向下离开拉出的悬浮框
 */
public class OverlaySecondSeachView extends LinearLayout {
    /**
     * 精确搜索:n jq
     */
    public final static int EXACTSEARCH = 1;
    /**
     * 范围搜索:n mhfw
     */
    public final static int FUZZYSEARCH = 2;
    public final static int RANGESEARCH = 3;
    public final static int CONTICTSEARCH = 4;
    /**
     * 变大:n bd;
     */
    public final static int MHMAX = 5;
    /**
     * 变小:n bx;
     */
    public final static int MHMIN = 6;
    /**
     * 变化:n bh;
     */
    public final static int MHHasCHANGE = 8;
    /**
     * 不变:n bb;
     */
    public final static int MHNOCHANGE = 7;
    /**
     * This is a single typing buffer shared by all three input fields. Touching a field sets
     * indexs and loads that field's own text into the buffer, so the next key goes on from it.
     * A finished exact search clears it.
     */
    private String digitnum = "";
    /**
     * The context the view was built with; it is used for inflation, preferences, toasts and the
     * FloatViewManager lookup.
     */
    private final Context mContext;
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, and it is
     * added as this view's child at the end of initView.
     */
    private RelativeLayout secview;
    private LinearLayout lExactchange, lFuzzychange, lRange, lContictsearch, watingview, mhMax, mhMin,
            mhHaschange, mhNochange;
    /**
     * fristvalue shows the value of the previous search: the first search's text when
     * OverlayMainView has it, and later the last exact value that matched more than 50 entries.
     */
    private TextView tvRangevalue, fristvalue;
    private EditText edtSearch, InfinitelySmall, InfinitelyBig;
    private Button btnExactchange, btnFuzzychange, btnRange, RangeSeach;
    private RelativeLayout lKeyboard;
    private ImageView btnSecmin, btnSecsearchmin, btnSecrestart, btnParse;
    /**
     * Current mode, set by the three mode buttons to "jq", "mh" or "fw". The keypad's search key
     * only starts a search while it is "jq", and it then goes into the command text.
     */
    private String secmod = "jq";
    /**
     * Private preferences file whose "isStop" flag decides whether the minimise buttons also call
     * SettingView.autoCacel.
     */
    private final SharedPreferences preferences;
    /**
     * Counts consecutive presses of the symbol key, from 0 to 3 between presses. Every other key
     * resets it to 0, so the next symbol press starts again at ";".
     */
    private int sSymbol = 0;
    private final FloatViewManager fViewManager;
    /**
     * Selects the field the keypad writes to: 1 is InfinitelyBig, 2 is InfinitelySmall, and 0 or
     * any other value is edtSearch.
     */
    private int indexs = 0;
    /**
     * True means the next pause press sends "stop"; it flips only when a command is actually sent,
     * so a zero pid leaves it unchanged.
     */
    private boolean isStop = true;
    public TextView txtName;

    /**
     * Builds the panel in a fixed order: views first, then the button and touch listeners, then
     * the keypad. Each later step dereferences views found in initView.
     */
    public OverlaySecondSeachView(Context context) {
        super(context);
        mContext = context;
        fViewManager = FloatViewManager.getInstance(mContext);
        preferences = mContext.getSharedPreferences("gamedogtools", Context.MODE_PRIVATE);
        initView();
        initOnClickListener();
        initKeyView();
    }

    /**
     * Raw shell reply of the most recent search, written by the worker threads just before they
     * post a message and parsed as JSON by handle. Because it is static, all instances share it
     * and each new search overwrites it.
     */
    public static String resultAddr;

    /**
     * 找到 数值和模糊的布局
     */
    private void initView() {
        // Inflated with no parent, so layout params come from addView at the end of this method.
        secview = (RelativeLayout) View.inflate(mContext, R.layout.seond_seach, null);
        watingview = (LinearLayout) secview.findViewById(R.id.watingview);
        lExactchange = (LinearLayout) secview.findViewById(R.id.layout_Exactchange);
        lFuzzychange = (LinearLayout) secview.findViewById(R.id.layout_Fuzzychange);
        lRange = (LinearLayout) secview.findViewById(R.id.layout_Range);
        lContictsearch = (LinearLayout) secview.findViewById(R.id.ll_contict_search);
        tvRangevalue = (TextView) secview.findViewById(R.id.fanwei_text);
        edtSearch = (EditText) secview.findViewById(R.id.edit_second);
        InfinitelySmall = (EditText) secview.findViewById(R.id.et_InfinitelySmall);
        InfinitelyBig = (EditText) secview.findViewById(R.id.et_InfinitelyBig);
        lKeyboard = (RelativeLayout) secview.findViewById(R.id.ll_keycode);
        fristvalue = (TextView) secview.findViewById(R.id.fristvalue);
        btnSecmin = (ImageView) secview.findViewById(R.id.btn_second_Min);
        btnParse = (ImageView) secview.findViewById(R.id.btn_second_PauseCont);
        btnExactchange = (Button) secview.findViewById(R.id.btn_Exactchange);
        btnFuzzychange = (Button) secview.findViewById(R.id.btn_Fuzzychange);
        mhHaschange = (LinearLayout) secview.findViewById(R.id.mh_haschange);
        mhMax = (LinearLayout) secview.findViewById(R.id.mh_max);
        mhMin = (LinearLayout) secview.findViewById(R.id.mh_min);
        mhNochange = (LinearLayout) secview.findViewById(R.id.mh_nochange);
        RangeSeach = (Button) secview.findViewById(R.id.search_again);
        btnRange = (Button) secview.findViewById(R.id.btn_Range);
        btnSecsearchmin = (ImageView) secview.findViewById(R.id.btn_second_search_Min);
        txtName = (TextView) secview.findViewById(R.id.txtProcessName);
        // Exact mode is the starting mode: its button is disabled to show it is selected, matching
        // the exact panel made visible in initOnClickListener.
        btnExactchange.setEnabled(false);
        // Each factory receives the button it is attached to; inside, that button is disabled and
        // the other two are enabled.
        btnExactchange.setOnClickListener(frameExactchangeBtnClick(btnExactchange));
        btnFuzzychange.setOnClickListener(frameFuzzychangeBtnClick(btnFuzzychange));
        btnRange.setOnClickListener(frameRangeBtnClick(btnRange));
        // Before any first search has been recorded, the label falls back to "0".
        if (OverlayMainView.fristEditText != null) {
            fristvalue.setText(OverlayMainView.fristEditText);
        } else {
            fristvalue.setText("0");
        }
        // These two attach the fuzzy-range and change-search listeners and must run after the
        // views above are found.
        intRange();
        intMhchange();
        addView(secview);
    }
    /**
     * Handler created while the view is being constructed, so its messages run on that thread's
     * Looper. Background search threads post here so that every view update happens on that
     * thread. Each case parses resultAddr and reads "num": for example, 120 keeps the panel open
     * with a toast, while 12 dismisses it and opens the result view.
     */
    private final Handler handle = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //这个case专门处理搜索
                case EXACTSEARCH:
                    // For an exact search with more than 50 matches, the searched value moves into
                    // fristvalue and the field is emptied so the next exact value can be typed; 50
                    // or fewer switches to the results.
                    try {
                        JSONObject jresult = new JSONObject(resultAddr);
                        int num = jresult.getInt("num");
                        if(num > 50) {
                            watingview.setVisibility(GONE);
                            fristvalue.setText(edtSearch.getText());
                            edtSearch.setText("");
                            Toast.makeText(mContext, "得到的值太多，请使值发生变化,然后继续搜索", Toast.LENGTH_SHORT).show();
                        }else{
                            watingview.setVisibility(GONE);
                            fViewManager.dismissSecondseach();
                            fViewManager.showResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        watingview.setVisibility(GONE);
                        Toast.makeText(mContext, "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after success and failure alike, so the shared buffer and field start
                    // empty. On the over-50 path the value was already copied to fristvalue first.
                    digitnum = "";
                     edtSearch.setText("");
                    break;
                //这个case专门处理mhfw
                case FUZZYSEARCH:
                    // Same threshold as exact search, but the range fields keep their text so the
                    // user can narrow the range and search again.
                    try {
                        JSONObject jresult = new JSONObject(resultAddr);
                        int num = jresult.getInt("num");
                        if ( num> 50) {
                            watingview.setVisibility(GONE);
                            Toast.makeText(mContext, "得到"+ num+"个数值，继续改变范围搜索\t", Toast.LENGTH_SHORT).show();
                        }else{
                            watingview.setVisibility(GONE);
                            fViewManager.dismissSecondseach();
                            fViewManager.showResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        watingview.setVisibility(GONE);
                        Toast.makeText(mContext, "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
                    }
                    break;
                //这个case专门处理bd
                case MHMAX:
                    // The four change searches share this handling, and it matches the fuzzy case;
                    // only the toast wording sets them apart from range search.
                    try {
                        JSONObject jresult = new JSONObject(resultAddr);
                        int num = jresult.getInt("num");
                        if ( num> 50) {
                            watingview.setVisibility(GONE);
                            Toast.makeText(mContext, "得到"+ num+"个数值，请使值发生变化,然后继续模糊搜索", Toast.LENGTH_SHORT).show();
                        }else{
                            watingview.setVisibility(GONE);
                            fViewManager.dismissSecondseach();
                            fViewManager.showResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        watingview.setVisibility(GONE);
                        Toast.makeText(mContext, "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
                    }
                    break;
                //这个case专门处理bx
                case MHMIN:
                    // Handles the result of a "smaller" search (see MHMIN): more than 50 matches
                    // keeps the panel, otherwise the result view opens.
                    try {
                        JSONObject jresult = new JSONObject(resultAddr);
                        int num = jresult.getInt("num");
                        if ( num> 50) {
                            watingview.setVisibility(GONE);
                            Toast.makeText(mContext, "得到"+ num+"个数值，请使值发生变化,然后继续模糊搜索", Toast.LENGTH_SHORT).show();
                        }else{
                            watingview.setVisibility(GONE);
                            fViewManager.dismissSecondseach();
                            fViewManager.showResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        watingview.setVisibility(GONE);
                        Toast.makeText(mContext, "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
                    }
                    break;
                //这个case专门处理bb
                case MHNOCHANGE:
                    // Handles the "unchanged" search result; note its message code is 7, below
                    // MHHasCHANGE's 8.
                    try {
                        JSONObject jresult = new JSONObject(resultAddr);
                        int num = jresult.getInt("num");
                        if ( num> 50) {
                            watingview.setVisibility(GONE);
                            Toast.makeText(mContext, "得到"+ num+"个数值，请使值发生变化,然后继续模糊搜索", Toast.LENGTH_SHORT).show();
                        }else{
                            watingview.setVisibility(GONE);
                            fViewManager.dismissSecondseach();
                            fViewManager.showResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        watingview.setVisibility(GONE);
                        Toast.makeText(mContext, "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
                    }
                    break;
                //这个case专门处理bh
                case MHHasCHANGE:
                    // Handles the "changed" search result with the same 50-match threshold as the
                    // other cases.
                    try {
                        JSONObject jresult = new JSONObject(resultAddr);
                        int num = jresult.getInt("num");
                        if ( num> 50) {
                            watingview.setVisibility(GONE);
                            Toast.makeText(mContext, "得到"+ num+"个数值，请使值发生变化,然后继续模糊搜索", Toast.LENGTH_SHORT).show();
                        }else{
                            watingview.setVisibility(GONE);
                            fViewManager.dismissSecondseach();
                            fViewManager.showResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        watingview.setVisibility(GONE);
                        Toast.makeText(mContext, "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Wires the range search button. Both bounds must be non-empty, pass
     * OverlayMainView.isIntegerNumber, and satisfy small < big strictly. For example, 10 and 20
     * run "n mhfw 10 20", while 20 and 20 show the range error toast and run nothing.
     */
    private void intRange() {
        RangeSeach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (InfinitelySmall.getText().toString().equals("") || InfinitelyBig.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入范围变化数值!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!OverlayMainView.isIntegerNumber(InfinitelySmall.getText().toString()) || !OverlayMainView.isIntegerNumber(InfinitelyBig.getText().toString())) {
                    Toast.makeText(mContext, "输入数值格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // These parsed values are used only for the comparison; the command is built from
                // the raw field text.
                int nthisInt = Integer.valueOf(InfinitelySmall.getText().toString());
                int maxint = Integer.valueOf(InfinitelyBig.getText().toString());
                if ( nthisInt< maxint) {
                    watingview.setVisibility(VISIBLE);
                    // The shell call blocks, so it runs on a new thread while the waiting view is
                    // shown. The field text is read again when the thread runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String[] strCmd = new String[]{
                                    "n mhfw " + InfinitelySmall.getText().toString() + " " + InfinitelyBig.getText().toString()};
                            // The reply is stored before the message is sent, so the handler
                            // always reads this search's result unless another search overwrites
                            // it first.
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                            handle.sendEmptyMessage(FUZZYSEARCH);
                        }
                    }).start();
                } else {
                    Toast.makeText(mContext, "数值范围有误，请检查", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

    }

    /**
     * Wires the four change-search buttons. Each shows the waiting view, runs one command on a new
     * thread, and posts its own message code. When OverlayMainView.mode equals "mh" the
     * "mh"-prefixed command is sent (for example "n mhbd"); otherwise the plain one is sent (for
     * example "n bd").
     */
    private void intMhchange() {
        mhMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                watingview.setVisibility(VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The mode is read when the thread runs, not when the button is pressed.
                        if (OverlayMainView.mode.equals("mh")) {
                            String[] strCmd = new String[]{"n mhbd"};
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                        } else {
                            String[] strCmd = new String[]{"n bd"};
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                        }
                        handle.sendEmptyMessage(MHMAX);
                    }
                }).start();
            }
        });
        // The "smaller" button: it sends "n mhbx" or "n bx" and reports as MHMIN.
        mhMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watingview.setVisibility(VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (OverlayMainView.mode.equals("mh")) {
                            String[] strCmd = new String[]{"n mhbx"};
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                        } else {
                            String[] strCmd = new String[]{"n bx"};
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                        }
                        handle.sendEmptyMessage(MHMIN);
                    }
                }).start();
            }
        });
        // The "changed" button: it sends "n mhbh" or "n bh" and reports as MHHasCHANGE.
        mhHaschange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watingview.setVisibility(VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (OverlayMainView.mode.equals("mh")) {
                            String[] strCmd = new String[]{"n mhbh"};
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                        } else {
                            String[] strCmd = new String[]{"n bh"};
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                        }
                        handle.sendEmptyMessage(MHHasCHANGE);
                    }
                }).start();
            }
        });
        // The "unchanged" button: it sends "n mhbb" or "n bb" and reports as MHNOCHANGE.
        mhNochange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watingview.setVisibility(VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (OverlayMainView.mode.equals("mh")) {
                            String[] strCmd = new String[]{"n mhbb"};
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                        } else {
                            String[] strCmd = new String[]{"n bb"};
                            resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                        }
                        handle.sendEmptyMessage(MHNOCHANGE);
                    }
                }).start();
            }
        });
    }

    /**
     * Listener for the exact-mode button. It sets secmod to "jq" and shows only the exact panel;
     * unlike the other two mode listeners, it leaves the keypad's visibility as it is.
     */
    private OnClickListener frameExactchangeBtnClick(final Button btn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                secmod = "jq";
                // btn is the button this listener was built for, so with btnExactchange only the
                // exact button ends up disabled.
                if (btn == btnExactchange) {
                    btnExactchange.setEnabled(false);
                } else {
                    btnExactchange.setEnabled(true);
                }
                if (btn == btnFuzzychange) {
                    btnFuzzychange.setEnabled(false);
                } else {
                    btnFuzzychange.setEnabled(true);
                }
                if (btn == btnRange) {
                    btnRange.setEnabled(false);
                } else {
                    btnRange.setEnabled(true);
                }

                lExactchange.setVisibility(VISIBLE);
                lFuzzychange.setVisibility(GONE);
                lRange.setVisibility(GONE);
                lContictsearch.setVisibility(GONE);
            }
        };
    }

    /**
     * Listener for the fuzzy-mode button. It sets secmod to "mh", shows only the fuzzy panel and
     * hides the keypad. In this mode the keypad's search key only hides the keypad.
     */
    private OnClickListener frameFuzzychangeBtnClick(final Button btn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                secmod = "mh";
                if (btn == btnFuzzychange) {
                    btnFuzzychange.setEnabled(false);
                } else {
                    btnFuzzychange.setEnabled(true);
                }
                if (btn == btnRange) {
                    btnRange.setEnabled(false);
                } else {
                    btnRange.setEnabled(true);
                }
                if (btn == btnExactchange) {
                    btnExactchange.setEnabled(false);
                } else {
                    btnExactchange.setEnabled(true);
                }
                lExactchange.setVisibility(GONE);
                lFuzzychange.setVisibility(VISIBLE);
                lRange.setVisibility(GONE);
                lContictsearch.setVisibility(GONE);
                hideKeyboard();
            }
        };
    }

    /**
     * Listener for the range-mode button. It sets secmod to "fw" and, unlike the other modes,
     * shows two panels: the range inputs and lContictsearch.
     */
    private OnClickListener frameRangeBtnClick(final Button btn) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                secmod = "fw";
                if (btn == btnRange) {
                    btnRange.setEnabled(false);
                } else {
                    btnRange.setEnabled(true);
                }
                if (btn == btnFuzzychange) {
                    btnFuzzychange.setEnabled(false);
                } else {
                    btnFuzzychange.setEnabled(true);
                }
                if (btn == btnExactchange) {
                    btnExactchange.setEnabled(false);
                } else {
                    btnExactchange.setEnabled(true);
                }
                lExactchange.setVisibility(GONE);
                lFuzzychange.setVisibility(GONE);
                lRange.setVisibility(VISIBLE);
                lContictsearch.setVisibility(VISIBLE);
                hideKeyboard();
            }
        };
    }

    /**
     * Wires the minimise, restart and pause buttons, sets the starting panel and routes field
     * touches to the custom keypad.
     */
    private void initOnClickListener() {
        btnSecmin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fViewManager.dismissSecondseach();
                fViewManager.showFloatMainView();
                // "isStop" defaults to true when it was never saved, so autoCacel runs unless the
                // flag was stored as false.
                if (preferences.getBoolean("isStop", true)) {
                    SettingView.autoCacel();
                }
            }
        });
        // Same as the button above, but it returns to the small floating view instead of the main
        // one.
        btnSecsearchmin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fViewManager.dismissSecondseach();
                fViewManager.showFloatView();
                if (preferences.getBoolean("isStop", true)) {
                    SettingView.autoCacel();
                }
            }
        });
        // This button is looked up here rather than in initView; secview already exists by then.
        btnSecrestart = (ImageView) secview.findViewById(R.id.btn_second_restart);
        btnSecrestart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restart dismisses this panel and calls setNull on the manager before showing the
                // main view, so the next search panel is built fresh.
                fViewManager.dismissSecondseach();
                fViewManager.setNull();
                fViewManager.showFloatMainView();
            }
        });
        tvRangevalue.setText("≤目标值≥");
        lExactchange.setVisibility(VISIBLE);
        lFuzzychange.setVisibility(GONE);
        lRange.setVisibility(GONE);
        // TYPE_NULL stops the system soft keyboard from opening, so text reaches the field only
        // through the custom keypad.
        edtSearch.setInputType(InputType.TYPE_NULL);
        edtSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lKeyboard.setVisibility(View.VISIBLE);
                // Loading the field's text into the shared buffer makes the next key continue from
                // what is shown. Returning false lets the EditText still handle the touch itself.
                // The reload repeats for every touch event, not just the first.
                indexs = 0;
                digitnum = edtSearch.getText().toString();
                return false;
            }
        });
        InfinitelyBig.setInputType(InputType.TYPE_NULL);
        InfinitelyBig.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lKeyboard.setVisibility(View.VISIBLE);
                // Touching the upper bound field points the keypad at InfinitelyBig and loads its
                // text into the buffer.
                indexs = 1;
                digitnum = InfinitelyBig.getText().toString();
                return false;
            }
        });
        InfinitelySmall.setInputType(InputType.TYPE_NULL);
        InfinitelySmall.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lKeyboard.setVisibility(View.VISIBLE);
                // Touching the lower bound field points the keypad at InfinitelySmall and loads
                // its text into the buffer.
                indexs = 2;
                digitnum = InfinitelySmall.getText().toString();
                return false;
            }
        });
        // Toggles between sending "stop <pid>" and "start <pid>" for GameToysService.iPid. A pid
        // of 0 only shows a toast.
        btnParse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStop) {
                    if (GameToysService.iPid == 0) {
                        Toast.makeText(mContext, "系统应用不能改", Toast.LENGTH_SHORT).show();
                    } else {
                        String[] strCmd = new String[]{"stop " + GameToysService.iPid};
                        // The reply of this two-argument overload is ignored; the state flips as
                        // soon as the command is issued.
                        GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
                        isStop = false;
                    }
                } else {
                    if (GameToysService.iPid == 0) {
                        Toast.makeText(mContext, "系统应用不能改", Toast.LENGTH_SHORT).show();
                    } else {

                        String[] strCmd = new String[]{"start " + GameToysService.iPid};
                        GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
                        isStop = true;
                    }
                }
            }
        });
    }

    /**
     * One listener instance serves all fourteen keypad keys and tells them apart by view id.
     */
    public void initKeyView() {

        Button digitkeypad_1 = (Button) secview.findViewById(R.id.digitkeypad_1);
        Button digitkeypad_2 = (Button) secview.findViewById(R.id.digitkeypad_2);
        Button digitkeypad_3 = (Button) secview.findViewById(R.id.digitkeypad_3);
        Button digitkeypad_4 = (Button) secview.findViewById(R.id.digitkeypad_4);
        Button digitkeypad_5 = (Button) secview.findViewById(R.id.digitkeypad_5);
        Button digitkeypad_6 = (Button) secview.findViewById(R.id.digitkeypad_6);
        Button digitkeypad_7 = (Button) secview.findViewById(R.id.digitkeypad_7);
        Button digitkeypad_8 = (Button) secview.findViewById(R.id.digitkeypad_8);
        Button digitkeypad_9 = (Button) secview.findViewById(R.id.digitkeypad_9);
        Button digitkeypad_0 = (Button) secview.findViewById(R.id.digitkeypad_0);
        Button digitkeypad_dou = (Button) secview.findViewById(R.id.digitkeypad_dou);
        ImageButton digitkeypad_del = (ImageButton) secview.findViewById(R.id.digitkeypad_del);
        ImageButton digitkeypad_search = (ImageButton) secview.findViewById(R.id.digitkeypad_search);
        ImageButton digitkeypad_close = (ImageButton) secview.findViewById(R.id.digitkeypad_close);
        DigitPasswordKeypadOnClickListener dkol = new DigitPasswordKeypadOnClickListener();
        digitkeypad_1.setOnClickListener(dkol);
        digitkeypad_2.setOnClickListener(dkol);
        digitkeypad_3.setOnClickListener(dkol);
        digitkeypad_4.setOnClickListener(dkol);
        digitkeypad_5.setOnClickListener(dkol);
        digitkeypad_6.setOnClickListener(dkol);
        digitkeypad_7.setOnClickListener(dkol);
        digitkeypad_8.setOnClickListener(dkol);
        digitkeypad_9.setOnClickListener(dkol);
        digitkeypad_0.setOnClickListener(dkol);
        digitkeypad_dou.setOnClickListener(dkol);
        digitkeypad_del.setOnClickListener(dkol);
        digitkeypad_search.setOnClickListener(dkol);
        digitkeypad_close.setOnClickListener(dkol);
    }

    /**
     * Returning false means this container consumes no touches of its own; its children still
     * receive theirs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Keypad logic. Digit keys append to the shared buffer digitnum and copy it into the field
     * chosen by indexs. The symbol key cycles a trailing symbol, delete trims one character,
     * search starts an exact search, and close hides the keypad.
     */
    private class DigitPasswordKeypadOnClickListener implements
            android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.digitkeypad_1:
                    if (indexs == 1) {
                        // digitnum += 1 is string concatenation, so "12" becomes "121". The
                        // assignment's result is what gets shown.
                        InfinitelyBig.setText(digitnum += 1);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 1);
                    } else {
                        edtSearch.setText(digitnum += 1);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_2:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 2);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 2);
                    } else {

                        edtSearch.setText(digitnum += 2);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_3:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 3);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 3);
                    } else {
                        edtSearch.setText(digitnum += 3);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_4:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 4);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 4);
                    } else {
                        edtSearch.setText(digitnum += 4);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_5:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 5);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 5);
                    } else {
                        edtSearch.setText(digitnum += 5);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_6:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 6);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 6);
                    } else {
                        edtSearch.setText(digitnum += 6);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_7:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 7);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 7);
                    } else {
                        edtSearch.setText(digitnum += 7);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_8:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 8);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 8);
                    } else {
                        edtSearch.setText(digitnum += 8);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_9:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 9);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 9);
                    } else {
                        edtSearch.setText(digitnum += 9);
                    }
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_0:
                    if (indexs == 1) {
                        InfinitelyBig.setText(digitnum += 0);
                    } else if (indexs == 2) {
                        InfinitelySmall.setText(digitnum += 0);
                    } else {
                        edtSearch.setText(digitnum += 0);
                    }
                    sSymbol = 0;
                    break;
                // Worked cycle: "5" becomes "5;", then "5,", then "5.", then "5-" with the counter
                // back at 0. The next press strips "-" and gives "5;" again. This key always
                // writes to edtSearch, whatever indexs holds.
                case R.id.digitkeypad_dou:
                    // repeated presses cycle the trailing symbol through ; , . -
                    sSymbol = sSymbol + 1;
                    if (sSymbol == 1) {
                        // Only the "-" left by a fourth press is removed here, so the cycle
                        // restarts instead of building "5-;".
                        if (digitnum.endsWith("-")) {
                            digitnum = digitnum.substring(0, digitnum.length() - 1);
                        }
                        edtSearch.setText(digitnum += ";");
                    } else if (sSymbol == 2) {
                        // Drops the symbol added by the previous press. It relies on sSymbol being
                        // nonzero only right after a symbol press.
                        digitnum = digitnum.substring(0, digitnum.length() - 1);
                        edtSearch.setText(digitnum += ",");
                    } else if (sSymbol == 3) {
                        digitnum = digitnum.substring(0, digitnum.length() - 1);
                        edtSearch.setText(digitnum += ".");
                    } else if (sSymbol == 4) {
                        digitnum = digitnum.substring(0, digitnum.length() - 1);
                        edtSearch.setText(digitnum += "-");
                        sSymbol = 0;
                    }
                    break;
                case R.id.digitkeypad_del:
                    // An empty buffer is left as it is, and no field is rewritten.
                    if (digitnum.length() > 0) {
                        digitnum = digitnum.substring(0, digitnum.length() - 1);
                        if (indexs == 1) {
                            InfinitelyBig.setText(digitnum);
                        } else if (indexs == 2) {
                            InfinitelySmall.setText(digitnum);
                        } else {
                            edtSearch.setText(digitnum);
                        }

                    }
                    // Any delete ends a symbol cycle, so the next symbol press appends ";" rather
                    // than replacing a digit.
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_search:
                    // Only exact mode searches from the keypad, and it uses the field's text
                    // rather than the buffer. For example, "100" runs "n jq 100".
                    if (secmod.equals("jq")) {
                        if (!edtSearch.getText().toString().equals("")) {
                            watingview.setVisibility(VISIBLE);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The field text is read on the worker thread when it starts.
                                    String[] strCmd = new String[]{"n " + secmod + " " + edtSearch.getText()};
                                    resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
                                    handle.sendEmptyMessage(EXACTSEARCH);
                                }
                            }).start();
                        } else {
                            Toast.makeText(getContext(), "数值不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The keypad is hidden in every mode, including after the empty-value toast.
                    hideKeyboard();
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_close:
                    // Close hides the keypad and resets the symbol counter but keeps the typed
                    // text.
                    hideKeyboard();
                    sSymbol = 0;
                    break;

            }
        }
    }

    /**
     * Shows the custom keypad; no method in this class calls it, since field touches set the
     * visibility directly.
     */
    public void showKeyboard() {
        lKeyboard.setVisibility(RelativeLayout.VISIBLE);
    }

    /**
     * GONE removes the keypad from layout, so the panels below it take its space.
     */
    public void hideKeyboard() {
        lKeyboard.setVisibility(RelativeLayout.GONE);
    }

}
