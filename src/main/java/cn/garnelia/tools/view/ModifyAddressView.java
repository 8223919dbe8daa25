/*
 * Builds the floating window that writes a new value to one address, taken from
 * LookAroundAdapter.mItemContent when the window is built. Input comes only from an in-window
 * numeric keypad: each key appends to digitnum and copies it into et_updateValue, and touching the
 * field reveals the keypad. Submitting, from either the form button or the keypad's modify key,
 * validates the text, sends a "px" shell command through GameToysService.shell and returns to the
 * look-around window. Cancel and back return without writing. The constructor order matters,
 * because initView inflates the layout that initKeyView and initOnClickListener then search and
 * wire.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.adapter.LookAroundAdapter;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;

/**
 * 功能：修改地址内容
 */
public class ModifyAddressView extends LinearLayout {

    /**
     * Mirrors the text of et_updateValue. TYPE_NULL leaves the keypad as the only editor, and
     * every key rebuilds this string and copies it in. They must stay in step because modifyValue
     * reads the field, not this string.
     */
    private String digitnum = "";
    /**
     * Counts consecutive presses of the symbol key from 1 to 4 and so picks which symbol replaces
     * the previous one. Every other key resets it to 0.
     */
    private int sSymbol = 0;

    private EditText et_updateValue;
    private Button btn_submit, btn_cancle;
    private TextView tv_address;
    private LinearLayout modifyAddressView;
    private RelativeLayout keylayout;
    private Context mContext;
    private FloatViewManager windowManager;
    private ImageButton mback;

    public ModifyAddressView(Context context) {
        super(context);
        mContext = context;
        windowManager = FloatViewManager.getInstance(mContext);

        // Must run first, because it inflates modifyAddressView and assigns the fields the next
        // two calls use.
        initView();
        initKeyView();
        initOnClickListener();
    }


    private void initView() {
        modifyAddressView = (LinearLayout) View.inflate(mContext,
                R.layout.modify_address, null);
        tv_address = (TextView) modifyAddressView
                .findViewById(R.id.tv_look_address);
        et_updateValue = (EditText) modifyAddressView
                .findViewById(R.id.et_updateValue);
        btn_submit = (Button) modifyAddressView.findViewById(R.id.btn_submit);
        btn_cancle = (Button) modifyAddressView.findViewById(R.id.btn_cancle);
        mback = (ImageButton) modifyAddressView.findViewById(R.id.back);
        keylayout = (RelativeLayout) modifyAddressView.findViewById(R.id.ll_keycode);
        Log.i("mItemContent", LookAroundAdapter.mItemContent);
        // The address is read once here. modifyValue reads the static again when it builds the
        // command.
        tv_address.setText(LookAroundAdapter.mItemContent);
        addView(modifyAddressView);
    }


