/*
 * Shows an image file, given by the "filePath" extra, in a zoomable subsampling view and lets the
 * user save it to the gallery. initView points the view straight at the file and separately
 * decodes a reduced, EXIF-rotated Bitmap that only the save button uses. Tapping the image closes
 * the screen, and onDestroy recycles that Bitmap.
 */
package com.sellevia.com.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.sellevia.com.R;
import com.sellevia.com.common.Util;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;

public class DisplayOrgPicActivity extends BaseActivity implements View.OnClickListener {

    private SubsamplingScaleImageView mIVOrgPic;
    /**
     * Fraction of the screen size used as the bound when decoding the copy for saving. On a
     * 1080x1920 screen the bound is 810x1440.
     */
    private static final float RATIO = 0.75f;
    private Bitmap bitmap;
    private TextView saveBtn;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_display_org_pic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

    }

    public void initView(){

        int screenWidth = (int) (DisplayUtil.getScreenW(this) * RATIO);
        int screenHeight = (int) (DisplayUtil.getScreenH(this) * RATIO);

        String filePath = getIntent().getStringExtra("filePath");
        mIVOrgPic = (SubsamplingScaleImageView) findViewById(R.id.iv_org_pic);
        saveBtn = (TextView) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);

        if (filePath != null) {
            mIVOrgPic.setImage(ImageSource.uri(filePath));
            // The saved copy is decoded within the reduced bounds, so it may be smaller than the
            // original file.
            bitmap = BitmapUtil.decodeBitmapFromFilePath(filePath, screenWidth, screenHeight);
            if (bitmap != null) {
                int degree = BitmapUtil.getExifOrientation(filePath);
                // The rotation is applied only for a non-zero EXIF orientation, so the saved copy
                // matches the orientation the photo was taken in.
                if (degree != 0) {
                    bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
                }
            }
        }

        mIVOrgPic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                DisplayOrgPicActivity.this.finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.saveBtn){

            // With no path or a failed decode, the bitmap is null and the tap does nothing.
            if(bitmap != null){
                CommonUtils.saveImageToGallery(this,bitmap);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after recycling so that the freed Bitmap is not used again.
        Util.recycleBitmap(bitmap);
        bitmap = null;
    }
}
