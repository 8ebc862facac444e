/*
 * Uploads one image file and reports the outcome to an RxJava Subscriber rather than returning
 * data to the caller. doInBackground posts the file under the part name pic with no other form
 * fields. On a reply code of "1" it emits the server's pic string through onNext followed by
 * onCompleted, and every other path ends in exactly one onError. onPostExecute only shows a
 * success or failure toast on the given activity.
 */
package com.sellevia.com.task;

import android.app.Activity;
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

import rx.Subscriber;

public class PostNewTaskImageTask extends EasyTask<Context, Void, Void, Boolean> {
    private Context mContext;
    private File pic;
    private Activity activity;
    Subscriber<? super String> subscriber;
    public PostNewTaskImageTask(Context caller, File pic, Subscriber<? super String> subscriber ,Activity activity) {
        super(caller);
        this.mContext = caller;
        this.pic = pic;
        this.subscriber = subscriber;
        this.activity = activity;
    }

    @Override
    public Boolean doInBackground(Void... param) {
        // Without a network the subscriber still gets onError before false is returned, so it
        // learns of the failure even though no request was made.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            subscriber.onError(new Exception("no network"));
            return false;
        } else {
            try {
                Map<String, String> params = new HashMap<String, String>();
                Map<String, File> filesmap = new HashMap<String, File>();
                filesmap.put("pic", pic);
                String result = HttpComm.book_post("http://app.example/tasksnew-addimg?" + CommonUtils.getPublicArgs(mContext), params, filesmap);
                if (!TextUtils.isEmpty(result)) {
                    // If a success reply lacks a pic entry, getString throws JSONException, which
                    // the catch below turns into onError, so onNext is never called with an empty
                    // value.
                    JSONObject jo = new JSONObject(result);
                    Log.d("xxl",result);
                    if (jo != null && !jo.isNull("code")) {
                        /** 1：成功 */
                        String code = jo.optString("code");
                        LogUtils.debug("xxl结果" + code);
                        if ("1".equals(code)) {
                            // hand the uploaded image address to the subscriber
                            subscriber.onNext(jo.getString("pic"));
                            subscriber.onCompleted();
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtils.debug("head icon uid exception");
                e.printStackTrace();
                subscriber.onError(e);
                return false;
            }
        }
        // Reached for an empty reply, a reply without a code, or a code other than "1"; these all
        // share one generic error.
        subscriber.onError(new Exception("image upload failed"));
        return false;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            ViewUtils.toastOnUI(activity, "图片上传成功", 0);

        } else {
            ViewUtils.toastOnUI(activity,"图片上传失败",0);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
