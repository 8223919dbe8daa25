/*
 * Floating panel where a user types a number on its own keypad and sends a search command, with
 * the process id in GameToysService.iPid, through the service's shell helper. Three buttons pick a
 * mode string ("cg", "lh" or "mh"), and searchValue or the fuzzy button builds the command from
 * it. Each search runs on a new thread, stores the shell reply in resultAddr and posts a code to
 * mHandler. mHandler parses the reply as JSON with a num count and swaps panels. For union and
 * fuzzy searches it opens the result view through FloatViewManager only when the count is 50 or
 * less. Keypad presses are kept in digitnum and mirrored into an edit field that takes no system
 * keyboard.
 */
package cn.garnelia.tools.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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

public class OverlayMainView extends LinearLayout {
	public boolean mFirstSearch = true;
	private final WindowManager.LayoutParams wmParams;
	private LinearLayout wattingView;
	public static String ViewTAG="OverlayMainView";
	/**
	 * Static mode shared with other code: the conventional button and resTart set "cg", the union
	 * button sets "lh", and the fuzzy search thread sets "mh". searchValue branches on it, and it
	 * is sent inside the shell command.
	 */
	public static String mode="cg";
	/**
	 * Hit count text from the last reply's num field, kept static so readers elsewhere see the
	 * latest search.
	 */
	public static String numb;
	private final Context mContext;
	public final boolean mShowResult=false;
	private RelativeLayout v;
	private ImageView btnPauseCont;
	
	private Button btnConventional;
	private Button btnUnion;
	private Button btnFuzzy;
	/**
	 * The union button sets this to Search_Conventional and the fuzzy button to 2; the
	 * conventional button leaves it unchanged, and this class never reads it.
	 */
	public int CHOSE_ITEM=0;
	private EditText edtSearchValue;
	//搜索结果提示
	private LinearLayout firstshow;
	private RelativeLayout rel_seach;
	private Button reseach;
	private Button rewrite;
	private TextView txtnum;
	private ImageView btnMin;
	private ImageView btnMainmin;
	private RelativeLayout keylayout;
	private Button btnFuzzySearch;
	private ImageView editline;//模糊搜索时隐藏横线
	private ImageView restart;
	private final SharedPreferences preferences;
	/**
	 * Raw shell reply of the latest search. A worker thread writes it before posting to mHandler,
	 * which parses it as JSON; it is also handed to OverlaySecondSeachView before the result view
	 * opens.
	 */
	private String resultAddr;
	
