/*
 * Before closing, either button calls getRecommendSuperStar, which sends a request to the
 * recuser-deltask endpoint and stores the returned code through LocalStore.saveTask. The activity
 * finishes without waiting for the reply. The image is loaded once in initView, using options
 * built and a url read in onCreate, so both must be ready before initView runs.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-style screen showing the image from the "url" extra. Both buttons notify the server and
 * close; confirm also shows MainActivity's task tab.
 */
public class NewTaskDilogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.task_dilog;
    }

    private ImageView mCloseImage;
    private ImageView mConfirmBtn;
    private ImageLoader mImageLoader;
    private DisplayImageOptions imageOptions;
    private ImageView mImage;
    private String url;

    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        // Loading, a missing url and a failed load all show the same placeholder drawable. Images
        // are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel, no alpha) and
        // downsampled by an integer factor to fit the view.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avd_zhanwei).showImageForEmptyUri(R.drawable.avd_zhanwei)
                .showImageOnFail(R.drawable.avd_zhanwei).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // A missing extra gives null, and the empty-uri option then shows the placeholder.
        url = getIntent().getStringExtra("url");
        initView();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_image:
                getRecommendSuperStar();
                finish();
                break;
            case R.id.confirm_btn:
                getRecommendSuperStar();
                // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity back to the
                // front and closes the screens above it. That instance receives the "tab" extra of
                // 1 instead of a new instance being created.
                startActivity(new Intent(this,MainActivity.class).putExtra("tab", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
                break;
        }
    }

    private void initView() {
        mImage = (ImageView) findViewById(R.id.task_image);
        mImageLoader.displayImage(url,mImage,imageOptions,null);
        mCloseImage = (ImageView) findViewById(R.id.close_image);
        mCloseImage.setOnClickListener(this);
        mConfirmBtn = (ImageView) findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

    private void getRecommendSuperStar() {

        // With no network the request is skipped and nothing is stored.
        NetType type = NetUtils.checkNet();
        // 网络可用时才去服务器请求
        if (!type.equals(NetType.TYPE_NONE)) {
            // This local url hides the image url field inside this method.
            String url = "http://api.readerapp.example/recuser-deltask?" + CommonUtils.getPublicArgs(NewTaskDilogActivity.this);

            LogUtils.debug("RECOMMEND_SUPERSTART_URL:" + url);

            OkHttpClientManager
                    .getInstance()
                    .getAsyn(url,
                            new OkHttpClientManager.StringCallback() {

                                @Override
                                public void onResponse(String response) {
                                    if (!TextUtils.isEmpty(response)) {
                                        try {
                                            JSONObject jo = new JSONObject(response);
                                            // Whatever "code" the server returns is stored as-is,
                                            // including the empty string optString gives when the
                                            // key is missing.
                                            String code = jo.optString("code");
                                            LocalStore.saveTask(NewTaskDilogActivity.this,code);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Request request, IOException e) {

                                }
                            });
        }
    }
}
