/*
 * Asks the server in the background whether a red packet should be shown and, if so, its show and
 * dismiss times. No network, a null response, or a response that fails to parse or lacks "is_show"
 * gives a null result. In that case the callback is never invoked. RedPackageBean carries the
 * three string fields to the callback.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONObject;

public class RedPackageControllerTask extends AsyncTask<Void, Void, RedPackageControllerTask.RedPackageBean> {

    private final Activity context;
    /**
     * Invoked only for non-null results.
     */
    DataCallBack<RedPackageBean> mDataCallBack;

    public RedPackageControllerTask(Activity context, DataCallBack<RedPackageBean> dataCallback) {
        this.context = context;
        mDataCallBack = dataCallback;
    }

    @Override
    protected RedPackageBean doInBackground(Void... params) {
        RedPackageBean redPackage = null;
        // Without network, the request is skipped and null is returned.
        if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
            redPackage = null;
        } else {
            redPackage = new RedPackageBean();
            String url = "http://api.example/user-red_packet?"
                    + CommonUtils.getPublicArgs(context);
            String response = HttpHelper.get(url, null);
            if (response == null) {
                redPackage = null;
            } else {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo != null) {
                        // getString throws when is_show is missing; the catch below turns that
                        // into a null result.
                        String result = jo.getString("is_show");
                        redPackage.setIs_show(result);
                        // Times are read only when is_show is "1"; otherwise they stay null in the
                        // bean.
                        if (result.equals("1")) {
                            redPackage.setShow_time(jo.optString("show_time"));
                            redPackage.setDismiss_time(jo.optString("dismiss_time"));
                        }
                        return redPackage;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when parsing threw, so a partly filled bean is discarded.
                redPackage = null;
            }
        }
        return redPackage;
    }

    @Override
    protected void onPostExecute(RedPackageBean result) {
        // Null results are dropped silently; the caller hears nothing on failure.
        if (result != null) {
            mDataCallBack.callBack(result);
        }
    }

    /**
     * Non-static inner class, so an instance needs an enclosing task; it is created only in
     * doInBackground.
     */
    public class RedPackageBean {
        private String is_show;
        private String show_time;
        private String dismiss_time;

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getShow_time() {
            return show_time;
        }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
        }

        public String getDismiss_time() {
            return dismiss_time;
        }

        public void setDismiss_time(String dismiss_time) {
            this.dismiss_time = dismiss_time;
        }

        @Override
        public String toString() {
            return "RedPackageBean [is_show=" + is_show + ", show_time="
                    + show_time + ", dismiss_time=" + dismiss_time + "]";
        }

    }
}
