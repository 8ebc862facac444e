/*
 * Publishes a group activity off the UI thread. An optional picture is first shrunk, turned
 * upright and re-encoded as JPEG into the activity's external cache dir.
 * HttpImpl.publishGroupActivities then sends the picture with the text fields, and the raw JSON
 * reply goes back to the handler as a string under the key "result". That string is empty when the
 * call returned null. The reply message is obtained from the same handler, so sendToTarget
 * delivers it on that handler's thread.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sellevia.com.common.EncryptionUtils;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * @Description 发布班级活动
 * 
 */
public class PublishGroupActivitiesThread extends Thread {

    private Activity act;
    private Handler handler;

    private String easemob_group_id;
    private String title;
    private String text;
    private String startTime;
    private String finishTime;
    /**
     * A single source image despite the plural name; null means the activity is published without
     * a picture.
     */
    private File files;
    private String type;
    private String voteType;
    private String activityType;
    
    public static final String PICDIR = "cacheImg";
    
    public PublishGroupActivitiesThread(Activity act, Handler handler, String easemob_group_Id,
            String title, String text, String startTime, String finishTime, File files, String type, String voteType,
            String activitytype) {
        super();
        this.act = act;
        this.handler = handler;

        this.easemob_group_id = easemob_group_Id;
        this.title = title;
        this.text = text;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.files = files;
        this.type = type;
        this.voteType = voteType;
        this.activityType = activitytype;
    }

    @Override
    public void run() {
    	
    	//开始复制图片到缓存目录并压缩
    	File picfile = null;
    	if(files != null){
    		String path = files.getPath();
    		// The file name is the MD5 of the current millisecond time plus width, height and the
    		// source suffix, e.g. <md5>_800_600.png for an 800 by 600 thumbnail.
    		String filename = EncryptionUtils.md5(String.valueOf(System.currentTimeMillis()));
            String filesuffix = BitmapUtil.getFileSuffix(path);
            int  picDegree = BitmapUtil.getExifOrientation(path);
            Bitmap bmp = BitmapUtil.createImageThumbnail(path);
            Bitmap outbmp;
            if ( picDegree>0) {
                outbmp = BitmapUtil.rotateBitmap(bmp, picDegree);
            }else{
            	outbmp = bmp;
            }
            
            if(outbmp != null){
                int picWidth = outbmp.getWidth();
                int picHeight = outbmp.getHeight();
            	File outDir = new File(act.getExternalCacheDir(), PICDIR);
                if (!outDir.exists()) {
                    outDir.mkdirs();
                }
                File outFile = new File(outDir,filename + "_" + String.valueOf(picWidth)+"_"+String.valueOf(picHeight) + filesuffix);
                if (!outFile.exists()) {
                    try {
                        outFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(outFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (fos != null) {
                    // JPEG quality 80. picfile is set whenever the stream opened, even if flush or
                    // close then threw.
                    outbmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    try {
                        fos.flush();
                        fos.close();
                        outbmp.recycle(); // 将bitmap销毁，释放内存
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    picfile = outFile;
                }
            }
    		
    	}
    	//发送班级活动
        JSONObject json = HttpImpl.publishGroupActivities(act, handler, easemob_group_id, title, text, startTime, finishTime, picfile, type, voteType, activityType);

        // The data Bundle always carries "result", so the receiver never needs a missing-key
        // check.
        Message msg = handler.obtainMessage();
        Bundle bd = new Bundle();
        if (json != null) {
            bd.putString("result", json.toString());
        } else {
            bd.putString("result", "");
        }
        msg.setData(bd);

        msg.sendToTarget();
        // Thread.run does nothing here, because no Runnable was passed to the constructor.
        super.run();
    }

}
