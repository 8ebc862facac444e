/*
 * Sends an edit of an existing book entry as a multipart post, with the user, title, url, theme,
 * sign_site and book id as form fields and an optional new image. onPreExecute opens a progress
 * dialog, doInBackground makes the request and reduces the reply to a Boolean, and onPostExecute
 * closes the dialog, shows a toast and finishes the given activity. The dialog field is shared
 * across these steps, so onPostExecute relies on onPreExecute having run first.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellevia.base.common.NetType;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostEditBookImageTask extends EasyTask<Context, Void, Void, Boolean>{
    private Context mContext;
    private String title,url,theme,sign_site,userid,bookid;
    private File pic;
    private Activity activity;
    /**
     * Raw reply text of the last post, kept on the instance but only read inside doInBackground.
     */
    String result;
    private ProgressDialog pd;

    public PostEditBookImageTask(Context context,String userid,String title,String url,File pic,String theme,
                                 String sign_site,String bookid,Activity activity){
        super(context);
        mContext = context;
        this.userid = userid;
        this.title = title;
        this.url = url;
        this.pic = pic;
        this.theme = theme;
        this.sign_site = sign_site;
        this.activity = activity;
        this.bookid = bookid;
    }
    @Override
    public Boolean doInBackground(Void... param) {

        // With no network no request is made and false is returned, which onPostExecute treats the
        // same as a rejected edit.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            return false;
        } else {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userid);
                params.put("title", title);
                params.put("url",url);
                params.put("theme", theme);
                params.put("sign_site", sign_site);
                params.put("bookid",bookid);
                // With a picture the image goes as the file part named pic; without one, pic is
                // sent as an empty form field and no file map is passed, e.g. a text-only edit
                // posts pic="" next to the six other fields.
                if (pic!=null){
                    Map<String, File> filesmap = new HashMap<String, File>();
                    filesmap.put("pic", pic);
                    result = HttpComm.book_edit_post("http://app.example/user-updatebook?" + CommonUtils.getPublicArgs(mContext), params, filesmap);
                }else{
                    params.put("pic", "");
                    result = HttpComm.book_edit_post("http://app.example/user-updatebook?" + CommonUtils.getPublicArgs(mContext), params, null);
                }
                // Only a non-empty reply whose code reads "1" yields true; an empty reply, a
                // missing code, any other code or a parse error all end in false.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jo = new JSONObject(result);
                    Log.d("xxl",result);
                    if (jo != null && !jo.isNull("code")) {
                        /** 1：成功 */
                        String code = jo.optString("code");
                        LogUtils.debug("xxl结果" + code);
                        if ("1".equals(code)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtils.debug("head icon uid exception");
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    @Override
    public void onPostExecute(Boolean aBoolean) {
        // Both branches cancel the dialog and finish the activity, so the calling screen closes
        // whether or not the edit was accepted; only the toast text differs.
        if (aBoolean) {
            pd.cancel();
            ViewUtils.toastOnUI(activity, "修改成功", 0);
            activity.finish();
        } else {
            pd.cancel();
            activity.finish();
            ViewUtils.toastOnUI(activity, "修改失败", 0);
        }
    }

    @Override
    public void onPreExecute() {
        pd = ViewUtils.progressLoading(caller, "作品修改上传中，请稍后...");
        super.onPreExecute();
    }
}