	/**
	 * Text built on the custom keypad; the keypad edits this buffer and copies it into
	 * edtSearchValue, since the field accepts no system input.
	 */
	private String digitnum="";
	/**
	 * Count of consecutive symbol-key presses, from 0 to 3; any other key resets it to 0.
	 */
	private int sSymbol=0;
	/**
	 * True while the pause button has not sent the target process a stop command; starts true.
	 */
	private boolean isStop=true;
	public TextView txtName;
	private final FloatViewManager windowManager;
	/**
	 * Text of the last conventional search, kept statically.
	 */
	public static String fristEditText;
	public static final int Search_Conventional = 1;
	public static final int Search_Joint = 2;
	public static final int Search_Fuzzy = 3;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, so
	 * handleMessage runs there and may update widgets while the searches run on worker threads.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case Search_Conventional:
                    try
                    {
                    	wattingView.setVisibility(View.GONE);
                    	// A reply like {"num":12} gives numb "12"; a reply that is not JSON or has
                    	// no num key throws JSONException and ends in the catch below.
                    	JSONObject jsonObject =new JSONObject(resultAddr);
                    	numb ="" + jsonObject.getInt("num");
                    	
                    	if (numb != null && !numb.equals("")) {
                			if (numb != null && !numb.equals("")) {
                				
                				txtnum.setText(numb);

							
                				//处理搜索的数值大于50个时不进行写入等操作
                				if (jsonObject.getInt("num")>50) {
									rewrite.setVisibility(View.GONE);
                				}else {
                					rewrite.setVisibility(View.VISIBLE);
								}
								firstshow.setVisibility(View.GONE);
								rel_seach.setVisibility(View.VISIBLE);
                			}
						}else {
							txtnum.setText("0");
							resTart();
							Toast.makeText(getContext(), "重置成功!", Toast.LENGTH_SHORT).show();
						}
                    }
                    catch (JSONException e)
                    {
                    	Toast.makeText(getContext(), "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case Search_Joint:
                    try
                    {
                    	wattingView.setVisibility(View.GONE);
                    	JSONObject jsonObject =new JSONObject(resultAddr);
                    	numb ="" + jsonObject.getInt("num");
                    	if (numb != null&&!numb.equals("")) {
                    	// Over 50 hits keeps this panel and only shows a toast; 50 or fewer passes
                    	// the reply to OverlaySecondSeachView and swaps this panel for the result
                    	// view.
                    	if (jsonObject.getInt("num")>50) {
                    		Toast.makeText(mContext,"搜索"+numb+"个数值，增加搜索数值，或者换一组数试试", Toast.LENGTH_SHORT).show();
						}else {
							OverlaySecondSeachView.resultAddr=resultAddr;
							windowManager.dismissFloatMainView();
							windowManager.showResult();
						}
                    	txtnum.setText(numb);
                    	}else {
                    		Toast.makeText(getContext(), "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
						}
                    	
                    }
                    catch (JSONException e)
                    {
                    	Toast.makeText(getContext(), "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case Search_Fuzzy:
                    try
                    {
                    	wattingView.setVisibility(View.GONE);
                    	JSONObject jsonObject =new JSONObject(resultAddr);
                    	numb ="" + jsonObject.getInt("num");
                    	if (numb != null&&!numb.equals("")) {
                    		if (jsonObject.getInt("num")>50) {
                    			rewrite.setVisibility(View.GONE);
                    		Toast.makeText(mContext,"搜索"+numb+"个数值，增加搜索数值，或者换一组数试试", Toast.LENGTH_SHORT).show();
                    		
						}else {

							rewrite.setVisibility(View.VISIBLE);
							OverlaySecondSeachView.resultAddr=resultAddr;
							windowManager.dismissFloatMainView();
							windowManager.showResult();
						}
                    	txtnum.setText(numb);
						firstshow.setVisibility(View.GONE);
						rel_seach.setVisibility(View.VISIBLE);
						// Clearing digitnum together with the field keeps the keypad buffer and
						// the shown text in step for the next entry.
						edtSearchValue.setText(digitnum = "");
					}else {
						Toast.makeText(getContext(), "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
					}
                    }
					 catch (JSONException e)
	                    {
						 Toast.makeText(getContext(), "搜索失败,多次失败情况下请重开修改器", Toast.LENGTH_SHORT).show();
	                        e.printStackTrace();
	                    }
                    break;
                // Code 100 means there is no target process id. Execution then falls into the
                // default case, which (like code 0) only hides the waiting view.
                case 100:
                	Toast.makeText(mContext, "系统应用不能改", Toast.LENGTH_SHORT).show();
                default:
                	wattingView.setVisibility(View.GONE);
                    break;
            }
        }
    };
	/**
	 * Order matters: windowManager and preferences are set before findview, and findview must
	 * inflate the layout and fill the widget fields before intview attaches listeners to them.
	 */
	public OverlayMainView(Context context) {
		super(context);
		mContext =context;
		windowManager =FloatViewManager.getInstance(mContext);
		preferences = mContext.getSharedPreferences("gamedogtools", Context.MODE_PRIVATE);
		wmParams=windowManager.getMainparams();
		findview();
		intview();
	}
	private void findview(){
		// The layout is inflated without a parent and then added as this LinearLayout's child, so
		// every widget lookup goes through v.
		v = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.game_overlay, null);
		//输入框
		edtSearchValue=(EditText) v.findViewById(R.id.txtSearchValue);
		btnPauseCont = (ImageView) v.findViewById(R.id.btnPauseCont);
		btnMin = (ImageView) v.findViewById(R.id.btnMin);
		firstshow=(LinearLayout) v.findViewById(R.id.first_show1);
		rel_seach=(RelativeLayout) v.findViewById(R.id.first_seach);
		restart=(ImageView) v.findViewById(R.id.btnrestart);
		wattingView=(LinearLayout) v.findViewById(R.id.watingview);
		btnConventional=(Button) v.findViewById(R.id.btn_Conventional);
		btnFuzzy=(Button) v.findViewById(R.id.btn_Fuzzy);
		btnUnion=(Button) v.findViewById(R.id.btn_Union);
		keylayout = (RelativeLayout) v.findViewById(R.id.ll_keycode);
		btnFuzzySearch=(Button) v.findViewById(R.id.btn_mohu);
		editline = (ImageView) v.findViewById( R.id.iv_editline);
		reseach = (Button) v.findViewById(R.id.search_again);
		rewrite = (Button) v.findViewById(R.id.relwrite);
		txtnum = (TextView) v.findViewById(R.id.seach_num);
		btnMainmin = (ImageView) v.findViewById(R.id.btn_Min);
		txtName = (TextView) v.findViewById(R.id.txtProcessName);
		// Starting with the conventional button disabled marks it as the selected mode, matching
		// the default mode "cg".
		btnConventional.setEnabled(false);
		btnConventional.setOnClickListener(frameConventionalBtnClick(btnConventional));
		btnUnion.setOnClickListener(frameUnionBtnClick(btnUnion));
		btnFuzzy.setOnClickListener(frameFuzzyBtnClick(btnFuzzy));
		addView(v);
		initKeyView();
	}
/**
 * Each factory is called once with the button it is attached to, so btn is the clicked button: it
 * is disabled to show the selection and the other two are enabled.
 */
private View.OnClickListener frameConventionalBtnClick(final Button btn) {
	return new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(btn==btnConventional){
				btnConventional.setEnabled(false);
			} else {
				btnConventional.setEnabled(true);
			}
			if(btn==btnFuzzy) {
				btnFuzzy.setEnabled(false);
			} else {
				btnFuzzy.setEnabled(true);
			}
			if(btn==btnUnion){
				btnUnion.setEnabled(false);
			} else {
				btnUnion.setEnabled(true);
			}
			// Back in "cg" mode, the typed field and its line replace the fuzzy search button.
			mode="cg";
			edtSearchValue.setVisibility(View.VISIBLE);
			btnFuzzySearch.setVisibility(View.GONE);
			editline.setVisibility(View.VISIBLE);
			edtSearchValue.setHint("请输入修改的值");
		}
	};
}
private View.OnClickListener frameUnionBtnClick(final Button btn) {
	return new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(btn==btnUnion){
				btnUnion.setEnabled(false);
			} else {
				btnUnion.setEnabled(true);
			}
			if(btn==btnConventional){
				btnConventional.setEnabled(false);
			} else {
				btnConventional.setEnabled(true);
			}
			if(btn==btnFuzzy){
				btnFuzzy.setEnabled(false);
			} else {
				btnFuzzy.setEnabled(true);
			}
			// The "lh" mode expects several integers joined by ";", which searchValue checks and
			// sends in one command.
			CHOSE_ITEM=Search_Conventional;
			mode="lh";
			edtSearchValue.setVisibility(View.VISIBLE);
			btnFuzzySearch.setVisibility(View.GONE);
			editline.setVisibility(View.VISIBLE);
			edtSearchValue.setHint("输入一组数据并用；号隔开，如100；200；300");
		}
	};
}
private View.OnClickListener frameFuzzyBtnClick(final Button btn) {
	return new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(btn==btnFuzzy){
				btnFuzzy.setEnabled(false);
			} else {
				btnFuzzy.setEnabled(true);
			}
			if(btn==btnConventional){
				btnConventional.setEnabled(false);
			} else {
				btnConventional.setEnabled(true);
			}
			if(btn==btnUnion){
				btnUnion.setEnabled(false);
			} else {
				btnUnion.setEnabled(true);
			}
			// The fuzzy choice hides the typed field and its line and shows its own search button;
			// mode becomes "mh" only when that button's thread runs.
			CHOSE_ITEM=2;
			edtSearchValue.setVisibility(View.GONE);
			editline.setVisibility(View.GONE);
			btnFuzzySearch.setVisibility(View.VISIBLE);
		}
	};
}
//重置处理
public void resTart(){
	// Dismissing, clearing and reshowing the main view through FloatViewManager, then swapping the
	// panels back, returns to the first-search state with mode "cg" and an empty hit count.
	windowManager.dismissFloatMainView();
	windowManager.setNull();
	windowManager.showFloatMainView();
	firstshow.setVisibility(View.VISIBLE);
	rel_seach.setVisibility(View.GONE);
	mFirstSearch = true;
	mode = "cg";//重置至普通模式
	numb="";
	hideKeyboard();
}
	private void intview() {
		//再次搜索
		reseach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Marks the next search as a follow-up before switching to the second-search view.
				mFirstSearch = false;
				windowManager.dismissFloatMainView();
				windowManager.showSecondSeach();
			}
		});
		//查看搜索结果
		rewrite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The second-search class reads the reply from its static field, so the field is
				// set before the result view is shown.
				OverlaySecondSeachView.resultAddr=resultAddr;
				windowManager.dismissFloatMainView();
				windowManager.showResult();				
			}
		});
		restart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resTart();
			}
		});
		// The field is looked up again by the same id. TYPE_NULL keeps the system keyboard away,
		// and the touch listener shows the custom keypad but returns false so the field still
		// handles the touch.
		edtSearchValue=(EditText) v.findViewById(R.id.txtSearchValue);
		edtSearchValue.setInputType(InputType.TYPE_NULL);
		edtSearchValue.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
            	keylayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
		btnPauseCont = (ImageView) v.findViewById(R.id.btnPauseCont);
		btnPauseCont.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between sending "stop" and "start" with the process id. With process id
				// 0 only a toast shows and isStop keeps its value, so the next tap tries the same
				// command.
				if(isStop){
					if(GameToysService.iPid == 0)
					{
	        			Toast.makeText(mContext, "系统应用不能改", Toast.LENGTH_SHORT).show();
					}else{
						String[] strCmd = {"stop " + GameToysService.iPid };
						GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
						isStop=false;
					}
				} else{
					if(GameToysService.iPid == 0)
					{
	        			Toast.makeText(mContext, "系统应用不能改", Toast.LENGTH_SHORT).show();
					}else{
						String[] strCmd = {"start " + GameToysService.iPid };
						GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd);
	    			    isStop=true;
					}
				}
			}
		});
		btnMin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When the stored isStop preference is false (it defaults to true),
				// SettingView.autoCacel runs before this panel gives way to the showDoor view.
				if (!preferences.getBoolean("isStop", true)) {
					SettingView.autoCacel();
				}
					windowManager.dismissFloatMainView();
				windowManager.showDoor();
				hideKeyboard();
			}
		});
		//打开悬浮球
		btnMainmin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				windowManager.dismissFloatMainView();
				windowManager.showFloatView();
				// This is the opposite test to btnMin: autoCacel runs here when the stored flag is
				// true or absent.
				if (preferences.getBoolean("isStop", true)) {
					SettingView.autoCacel();
				}
				
			}
		});
		//模糊搜索的处理
		btnFuzzySearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The waiting view stays up until mHandler receives a code; this command carries
				// the mode but no value.
				wattingView.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mode = "mh";
						if(GameToysService.iPid == 0)
						{
		        			mHandler.sendEmptyMessage(100);
						}else{
							String[] strCmd = {"y " + GameToysService.iPid + " " + mode};
							resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
							// numb holds the raw reply only until mHandler replaces it with the
							// parsed count.
							numb=resultAddr;
	        				// A null or empty reply sends code 0, which only hides the waiting view.
	        				if (resultAddr != null&&!resultAddr.equals("")) {
	        					mHandler.sendEmptyMessage(Search_Fuzzy);
							} else {
								mHandler.sendEmptyMessage(0);
							}
						}
					}
				}).start();
			}
		});
	}
	/**
	 * Reads the typed text and starts a search for the current mode; in "mh" mode nothing is sent
	 * and only the keypad hides. Returns after a toast skip hideKeyboard, so the keypad stays open
	 * for correction.
	 */
	public void searchValue()
	{
		final String searchvalue=edtSearchValue.getText().toString();
		if (mode.equals("cg")) {
			if (searchvalue.equals("")) {
				Toast.makeText(getContext(), "请输入要搜索的数值!", Toast.LENGTH_SHORT).show();
				return;
			} 
			// In the normal mode a value may not start or end with ".", may not contain "-", ";" or
			// ",", and must be an integer or a decimal. Negative numbers, lists and "1.2.3"
			// therefore never reach the search. The empty check above must run first.
			if (searchvalue.indexOf(".")==0||searchvalue.lastIndexOf(".")==searchvalue.length()-1||searchvalue.contains("-")||searchvalue.contains(";")||searchvalue.contains(",")
					||!(isIntegerNumber(searchvalue)||isFloatPointNumber(searchvalue))) {
				
				Toast.makeText(getContext(), "请输入正确格式!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Validation ensures one of the two branches runs: with process id 1234, "250" sends
			// "y 1234 cg 250" and "12.5" sends "yf 1234 cg 12.5".
			wattingView.setVisibility(View.VISIBLE);
			if (isIntegerNumber(searchvalue)) {
				//整型数值搜索的处理
         		new Thread(new Runnable() {
         			public void run() {
         				
         				if(GameToysService.iPid == 0)
                        {
                			mHandler.sendEmptyMessage(100);
                        }else{
                        	String[] strCmd = {"y " + GameToysService.iPid + " " + mode + " " + searchvalue};
        				    resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
        				    // Unlike the union path, this posts the reply without an empty check,
        				    // so mHandler parses whatever came back.
        				    mHandler.sendEmptyMessage(Search_Conventional);
                        }
         			}
         		}).start();
         		
			} else if(isFloatPointNumber(searchvalue)){
				new Thread(new Runnable() {
         			public void run() {
         				
         				if(GameToysService.iPid == 0)
                        {
                			mHandler.sendEmptyMessage(100);
                        }else{
                        	String[] strCmdf = {"yf " + GameToysService.iPid + " " + mode + " " + searchvalue};
        				    resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmdf, true, true);
        				    mHandler.sendEmptyMessage(Search_Conventional);
                        }
         			}
         		}).start();
         		
						
			}
			// Stored on the UI thread right after the worker starts, before any reply arrives.
			fristEditText=edtSearchValue.getText().toString();
		}else if(mode.equals("lh")) {
			if (edtSearchValue.getText().toString()==null|| edtSearchValue.getText().toString().equals("")) {
				Toast.makeText(getContext(), "请输入要搜索的数值!", Toast.LENGTH_SHORT).show();
				return;
				
			}
			// Commas become spaces, and at least one ";" is required that is not the last
			// character: "100;200;300" passes, while "100" and "100;200;" are rejected.
			final String result=edtSearchValue.getText().toString().replace(",", " ");
			if (!(result.contains(";"))||result.lastIndexOf(";")==result.length()-1) {
				Toast.makeText(getContext(), "请输入正确格式!", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断输入的是否是整形数字
			wattingView.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					 String resultvalue=result.replace(";", " ");
					 String [] value=resultvalue.split(" ");
					 for (int i = 0; i < value.length; i++) {
						 // Any item that is not a signed integer ends the search without a
						 // toast: code 0 only hides the waiting view. This includes the empty item
						 // made by ";;".
						 if (!isIntegerNumber(value[i])) {

							 mHandler.sendEmptyMessage(0);
							 return;
						}
					}
					 // txtSize is the number of spaces plus one: for "100 200 300" it is 3, giving
					 // "y 1234 lh 3 100 200 300" with process id 1234.
					 char[] text=resultvalue.toCharArray();
					 int txtSize=1;
					 for (int i = 0; i < text.length; i++) {
						 if (String.valueOf(text[i]).equals(" ")) {
							 txtSize=txtSize+1;
						}
					}
					 if(GameToysService.iPid == 0)
	                    {
	            			mHandler.sendEmptyMessage(100);
	            			return;
	                    }else{
	                    	String[] strCmd = {"y " + GameToysService.iPid + " " + mode + " " + txtSize + " " + resultvalue};
					         resultAddr = GameToysService.shell.invokeShellCmd(GameToysService.process, strCmd, true, true);
					         // An empty or null reply posts code 0, so the waiting view hides
					         // without any JSON parsing.
					         if (resultAddr == null||resultAddr.equals("")) {
								mHandler.sendEmptyMessage(0);
								return;
							}
					        mHandler.sendEmptyMessage(Search_Joint);
					        
	                    }
		        
		        }
			}).start();
			
		}
		hideKeyboard();
	}
	/**
	 * One listener instance serves all fourteen keys and tells them apart by view id.
	 */
	public void initKeyView()
	{
		/* 绑定数字安全键盘监听事件 */
		Button digitkeypad_1 = (Button) v.findViewById(R.id.digitkeypad_1);
		Button digitkeypad_2 = (Button) v.findViewById(R.id.digitkeypad_2);
		Button digitkeypad_3 = (Button) v.findViewById(R.id.digitkeypad_3);
		Button digitkeypad_4 = (Button) v.findViewById(R.id.digitkeypad_4);
		Button digitkeypad_5 = (Button) v.findViewById(R.id.digitkeypad_5);
		Button digitkeypad_6 = (Button) v.findViewById(R.id.digitkeypad_6);
		Button digitkeypad_7 = (Button) v.findViewById(R.id.digitkeypad_7);
		Button digitkeypad_8 = (Button) v.findViewById(R.id.digitkeypad_8);
		Button digitkeypad_9 = (Button) v.findViewById(R.id.digitkeypad_9);
		Button digitkeypad_0 = (Button) v.findViewById(R.id.digitkeypad_0);
		Button digitkeypad_dou = (Button) v.findViewById(R.id.digitkeypad_dou);
		ImageButton digitkeypad_del = (ImageButton) v.findViewById(R.id.digitkeypad_del);
		ImageButton digitkeypad_search = (ImageButton) v.findViewById(R.id.digitkeypad_search);
		ImageButton digitkeypad_close = (ImageButton) v.findViewById(R.id.digitkeypad_close);
		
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
		digitkeypad_search.setOnClickListener(dkol);
	
	}
	public void showKeyboard()
	{
		keylayout.setVisibility(View.VISIBLE);
	}
	public void hideKeyboard()
	{
		keylayout.setVisibility(View.GONE);
	}
	/**
	 * Trims, then accepts an optional leading "-" followed by digits: "-42" and " 7 " pass, while
	 * "+5", "4.0" and "" fail.
	 */
	public static boolean isIntegerNumber(String number) {
		String s = number.trim();
		String intNumRegex = "\\-{0,1}\\d+";
		return s.matches(intNumRegex);
	}
	/**
	 * Trims, then accepts an optional sign with a dot and fraction digits (".5", "-1.25") or
	 * digits ending in a dot ("3."); a plain "5" does not count as a float here.
	 */
	public static boolean isFloatPointNumber(String number) {
		String s = number.trim();
		String pointPrefix = "(\\-|\\+){0,1}\\d*\\.\\d+";
		String pointSuffix = "(\\-|\\+){0,1}\\d+\\.";
		return s.matches(pointPrefix)||s.matches(pointSuffix);
	}
	/**
	 * Returning true consumes every touch that reaches this layout itself, so it goes no further.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

		/**
		 * 数字键盘监听器
		 */
		private class DigitPasswordKeypadOnClickListener implements View.OnClickListener {
			public void onClick(View v) {
				int viewId = v.getId();
				switch (viewId) {
					case R.id.digitkeypad_1:
						// Digits append to digitnum and reset sSymbol, so the next symbol press
						// starts the cycle again at ";".
						edtSearchValue.setText(digitnum = digitnum + 1);sSymbol=0;break;
					case R.id.digitkeypad_2:
						edtSearchValue.setText(digitnum = digitnum + 2);sSymbol=0;break;
					case R.id.digitkeypad_3:
						edtSearchValue.setText(digitnum = digitnum + 3);sSymbol=0;break;
					case R.id.digitkeypad_4:
						edtSearchValue.setText(digitnum = digitnum + 4);sSymbol=0;break;
					case R.id.digitkeypad_5:
						edtSearchValue.setText(digitnum = digitnum + 5);sSymbol=0;break;
					case R.id.digitkeypad_6:
						edtSearchValue.setText(digitnum = digitnum + 6);sSymbol=0;break;
					case R.id.digitkeypad_7:
						edtSearchValue.setText(digitnum = digitnum + 7);sSymbol=0;break;
					case R.id.digitkeypad_8:
						edtSearchValue.setText(digitnum = digitnum + 8);sSymbol=0;break;
					case R.id.digitkeypad_9:
						edtSearchValue.setText(digitnum = digitnum + 9);sSymbol=0;break;
					case R.id.digitkeypad_0:
						edtSearchValue.setText(digitnum = digitnum + 0);sSymbol=0;break;
					case R.id.digitkeypad_del:
						// Deleting from an empty buffer changes nothing but still resets the
						// symbol cycle.
						if(digitnum.length() > 0) {
							digitnum = digitnum.substring(0,digitnum.length()-1);
							edtSearchValue.setText(digitnum);
						}sSymbol=0;break;
					case R.id.digitkeypad_dou:{
						// 连续按符号键依次切换为 ; , . -
						sSymbol=sSymbol+1;
						if ( sSymbol==1){
							String end = digitnum.length() > 0 ? String.valueOf(digitnum.charAt(digitnum.length() - 1)) : "";
							if (end.equals("-")) {
								digitnum = digitnum.substring(0, digitnum.length() - 1);
							}
							edtSearchValue.setText(digitnum = digitnum +";");
						}else if (sSymbol==2) {
							// Presses two to four strip the character the previous press added,
							// which is why every other key resets sSymbol to 0.
							digitnum = digitnum.substring(0, digitnum.length() - 1);
							edtSearchValue.setText(digitnum = digitnum +",");

						} else if (sSymbol==3) {
							digitnum = digitnum.substring(0, digitnum.length() - 1);
							edtSearchValue.setText(digitnum = digitnum +".");

						} else if (sSymbol==4) {
							digitnum = digitnum.substring(0, digitnum.length() - 1);
							edtSearchValue.setText(digitnum = digitnum +"-");

							sSymbol = 0;
						}

					}break;
					case R.id.digitkeypad_close:hideKeyboard();sSymbol=0;break;
					// The search key runs searchValue on the current field text and resets the
					// symbol cycle.
					case R.id.digitkeypad_search:searchValue();sSymbol=0;break;
					default:break;
				}
			}
		}
}
