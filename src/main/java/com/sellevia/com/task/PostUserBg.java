/*
 * Uploads an image file together with the user's id, token, size and photo id, choosing between
 * two endpoints by width. onPreExecute opens a progress dialog, doInBackground posts and reduces
 * the reply to a Boolean, and onPostExecute closes the dialog, shows a toast and then passes the
 * Boolean to the optional callback. The context is cast to Activity for the public arguments and
 * for the toasts, so the caller must be an Activity.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostUserBg extends EasyTask<Context, Void, Void, Boolean> {

    private File file;
    private String uid, token;
    private Context ctx;
    private ProgressDialog pd;
    //背景位图的宽高 0为封面
    private int width, height;
    private String photoid;
    private DataCallBack<Boolean> callback;

    public PostUserBg(Context caller, String userid, String token, File file, String photoid, int w, int h, DataCallBack<Boolean> callback) {
        super(caller);
        this.ctx = caller;
        this.uid = userid;
        this.token = token;
        this.file = file;
        this.photoid = photoid;
        // Width and height are sent as decimal strings, e.g. 720 and 1280 become "720" and "1280".
        width = w;
        height = h;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ViewUtils.progressLoading(caller, "上传中，请稍后...");
    }

    @Override
    public Boolean doInBackground(Void... param) {
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            return false;
        } else {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", uid);
                params.put("token", token);
                params.put("width", "" + width);
                params.put("height", "" + height);
                params.put("photo_id", photoid);
                Map<String, File> filesmap = new HashMap<String, File>();
                filesmap.put("uploadfile", file);
                String url;
                // A positive width selects the first endpoint; zero or a negative width selects
                // the second, matching the rule above that 0 means the cover, e.g. w=0, h=0 posts
                // to the second URL with width "0".
                if (width > 0) {
                    url = "http://app.example/userphoto-add?";
                } else {
                    url = "http://app.example/user-upload_bg_icon?";
                }
                // If the context is not an Activity this cast throws, and the catch below turns
                // that into a false result.
                String result = HttpComm.post(url + CommonUtils.getPublicArgs((Activity) ctx), params, filesmap);
                LogUtils.debug("upload icon result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jo = new JSONObject(result);
                    if (jo != null && !jo.isNull("code")) {
                        /** 1：成功 */
                        String code = jo.optString("code");
                        if ("1".equals(code)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // The dialog is null-checked, so the toast and callback still run even if no dialog was
        // created.
        if (pd != null)
            pd.cancel();
        if (result) {
            ViewUtils.toastOnUI((Activity) ctx, "图片上传成功", 0);
        } else {
            ViewUtils.toastOnUI((Activity) ctx, "图片上传失败", 0);
        }
        // The callback is optional and receives the same Boolean that chose the toast.
        if (callback != null)
            callback.callBack(result);
    }
}
