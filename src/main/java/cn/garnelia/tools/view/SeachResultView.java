/*
 * Shows a floating panel that lists entries parsed from the JSON string in
 * OverlaySecondSeachView.resultAddr, each with its DIZHI and VALUE integers, and lets the user act
 * on them. Buttons select all, save the checked entries through AddressDao, delete through the
 * adapter, switch panels through FloatViewManager, and send "stop"/"start" shell commands for
 * GameToysService.iPid. A custom keypad builds the text in mModityvalue; its modify key calls
 * modityValue, which validates that text. modityValue then sends a "p", "px" or "sd" shell command
 * built from the checked or locked entries. sbContent and sbLockValue recount checkNum and
 * checkLock, so they must run before a command uses those counts.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnelia.tools.R;
import cn.garnelia.tools.adapter.ResultAdapter;
import cn.garnelia.tools.data.AddressDao;
import cn.garnelia.tools.data.ResultData;
import cn.garnelia.tools.service.GameToysService;
import cn.garnelia.tools.util.FloatViewManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果界面
 */
public class SeachResultView extends LinearLayout {
	
	/**
	 * Copy of OverlaySecondSeachView.resultAddr taken once, in the constructor; later changes to
	 * that static field do not reach this view.
	 */
	private final String jsonString;
	/**
	 * The same list object is passed to ResultAdapter and is iterated by save, sbContent and
	 * sbLockValue.
	 */
	private List<ResultData> listdata;//数据源
	private final AddressDao addressDao;
	private ResultAdapter mResultAdapter;
	private final FloatViewManager mFloatViewManager;
	private final Context mContext;
	private ImageButton restart,pause,min,minmin;	 
	private Button btnSelectAll, btnSave, btnDelete, btnSearch;
	private ListView list;
	private final SharedPreferences preferences;
	private final String mode;// 搜索类型
	private EditText mModityvalue;
	private RelativeLayout keylayout;
	/**
	 * Keypad text buffer; each key press rewrites mModityvalue from it, and modityValue reads the
	 * EditText rather than this field.
	 */
	private String digitnum = "";// 输入的修改值
	/**
	 * Step counter for the symbol key's cycle, from 0 to 4; every other key resets it to 0.
	 */
	private int sSymbol = 0;// 符号
	public TextView txtName;//进程名称
	/**
	 * Set only by sbContent; current only right after that method runs.
	 */
	private int checkNum = 0;//选择值的项数
	/**
	 * Set only by sbLockValue; a value above zero makes modityValue send the "sd" command instead
	 * of "p"/"px".
	 */
	private int checkLock = 0;//选择锁定值的项数
	/**
	 * True means the next pause press sends "stop"; it flips only when iPid is non-zero and the
	 * command is sent.
	 */
	private boolean isStop=true;
	
	public static final int MODITY_ERROR = 0;// 修改错误!
	public static final int MODITY_SUCCESS = 1;// 修改成功!
	
	private LinearLayout vResult;//主面板
	
