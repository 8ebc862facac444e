/*
 * Deletes one album photo on the server by its id, showing a progress dialog while it runs and a
 * toast with the outcome. onPreExecute opens the dialog, doInBackground sends the GET request and
 * reduces the reply to a Boolean, and onPostExecute closes the dialog, shows the toast and passes
 * the Boolean to the callback.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 删除相册中的照片
 */
public class PhotoDeleteTask extends EasyTask<Activity, Void, Void, Boolean> {
    private String picId;
    private ProgressDialog pd;
    private DataCallBack<Boolean> datacallback;

    /**
     * PhotoDeleteTask的构造函数
     *
     * @param datacallback 传入的接口回调
     */
    public PhotoDeleteTask(Activity caller, String picId, DataCallBack<Boolean> datacallback) {
        super(caller);
        this.picId = picId;
        this.datacallback = datacallback;
    }

    @Override
    public void onPreExecute() {
        pd = ViewUtils.progressLoading(caller, "删除中...");
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (pd != null) {
            pd.cancel();
        }
        // doInBackground returns only true or false, never null.
        if (result) {
            ViewUtils.toastOnUI(caller, "删除成功", 0);
        } else {
            ViewUtils.toastOnUI(caller, "删除失败", 0);
        }

        datacallback.callBack(result);
    }

    /**
     * 用于删除照片的网络请求
     */
    @Override
    public Boolean doInBackground(Void... params) {
        // When offline, it returns false without sending a request.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            return false;
        }

        // Only picture_id and the getPublicArgs suffix are sent; there is no userid or token
        // parameter.
        String DELETE_PHOTO_URL = String.format("http://app.example/userphoto-del?picture_id=%s", picId)
                + CommonUtils.getPublicArgs(caller);

        LogUtils.debug("DELETE_PHOTO_URL:" + DELETE_PHOTO_URL);
        String result = HttpHelper.get(DELETE_PHOTO_URL, null);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // isNull is true both for a missing key and for a JSON null. Only a code of
                // exactly "1" counts as success; every other path, including a JSONException,
                // returns false.
                if (json != null && !json.isNull("code")) {
                    String code = json.optString("code");
                    if ("1".equals(code)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

}
