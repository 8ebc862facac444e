/*
 * Edits one profile field of the signed-in user, picked by the "type" intent extra. onCreate sets
 * up the shared EditText for that field with a length filter, input type, hint, character counter
 * or email suggestions. The complete button passes the text to saveData, which sends the matching
 * profile request on a new thread and posts the outcome to handler. On success, handler calls
 * modifySucess, which sets a per-type result code carrying the text and finishes the activity; on
 * failure it shows a toast. The type strings must match across onCreate, saveData and
 * modifySucess: a type that matches nothing sends no request and is reported as a network error.
 */
package com.sellevia.com.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.Util;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.CustomLengthFilter;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 个人信息设置-昵称，签名，工作时间，手机号，QQ号，邮箱
 */
@SuppressLint("HandlerLeak")
public class EditActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditActivity";
    /**
     * These are the what codes of the messages saveData posts to handler; the worker thread never
     * touches views itself.
     */
    public static final int SAVE_SUCCESS = 1;
    public static final int SAVE_FAILED = 2;
    private LinearLayout mainLayout;
    private RelativeLayout topLayout;
    private ImageView backBtn;
    private TextView completeTextView;
    private EditText editText;
    private TextView title;
    private TextView inputSizeView;
    private String type;
    private String toUserid;
    /**
     * The order matches suffixItem1..3, and each suggestion is the typed text up to '@' followed
     * by one of these suffixes.
     */
    private String[] suffixArrays = {"qq.com", "163.com", "gmail.com"};
    private LinearLayout mEmailLayout;
    private PopupWindow mPopupWindow;
    private TypefaceTextView suffixItem1,suffixItem2,suffixItem3;
    /**
     * Holds the text read when complete is clicked; saveData receives it as a parameter, while
     * modifySucess later reads this field for the result intent and the home_page_wiki preference.
     */
    private String modifyText;
    /**
     * Created on the first save and reused on later saves; handler cancels it on both success and
     * failure.
     */
    private ProgressDialog pd ;

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity, where its messages are handled and views may be updated.
     */
    private Handler handler = new Handler() {
        // On success the dialog is cancelled before modifySucess sets the result and calls
        // finish(); the two observer notifications with true still run afterwards. On failure
        // msg.obj is either the server's msg or the network_err string.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SAVE_SUCCESS) {
                CommonUtils.cancelProgressDialog(pd );
                modifySucess();
                ObservableManager.newInstance().notify("MainActivity", true);
                ObservableManager.newInstance().notify("NewUserHomePageActivity", true);
            } else if(msg.what == SAVE_FAILED){
                CommonUtils.cancelProgressDialog(pd );
                ViewUtils.toastOnUI(EditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
            }

        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // The title extra is optional; without it the title view keeps the text from the layout.
        if (getIntent().getStringExtra("title") != null)
            title.setText(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        String info = getIntent().getStringExtra("info");

        // toUserid is used only in the home_page_wiki preference key; if the extra is absent it
        // stays null and the key ends in "_null".
        if(getIntent().hasExtra("toUserid")){
            toUserid = getIntent().getStringExtra("toUserid");
        }

        // With no type, none of the field setups run, the editor keeps its layout defaults, and a
        // save falls through to the network error message.
        if (type != null) { // 区分各个不同字段
            if ("nicheng".equals(type)) { // 修改昵称
                inputSizeView.setVisibility(View.GONE);
                editText.setLines(1);
                editText.setText(info);
                // The 16 here and the 100 used for qianming are passed to CustomLengthFilter,
                // which decides how length is measured.
                editText.setFilters(new InputFilter[]{new CustomLengthFilter(16)});
            } else if ("qianming".equals(type)) { // 修改个性签名
                inputSizeView.setVisibility(View.VISIBLE);
                editText.setGravity(Gravity.TOP);
                editText.setText(info);
                // The 100 filter is installed here only when starting empty; with prefilled text,
                // calculateDescriptionLength installs it during typing once the count reaches 100.
                if(TextUtils.isEmpty(info)){
                editText.setLines(5);
                editText.setFilters(new InputFilter[]{new CustomLengthFilter(100)});
                }

                // init=true shows the count for the prefilled text without installing a filter.
                calculateDescriptionLength(info, true);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s,
                                              int start, int before, int count) {
                        calculateDescriptionLength(s, false);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            } else if ("workTime".equals(type)) { // 工作时间
                inputSizeView.setVisibility(View.GONE);
                editText.setText(info);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            } else if ("home_page_wiki".equals(type)) { // 添加成就
                inputSizeView.setVisibility(View.GONE);
                editText.setText(info);
            }else if("contact".equals(type)){ //修改手机号码
                inputSizeView.setVisibility(View.GONE);
                editText.setText(info);
                editText.setHint("请输入手机号");
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else if("qq".equals(type)){ //修改qq号码
                inputSizeView.setVisibility(View.GONE);
                editText.setText(info);
                editText.setHint("请输入QQ号");
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else if("email".equals(type)){ //修改邮箱
                inputSizeView.setVisibility(View.GONE);
                editText.setText(info);
                editText.setHint("请输入邮箱");
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        LogUtils.debug("onTextChanged:" + s.toString().lastIndexOf("@") + "||length:" + s.length());
                        if (TextUtils.isEmpty(s)) {
                            mEmailLayout.setVisibility(View.GONE);
                        } else {
                            if(s.toString().lastIndexOf("@") == s.length() - 1) {
                                createPopupWindow();
                                suffixItem1.setText(s + suffixArrays[0]);
                                suffixItem2.setText(s + suffixArrays[1]);
                                suffixItem3.setText(s + suffixArrays[2]);
                            }
                            if(s.toString().contains("@1") 
                                    || s.toString().contains("@q")
                                    || s.toString().contains("@g")){
                                int index = findKeyWord(s.toString(),"@");
                                String preSuffix = s.subSequence(0,index+1).toString();
                                suffixItem1.setText(preSuffix + suffixArrays[0]);
                                suffixItem2.setText(preSuffix + suffixArrays[1]);
                                suffixItem3.setText(preSuffix + suffixArrays[2]);
                                mEmailLayout.setVisibility(View.VISIBLE);
                            }else {
                                mEmailLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            // Places the cursor after the prefilled text, or at 0 when there is none.
            editText.setSelection(TextUtils.isEmpty(info) ? 0 : info.length());

        }
        backBtn.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
    }

    /**
     * 查找关键字最后一次出现的下标，不包含：输出 0
     * @param content    被查找的字符串
     * @param key        查找的关键字符（按正则表达式匹配）
     */
    public int findKeyWord(String content, String key) {
        int start = 0;
        // key is compiled as a regular expression, so metacharacters such as '.' match more than
        // themselves.
        Pattern p = Pattern.compile(key); // key 为查找的字符，
        Matcher m = p.matcher(content);
        // Each find moves start to the latest match, so "a@b@c" with "@" returns 3; a match at
        // index 0 and no match both return 0.
        while (m.find()) {
            start = m.start();
        }
        return start;
    }

    // 三字节的 utf-8 字符按 2 计，其余按 1 计，显示值为计数的一半，上限 50
    private void calculateDescriptionLength(CharSequence s, boolean init) {
        // resultslen counts in half-units of the shown value, so the displayed limit of 50
        // corresponds to 100.
        int resultslen = 0;
        if (TextUtils.isEmpty(s) || resultslen >= 100){
            inputSizeView.setText("0/50");
            return;
        }
        
        // Each UTF-16 char is measured separately: one that encodes to 3 UTF-8 bytes adds 2 and
        // any other adds 1. For example, "ab中" totals 1+1+2=4 and shows "2/50".
        int orignLen = s.length();
        for(int i = 0; i < orignLen ; i ++){
            String s1= s.toString().substring(i, i+1);
            try {
                if(s1.getBytes("utf-8").length == 3){
                    resultslen += 2;
                }else{
                    resultslen += 1;
                }
                // Stops at the first character that brings the total to 100 and shows 50/50. While
                // typing (init false) it installs the 100 filter at this point, covering prefilled
                // text that skipped the filter in onCreate.
                if(resultslen >= 100){
                    inputSizeView.setText("50/50");
                    if(!init){
                    editText.setFilters(new InputFilter[]{new CustomLengthFilter(100)});
                    }
                    return;
                }
                // Integer division rounds odd totals down, so a total of 5 shows "2/50".
                inputSizeView.setText(resultslen / 2 + "/50");
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
        }
    }

    /**
     * 显示邮箱后缀自动补全列表
     */
    private void createPopupWindow() {
        // Only shows the inline suggestion row; no PopupWindow is created.
        mEmailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before onCreate reads any view. The root layout gets a click listener so that
     * tapping outside the suggestions hides them.
     */
    private void initView() {
        mainLayout = (LinearLayout)findViewById(R.id.main_layout);
        topLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        completeTextView = (TextView) findViewById(R.id.complete);
        editText = (EditText) findViewById(R.id.edittext);
        title = (TextView) findViewById(R.id.title);
        inputSizeView = (TextView) findViewById(R.id.inputSizeView);
        mEmailLayout = (LinearLayout)findViewById(R.id.emailLayout);
        suffixItem1 = (TypefaceTextView)findViewById(R.id.item1);
        suffixItem2 = (TypefaceTextView)findViewById(R.id.item2);
        suffixItem3 = (TypefaceTextView)findViewById(R.id.item3);
        
        suffixItem1.setOnClickListener(this);
        suffixItem2.setOnClickListener(this);
        suffixItem3.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onStop under the same TAG so the analytics page is tracked
        // between resume and stop.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_layout:
                // A tap anywhere on the root layout closes the email suggestion row.
                if(mEmailLayout.getVisibility() == View.VISIBLE){
                    mEmailLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_back:
                Util.closeSoftKeyBoard(this);
                finish();
                break;
            case R.id.complete:
                // Empty input is rejected with a toast and no request. Non-empty text is saved and
                // the keyboard closed, with the outcome arriving later through handler.
                modifyText = editText.getText().toString();
                if (!TextUtils.isEmpty(modifyText)) {
                    saveData(type, modifyText);
                    Util.closeSoftKeyBoard(this);
                } else {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.item1:
                editText.setText(suffixItem1.getText());
                editText.setSelection(editText.getText().length());
                mEmailLayout.setVisibility(View.GONE);
                break;
            case R.id.item2:
                editText.setText(suffixItem2.getText());
                editText.setSelection(editText.getText().length());
                mEmailLayout.setVisibility(View.GONE);
                break;
            case R.id.item3:
                editText.setText(suffixItem3.getText());
                editText.setSelection(editText.getText().length());
                mEmailLayout.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * @Title: modifySucess
     * @Description: 对应的哪个修改界面就返回哪个界面(修改成功)
     * @return: void
     */
    private void modifySucess() {
        // Result codes per type are contact 1006, qq 1007, email 1008, nicheng 1001, qianming
        // 1003, workTime 1010 and home_page_wiki 1005, each with the text under "edittext". A type
        // matching none sets no result but still finishes.
        if("contact".equals(type)){
            Intent it = new Intent();
            it.putExtra("edittext", modifyText);
            setResult(1006, it);
        }else if("qq".equals(type)){
            Intent it = new Intent();
            it.putExtra("edittext", modifyText);
            setResult(1007, it);
        }else if("email".equals(type)){
            Intent it = new Intent();
            it.putExtra("edittext", modifyText);
            setResult(1008, it);
        } else if ("nicheng".equals(type)) {
            Intent it = new Intent();
            it.putExtra("edittext", modifyText);
            setResult(1001, it);
        } else if ("qianming".equals(type)) {
            Intent it = new Intent();
            it.putExtra("edittext", modifyText);
            setResult(1003, it);
        } else if ("workTime".equals(type)) {
            Intent it = new Intent();
            it.putExtra("edittext", modifyText);
            setResult(1010, it);
        } else if ("home_page_wiki".equals(type)) {
            // Caches the text under "chengjiu_" + current uid + "_" + toUserid before returning
            // the result.
            MySharedPreferences.getMySharedPreferences(this).setValue("chengjiu_" + BookApp.getUser_2().getUid() + "_" + toUserid, modifyText);
            Intent it = new Intent();
            it.putExtra("edittext", modifyText);
            setResult(1005, it);
        }
        finish();
    }

    /**
     * @Title: saveData
     * @Description: 在后台线程提交对应字段的修改，结果交给 handler 处理
     * @return: void
     */
    public void saveData(final String type, final String modifyText) {
        // The dialog comes from ViewUtils.progressLoading on the first call and the same instance
        // is kept for later saves.
        if (pd == null) {
            pd = ViewUtils.progressLoading(this);
        }
        // The request runs off the calling thread; only a Message comes back, through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject json = null;
                // Each editprofile branch puts modifyText in a different positional argument,
                // always with uid third and token fourth after the context and null elsewhere.
                // contact uses the eighth argument, qq the tenth, email the eleventh, nicheng the
                // first, qianming the ninth and workTime the twelfth. Only contact, qq and email
                // log an analytics event.
                if("contact".equals(type)){
                    MobclickAgent.onEvent(EditActivity.this, "myFile_phone_save");
                    json = HttpImpl.editprofile(EditActivity.this,
                            null,
                            null,
                            BookApp.getUser_2().getUid(),
                            BookApp.getUser_2().getToken(),
                            null,
                            null,null,modifyText,
                            null, null,
                            null,null);
                }else if("qq".equals(type)){
                    MobclickAgent.onEvent(EditActivity.this, "myFile_QQ_save");
                    json = HttpImpl.editprofile(EditActivity.this,
                            null,
                            null,
                            BookApp.getUser_2().getUid(),
                            BookApp.getUser_2().getToken(),
                            null,
                            null,null,null,
                            null, modifyText,
                            null,null);
                }else if("email".equals(type)){
                    MobclickAgent.onEvent(EditActivity.this, "myFile_email_save");
                    json = HttpImpl.editprofile(EditActivity.this,
                            null,
                            null,
                            BookApp.getUser_2().getUid(),
                            BookApp.getUser_2().getToken(),
                            null,
                            null,null,null,
                            null, null,
                            modifyText,null);
                } else if ("nicheng".equals(type)) {
                    json = HttpImpl.editprofile(EditActivity.this,
                            modifyText,
                            null,
                            BookApp.getUser_2().getUid(),
                            BookApp.getUser_2().getToken(),
                            null,
                            null, null, null,
                            null, null, null,null);
                } else if ("qianming".equals(type)) {
                    json = HttpImpl.editprofile(EditActivity.this,
                            null,
                            null,
                            BookApp.getUser_2().getUid(),
                            BookApp.getUser_2().getToken(),
                            null,
                            null, null, null,
                            modifyText, null, null,null);
                } else if ("workTime".equals(type)) {
                    json = HttpImpl.editprofile(EditActivity.this,
                            null,
                            null,
                            BookApp.getUser_2().getUid(),
                            BookApp.getUser_2().getToken(),
                            null,
                            null, null, null,
                            null, null, null,
                            modifyText);
                } else if ("home_page_wiki".equals(type)) {
                    // home_page_wiki skips editprofile and posts userid, token and wiki directly
                    // to EDIT_PROFILE with the public query arguments appended.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", BookApp.getUser_2().getUid());
                    params.put("token", BookApp.getUser_2().getToken());
                    params.put("wiki", modifyText);
                    json = HttpComm.post(Constants.EDIT_PROFILE + CommonUtils.getPublicArgs(EditActivity.this), params);
                }

                // Success needs code "1"; any other code is a failure showing the server's msg. If
                // "code" or "msg" is missing, the exception is swallowed, no message reaches the
                // handler and the progress dialog stays open.
                if (json != null) {
                    try {
                        Message m = Message.obtain();
                        m.obj = json.getString("msg");
                        m.what = "1".equals(json.getString("code")) ? SAVE_SUCCESS : SAVE_FAILED;
                        handler.sendMessage(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null json, from a failed request or a type matching no branch, is reported
                    // with the network_err string.
                    Message m = Message.obtain();
                    m.what = SAVE_FAILED;
                    m.obj = getResources().getString(R.string.network_err);
                    handler.sendMessage(m);
                }

            }
        }).start();
    }

}