	public SeachResultView(Context context) {
		super(context);
		mContext = context;
		mFloatViewManager = FloatViewManager.getInstance(mContext);
		addressDao = AddressDao.getInstance(mContext);
		jsonString = OverlaySecondSeachView.resultAddr;
		try {
			// The list is created before parsing starts, so a JSONException still leaves a
			// non-null list for the adapter, holding the entries parsed before the failure.
			listdata = new ArrayList<ResultData>();
			JSONArray array = new JSONObject(jsonString).getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				ResultData data = new ResultData();
				JSONObject ob = array.getJSONObject(i);
				int dizhi = ob.getInt("DIZHI");
				int value = ob.getInt("VALUE");
				// Both ints become decimal strings; for example, DIZHI 4096 is stored as "4096".
				data.setContent(dizhi + "");// 地址;
				data.setValue(value + "");// 值;
				data.setType(0);
				// Every entry starts checked and unlocked, so pressing save at once stores all of
				// them.
				data.setIscheck(true);
				data.setIslock(false);
				listdata.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		preferences = mContext.getSharedPreferences("gamedogtools", Context.MODE_PRIVATE);
		mode=OverlayMainView.mode;
		// findview must run after listdata is filled, because it builds the adapter on that list;
		// it also creates vResult, which addView needs.
		findview();
		addView(vResult);
	}
	
	// 查找控件
	private void findview() {
		vResult=(LinearLayout)View.inflate(mContext, R.layout.seachresult, null);
		restart=(ImageButton)vResult.findViewById(R.id.btnrestart);
		pause=(ImageButton)vResult.findViewById(R.id.btnPauseCont);
		min=(ImageButton)vResult.findViewById(R.id.btnMin);	
		btnSelectAll=(Button)vResult.findViewById(R.id.btn_SelectAll);
		btnSave=(Button)vResult.findViewById(R.id.btn_Save);
		btnDelete=(Button)vResult.findViewById(R.id.btn_Delete);
		btnSearch=(Button)vResult.findViewById(R.id.seach_again);
		list=(ListView)vResult.findViewById(R.id.list);
		minmin=(ImageButton)vResult.findViewById(R.id.btnMin_min);
		mModityvalue = (EditText) vResult.findViewById(R.id.et_updateValue);
		keylayout = (RelativeLayout) vResult.findViewById(R.id.ll_keycode);
		txtName=(TextView)vResult.findViewById(R.id.txtProcessName);
		
		mResultAdapter = new ResultAdapter(mContext, listdata);
		list.setAdapter(mResultAdapter);
		intview();
		initKeyView();
	}
	
	// 事件监听
	private void intview() {
		// TYPE_NULL keeps the system keyboard away, so text comes only from the custom keypad. The
		// touch listener returns false so the EditText still handles the touch after the keypad is
		// shown.
		mModityvalue.setInputType(InputType.TYPE_NULL);
		mModityvalue.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keylayout.setVisibility(View.VISIBLE);
				return false;
			}
		});
		// 全选
		btnSelectAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mResultAdapter != null) {
					// A flag of 1 clears the selection; any other value selects all, so repeated
					// presses toggle between the two.
					if (mResultAdapter.mChoseFlag == 1) {
						mResultAdapter.noChoseAll();
						mResultAdapter.notifyDataSetChanged();
					} else {
						mResultAdapter.isChoseAll();
						mResultAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// 保存
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only content and value are copied into a new ResultData, so the check and lock
				// flags are not passed to saveResultData.
				for (ResultData data : listdata) {
					if (data.isIscheck()) {
						ResultData rd = new ResultData();
						rd.setContent(data.getContent());
						rd.setValue(data.getValue());
						addressDao.saveResultData(rd);
					}
				}
				// Shown even when no entry is checked and nothing was saved.
				Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT).show();
			}
		});

		// 删除
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mResultAdapter.deleteValue();
				Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT).show();
			}
		});
		
		// 再次搜索
		btnSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFloatViewManager.dismissResult();
				mFloatViewManager.showSecondSeach();
			}
		});
		
		// 重新开始
		restart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFloatViewManager.dismissResult();
				mFloatViewManager.setNull();
				mFloatViewManager.showFloatMainView();
				// The panel switch happens first; an iPid of 0 then only shows a toast and sends
				// no command.
				if (GameToysService.iPid == 0) {
					Toast.makeText(mContext, "系统应用不能改", Toast.LENGTH_SHORT).show();
				} else {
					// Builds "start <pid>", for example "start 1234", and runs it through the
					// service's shell on its process.
					String[] strCmd1 = { "start" + " " + GameToysService.iPid };
					GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd1);
				}
				
			}
		});
		
		// 暂停继续
		pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Alternates "stop" and "start" for the same pid; an iPid of 0 leaves isStop
				// unchanged.
				if(isStop){
					if (GameToysService.iPid == 0) {
						Toast.makeText(mContext, "系统应用不能改", Toast.LENGTH_SHORT).show();
					} else {
						String[] strCmd = { "stop" + " " + GameToysService.iPid };
						GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
						isStop=false;
					}
				}else{
					if (GameToysService.iPid == 0) {
						Toast.makeText(mContext, "系统应用不能改", Toast.LENGTH_SHORT).show();
					} else {
						String[] strCmd = { "start" + " " + GameToysService.iPid };
						GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
						isStop=true;
					}
				}
			}
		});
		
		// 缩小窗口
		min.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFloatViewManager.dismissResult();
				mFloatViewManager.showSecondSeach();
				
				// The "isStop" preference is separate from the isStop field and counts as true
				// when it is absent.
				if(preferences.getBoolean("isStop", true)){
					SettingView.autoCacel();
				}
			}
		});
		
		// 缩小图标
		minmin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFloatViewManager.dismissResult();
				mFloatViewManager.showFloatView();
				
				if(preferences.getBoolean("isStop", true)){
					SettingView.autoCacel();
				}
			}
		});
	}

	// 修改值
	private void modityValue() {
		String modityvalue = mModityvalue.getText().toString();
		// Both helpers run before any check so that checkLock, checkNum and the address strings
		// are current when the commands are built.
		String lockValue = sbLockValue();
		String checkValue = sbContent();
		if (mResultAdapter.mChoseFlag == 0) {
			Toast.makeText(getContext(), "请选择要修改的值!", Toast.LENGTH_SHORT).show();
		} else if (modityvalue.equals("")) {
			Toast.makeText(getContext(), "请输入要修改的值!", Toast.LENGTH_SHORT).show();
		} else if (modityvalue.indexOf(".") != 0 && modityvalue.lastIndexOf(".") != modityvalue.length() - 1
				&& !modityvalue.contains("-") && !modityvalue.contains(";") && !modityvalue.contains(",")
				&& (isIntegerNumber(modityvalue) || isFloatPointNumber(modityvalue))) {
			// Flag 1 sends "p <value>", and flag 2 sends "px <value> <checkNum> <addresses>". For
			// example, value 100 with 4096 and 8192 checked gives "px 100 2 4096 8192 ". Floats
			// add " f" after p/px. When any entry is locked, "sd <value> <checkLock> <locked
			// addresses>" is sent instead, with no " f". Other non-zero flags match no case and
			// send nothing.
			switch (mResultAdapter.mChoseFlag) {
				case 1:
					if (isIntegerNumber(modityvalue)) {
						String[] strCmd = { "p" + " " + modityvalue };
						String[] strCmd_lock = { "sd" + " " + modityvalue + " " + checkLock + " " + lockValue };
						
						if (checkLock > 0) {
							GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd_lock);
						} else {
							GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
						}
					}else if(isFloatPointNumber(modityvalue)){
						String[] strCmdf = { "p f" + " " + modityvalue };
						String[] strCmd_lockf = { "sd" + " " + modityvalue + " " + checkLock + " " + lockValue };
						
						if (checkLock > 0) {
							GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd_lockf);
						} else {
							GameToysService.shell.invokeShellCmd(GameToysService.process, strCmdf);
						}
					}
					break;
				case 2:
					if (isIntegerNumber(modityvalue)) {
						String[] strCmd = { "px" + " " + modityvalue + " " + checkNum + " " + checkValue };
						String[] strCmd_lock = { "sd" + " " + modityvalue + " " + checkLock + " " + lockValue };
						
						if (checkLock > 0) {
							GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd_lock);
						} else {
							GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
						}
					}else if(isFloatPointNumber(modityvalue)){
						String[] strCmdf = { "px f" + " " + modityvalue + " " + checkNum + " " + checkValue };
						String[] strCmd_lockf = { "sd" + " " + modityvalue + " " + checkLock + " " + lockValue };
						
						if (checkLock > 0) {
							GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd_lockf);
						} else {
							GameToysService.shell.invokeShellCmd(GameToysService.process, strCmdf);
						}
					}
					break;
			}
			// Reached for any value in an accepted format; digitnum is not cleared, so the keypad
			// keeps the last text.
			Toast.makeText(getContext(), "修改成功!", Toast.LENGTH_SHORT).show();
			hideKeyboard();
		}else{
			Toast.makeText(getContext(), "请输入正确格式!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取选中项取结果
	 * @return string
	 */
	public String sbContent() {
		// Recounts from zero on every call. Each checked content is followed by a space, for
		// example "4096 8192 " with checkNum 2; the result is "" when nothing is checked.
		checkNum = 0;
		StringBuilder sb = new StringBuilder();
		for (ResultData data : listdata) {
			if(data.isIscheck()){
				sb.append(data.getContent() + " ");
				checkNum++;
			}
		}
		return sb.toString();
	}
	
	/**
	 * 获取锁定取结果
	 * @return string
	 */
	public String sbLockValue() {
		// Same as sbContent but for locked entries; it resets checkLock to 0 first.
		checkLock = 0;
		StringBuilder sb = new StringBuilder();
		for (ResultData data : listdata) {
			if (data.isIslock()) {
				sb.append(data.getContent() + " ");
				checkLock++;
			}
		}
		return sb.toString();
	}
	
	/**
	 * 判断是否为整数
	 * 
	 * @param number
	 *            传入的字符串
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean isIntegerNumber(String number) {
		// An optional minus, then one or more digits, tested after trimming: " 12 " and "-5"
		// match, "+5" and "1.0" do not.
		String intNumRegex = "\\-{0,1}\\d+";
		String s = number.trim();
		return s.matches(intNumRegex);
	}

	/**
	 * 判断是否为浮点数
	 * 
	 * @param number
	 *            传入的字符串
	 * @return 是浮点数返回true,否则返回false
	 */
	public static boolean isFloatPointNumber(String number) {
		// Either an optional sign, optional digits, a dot and at least one digit (".5", "-1.5"),
		// or an optional sign, digits and a trailing dot ("3."). "." and "1.2.3" match neither.
		String pointPrefix = "(\\-|\\+){0,1}\\d*\\.\\d+";
		String pointSuffix = "(\\-|\\+){0,1}\\d+\\.";
		String s = number.trim();
		return s.matches(pointPrefix)||s.matches(pointSuffix);
	}
	
	/**
	 * 初始化自定义数字键盘
	 */
	public void initKeyView() {
		Button digitkeypad_1 = (Button) vResult.findViewById(R.id.digitkeypad_1);
		Button digitkeypad_2 = (Button) vResult.findViewById(R.id.digitkeypad_2);
		Button digitkeypad_3 = (Button) vResult.findViewById(R.id.digitkeypad_3);
		Button digitkeypad_4 = (Button) vResult.findViewById(R.id.digitkeypad_4);
		Button digitkeypad_5 = (Button) vResult.findViewById(R.id.digitkeypad_5);
		Button digitkeypad_6 = (Button) vResult.findViewById(R.id.digitkeypad_6);
		Button digitkeypad_7 = (Button) vResult.findViewById(R.id.digitkeypad_7);
		Button digitkeypad_8 = (Button) vResult.findViewById(R.id.digitkeypad_8);
		Button digitkeypad_9 = (Button) vResult.findViewById(R.id.digitkeypad_9);
		Button digitkeypad_0 = (Button) vResult.findViewById(R.id.digitkeypad_0);
		Button digitkeypad_dou = (Button) vResult.findViewById(R.id.digitkeypad_dou);
		Button digitkeypad_modity = (Button) vResult.findViewById(R.id.digitkeypad_modity);
		ImageButton digitkeypad_close = (ImageButton) vResult.findViewById(R.id.digitkeypad_close);
		ImageButton digitkeypad_del = (ImageButton) vResult.findViewById(R.id.digitkeypad_del);
		RelativeLayout digitkeypad_modity_layout = (RelativeLayout) vResult.findViewById(R.id.rl_keypad_modity);
		//显示修改按钮，隐藏搜索按钮
		digitkeypad_modity_layout.setVisibility(View.VISIBLE);
		RelativeLayout digitkeypad_search = (RelativeLayout) vResult.findViewById(R.id.rl_keypad_search);
		digitkeypad_search.setVisibility(View.GONE);

		// One listener serves every key and dispatches on the view id.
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
	 * 自定数字键盘监听器
	 */
	private class DigitPasswordKeypadOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int mViewId = v.getId();
			switch (mViewId) {
			case R.id.digitkeypad_1:
				// String concatenation appends the int as a digit character, so "12" becomes
				// "121"; resetting sSymbol makes the next symbol press start at ';'.
				mModityvalue.setText(digitnum += 1);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_2:
				mModityvalue.setText(digitnum += 2);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_3:
				mModityvalue.setText(digitnum += 3);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_4:
				mModityvalue.setText(digitnum += 4);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_5:
				mModityvalue.setText(digitnum += 5);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_6:
				mModityvalue.setText(digitnum += 6);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_7:
				mModityvalue.setText(digitnum += 7);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_8:
				mModityvalue.setText(digitnum += 8);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_9:
				mModityvalue.setText(digitnum += 9);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_0:
				mModityvalue.setText(digitnum += 0);
				sSymbol = 0;
				break;
			case R.id.digitkeypad_dou:
				// 依次切换符号 ; , . -
				sSymbol += 1;
				if (sSymbol == 1) {
					if (digitnum.endsWith("-")) {
						digitnum = digitnum.substring(0, digitnum.length()-1);
					}
					mModityvalue.setText(digitnum += ";");
				} else if (sSymbol == 2) {
					digitnum = digitnum.substring(0, digitnum.length()-1);
					mModityvalue.setText(digitnum += ",");
				} else if (sSymbol == 3) {
					digitnum = digitnum.substring(0, digitnum.length()-1);
					mModityvalue.setText(digitnum += ".");
				} else if (sSymbol == 4) {
					digitnum = digitnum.substring(0, digitnum.length()-1);
					mModityvalue.setText(digitnum += "-");
					sSymbol = 0;
				}
				
				break;
			case R.id.digitkeypad_del:
				// Does nothing on an empty buffer; it still resets sSymbol, so a following symbol
				// press appends rather than replaces.
				if (digitnum.length() > 0) {
					digitnum = digitnum.substring(0, digitnum.length() - 1);
					mModityvalue.setText(digitnum);
				}
				sSymbol = 0;
				break;
			case R.id.digitkeypad_close:
				// Hides the keypad but keeps digitnum, so reopening it continues from the same
				// text.
				hideKeyboard();
				sSymbol = 0;
				break;
			case R.id.digitkeypad_modity:
				modityValue();// 修改值
				sSymbol = 0;
				break;
			}
		}
	}
	
	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		// Touching mModityvalue also sets this visibility directly.
		keylayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		keylayout.setVisibility(View.GONE);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		// Returns true so every touch reaching this view is consumed; autoCacel runs when the
		// preference is true or absent.
		if(preferences.getBoolean("isStop", true)){
			SettingView.autoCacel();
		}
		return true; 
	}
}