    public void initKeyView() {
        Button digitkeypad_1, digitkeypad_2, digitkeypad_3, digitkeypad_4, digitkeypad_5, digitkeypad_6, digitkeypad_7, digitkeypad_8, digitkeypad_9, digitkeypad_0, digitkeypad_dou,
                digitkeypad_modity;
        ImageButton digitkeypad_close, digitkeypad_del;
        digitkeypad_1 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_1);
        digitkeypad_2 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_2);
        digitkeypad_3 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_3);
        digitkeypad_4 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_4);
        digitkeypad_5 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_5);
        digitkeypad_6 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_6);
        digitkeypad_7 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_7);
        digitkeypad_8 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_8);
        digitkeypad_9 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_9);
        digitkeypad_0 = (Button) modifyAddressView.findViewById(R.id.digitkeypad_0);
        digitkeypad_dou = (Button) modifyAddressView.findViewById(R.id.digitkeypad_dou);
        digitkeypad_modity = (Button) modifyAddressView.findViewById(R.id.digitkeypad_modity);
        digitkeypad_close = (ImageButton) modifyAddressView.findViewById(R.id.digitkeypad_close);
        digitkeypad_del = (ImageButton) modifyAddressView.findViewById(R.id.digitkeypad_del);
        RelativeLayout rl_keypad_modity = (RelativeLayout) modifyAddressView.findViewById(R.id.rl_keypad_modity);
        // Shows the modify key's row and hides the search key's row, so this keypad submits
        // instead of searching.
        rl_keypad_modity.setVisibility(View.VISIBLE);
        RelativeLayout digitkeypad_search = (RelativeLayout) modifyAddressView.findViewById(R.id.rl_keypad_search);
        digitkeypad_search.setVisibility(View.GONE);
        // A single listener serves all fourteen keys and dispatches on the view id.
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
        digitkeypad_close.setOnClickListener(dkol);
        digitkeypad_modity.setOnClickListener(dkol);
    }

    /**
     * 功能：控制小键盘的事件，符号键连按依次输入：1（分号）2（逗号）3（小数点）4（负号）
     */
    private class DigitPasswordKeypadOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.digitkeypad_1:
                    // digitnum + 1 is string concatenation that appends "1". The assignment inside
                    // setText keeps the field and the string in step.
                    et_updateValue.setText(digitnum = digitnum + 1);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_2:
                    et_updateValue.setText(digitnum = digitnum + 2);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_3:
                    et_updateValue.setText(digitnum = digitnum + 3);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_4:
                    et_updateValue.setText(digitnum = digitnum + 4);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_5:
                    et_updateValue.setText(digitnum = digitnum + 5);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_6:
                    et_updateValue.setText(digitnum = digitnum + 6);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_7:
                    et_updateValue.setText(digitnum = digitnum + 7);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_8:
                    et_updateValue.setText(digitnum = digitnum + 8);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_9:
                    et_updateValue.setText(digitnum = digitnum + 9);
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_0:
                    et_updateValue.setText(digitnum = digitnum + 0);
                    sSymbol = 0;
                    break;

                // Takes the same path as btn_submit.
                case R.id.digitkeypad_modity:
                    modifyValue();
                    sSymbol = 0;
                    break;

                case R.id.digitkeypad_dou:
                    // Worked cycle from "12": the first press gives "12;", the second "12,", the
                    // third "12." and the fourth "12-", which also resets the count. A fifth press
                    // then starts over at "12;".
                    sSymbol = sSymbol + 1;
                    if (sSymbol == 1) {
                        // Only reached when restarting after a "-" from the fourth press of an
                        // earlier cycle, so that "-" is dropped before ";" is appended.
                        if (digitnum.endsWith("-")) {
                            digitnum = digitnum.substring(0, digitnum.length() - 1);
                        }
                        et_updateValue.setText(digitnum = digitnum + ";");
                    } else if (sSymbol == 2) {
                        // Drops the symbol added by the previous press. That press appended one
                        // character, so the string is never empty here.
                        digitnum = digitnum.substring(0, digitnum.length() - 1);
                        et_updateValue.setText(digitnum = digitnum + ",");
                    } else if (sSymbol == 3) {
                        digitnum = digitnum.substring(0, digitnum.length() - 1);
                        et_updateValue.setText(digitnum = digitnum + ".");
                    } else if (sSymbol == 4) {
                        digitnum = digitnum.substring(0, digitnum.length() - 1);
                        et_updateValue.setText(digitnum = digitnum + "-");
                        sSymbol = 0;
                    }
                    break;
                case R.id.digitkeypad_close:
                    // Only hides the keypad. The typed text stays in place.
                    hideKeyboard();
                    sSymbol = 0;
                    break;
                case R.id.digitkeypad_del:
                    // Pressing delete on an empty string changes nothing except resetting the
                    // symbol count.
                    if (digitnum.length() > 0) {
                        digitnum = digitnum.substring(0, digitnum.length() - 1);
                        et_updateValue.setText(digitnum);
                    }
                    sSymbol = 0;
                    break;
            }
        }
    }

    private void initOnClickListener() {
        // TYPE_NULL keeps the system keyboard away, and a touch shows the custom keypad
        // instead. Returning false still lets the EditText handle the touch itself.
        et_updateValue.setInputType(InputType.TYPE_NULL);
        et_updateValue.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                return false;
            }
        });

        btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyValue();
            }
        });
        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.dismissModifyAddressView();
                windowManager.showLook();
            }
        });

        mback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.dismissModifyAddressView();
                windowManager.showLook();
            }
        });
    }

    /**
     * 进行数据修改
     */
    private void modifyValue() {
        // Reads the field rather than digitnum. The two match because the field accepts no other
        // input.
        String modifyValue = et_updateValue.getText().toString().trim();
        if (modifyValue.equals("")) {
            Toast.makeText(getContext(), "请输入要修改的值!", Toast.LENGTH_SHORT).show();
        } else {
            // The keypad can produce these symbols, but this rejects a leading or trailing ".",
            // any "-", ";" or ",", and what is neither an integer nor a decimal. So "1.5" and
            // "42" pass, while ".5", "5.", "-3", "1;2" and "1.2.3" get the format toast.
            boolean checkAddress = (modifyValue.indexOf(".") == 0
                    || modifyValue.lastIndexOf(".") == modifyValue.length() - 1
                    || modifyValue.contains("-") ||
                    modifyValue.contains(";") || modifyValue.contains(",")
                    || !(SeachResultView.isIntegerNumber(modifyValue) || SeachResultView.isFloatPointNumber(modifyValue)));
            if (checkAddress) {
                Toast.makeText(getContext(), "请输入正确格式!", Toast.LENGTH_SHORT).show();
            } else {
                // The check above lets through only an integer or a decimal, so one of the two
                // commands is sent before the success toast and the return to the look-around window.
                if (SeachResultView.isIntegerNumber(modifyValue)) {
                    // An integer such as 100 is sent as "px 100 1 <address>", and a decimal such
                    // as 1.5 as "px f 1.5 1 <address>".
                    String[] strCmd = { "px " + modifyValue + " 1 " + LookAroundAdapter.mItemContent };
                    GameToysService.shell.invokeShellCmd(GameToysService.process,
                            strCmd);
                }
                if (SeachResultView.isFloatPointNumber(modifyValue)) {
                    String[] strCmdf = { "px f " + modifyValue + " 1 " + LookAroundAdapter.mItemContent };
                    GameToysService.shell.invokeShellCmd(GameToysService.process,
                            strCmdf);
                }
                // The success toast does not depend on anything returned by invokeShellCmd.
                Toast.makeText(getContext(), "修改成功!", Toast.LENGTH_SHORT)
                        .show();
                // The keypad is hidden before this window is dismissed and the look-around window
                // is shown again.
                hideKeyboard();
                windowManager.dismissModifyAddressView();
                windowManager.showLook();
            }
        }
    }

    public void showKeyboard() {
        // GONE in hideKeyboard frees the keypad's space in the layout, and VISIBLE here restores
        // it.
        keylayout.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keylayout.setVisibility(View.GONE);
    }
}
