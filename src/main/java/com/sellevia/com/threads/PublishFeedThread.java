/*
 * Uploads a new post or comment, with its pictures, as one multipart HTTP request on a background
 * worker, then announces the result through broadcasts. A single instance owns a single-thread
 * executor, so tasks queued by submit run one at a time in submission order. Each task re-encodes
 * the local images into a cache folder unless it is resending prepared files. It then builds the
 * URL and form fields from the comment map, group id and feed type, attaches the files and reads
 * the server's JSON reply. homePageType picks the success broadcast; every failure sends a
 * "newFeed" broadcast carrying -1.
 */
package com.sellevia.com.threads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.common.EncryptionUtils;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MultipartUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PublishFeedThread {
    public static final String TAG = "PublishFeedThread";
    public static final int NOTIFACTIONID = 10000;
    /**
     * Subfolder of the external cache dir that receives the re-encoded images.
     */
    public static final String PICDIR = "cacheImg";
    /**
     * feedType values for submit; only FEED_TYPE_AMUSEMENT changes the request, so any other value
     * is handled as a normal post.
     */
    public static final int FEED_TYPE_FEED = 1;
    public static final int FEED_TYPE_COMMENT = 2;
    public static final int FEED_TYPE_AMUSEMENT = 3;

    private static PublishFeedThread instance = null;
    private ExecutorService threadPool;
    private Context appLicationContext;
    private String appname;
    /**
     * Set at the start of each task and cleared when its request finishes or fails; it is written
     * on the worker thread and read through getIsRunning.
     */
    private boolean isRunning;
    /**
     * Read only when a task succeeds, so the value at that moment, not at submit time, chooses the
     * broadcast in sendBroadCast.
     */
    public int homePageType;
    /**
     * The path is fixed in the constructor; the folder itself is created the first time an image
     * is written.
     */
    File outDir = null;


    public boolean getIsRunning() {
        return isRunning;
    }

    /**
     * Only the first call creates the instance; later calls ignore their context and return the
     * existing one.
     */
    public static PublishFeedThread getInstance(Context appLicationContext) {
        if (instance == null) {
            instance = new PublishFeedThread(appLicationContext);
        }
        return instance;
    }

    /**
     * getApplicationContext makes the instance hold the application context, not the caller's, for
     * as long as it lives.
     */
    private PublishFeedThread(Context appLicationContext) {
        threadPool = Executors.newSingleThreadExecutor();
        this.appLicationContext = appLicationContext.getApplicationContext();
        this.appname = CommonUtils.getAppName(appLicationContext);
        outDir = new File(this.appLicationContext.getExternalCacheDir(), PICDIR);
    }

    /**
     * Treats platformCode as a three-bit mask: value 4 sets sync_type1, 2 sets sync_type2 and 1
     * sets sync_type3. For example 5, binary 101, gives sync_type1=1, sync_type2=0, sync_type3=1.
     * Codes outside 0 to 7 fall back to all zeros.
     */
    public static String getSyncParams(int platformCode) {
        String params = "";
        switch (platformCode) {
            case 0:
                params = "&sync_type1=0&sync_type2=0&sync_type3=0";
                break;
            case 1:
                params = "&sync_type1=0&sync_type2=0&sync_type3=1";
                break;
            case 2:
                params = "&sync_type1=0&sync_type2=1&sync_type3=0";
                break;
            case 3:
                params = "&sync_type1=0&sync_type2=1&sync_type3=1";
                break;
            case 4:
                params = "&sync_type1=1&sync_type2=0&sync_type3=0";
                break;
            case 5:
                params = "&sync_type1=1&sync_type2=0&sync_type3=1";
                break;
            case 6:
                params = "&sync_type1=1&sync_type2=1&sync_type3=0";
                break;
            case 7:
                params = "&sync_type1=1&sync_type2=1&sync_type3=1";
                break;
            default:
                params = "&sync_type1=0&sync_type2=0&sync_type3=0";
                break;
        }
        return params;
    }


    /**
     * Queues one publish task and returns at once; the work runs later on the executor's single
     * thread. localpicurls must not be null, because its size is read without a check. When
     * isResend is true it is taken as files already prepared by an earlier run. A non-null
     * commentMap selects the comment request, and then title, content, tag, anonymous, groupid,
     * feedType and platformCode are not used.
     */
    public void submit(final int feedType, final String uid, final String title, final String content, final ArrayList<String> localpicurls, final boolean isResend, final String groupid, final HashMap<String, String> commentMap, final String tag, final boolean anonymous, final int platformCode) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                isRunning = true;
                long allFileSize = 0L;
                ArrayList<Long> fileSizeList = new ArrayList<>();
                ArrayList<String> compresses = new ArrayList<>();
                if (!isResend) {
                    if (localpicurls.size() > 0) {
                        for (int i = 0; i < localpicurls.size(); i++) {
                            String path = localpicurls.get(i);
                            LogUtils.debug("local path:" + path);
                            // The base name is the MD5 of the current millisecond time, and width,
                            // height and the source suffix are appended to it, e.g.
                            // <md5>_640_480.jpg for a 640 by 480 thumbnail.
                            String filename = EncryptionUtils.md5(String.valueOf(System.currentTimeMillis()));
                            String filesuffix = BitmapUtil.getFileSuffix(path);
                            // The thumbnail is turned by the EXIF orientation in degrees so the
                            // uploaded pixels are upright; a value of 0 or below keeps it as
                            // decoded.
                            int picDegree = BitmapUtil.getExifOrientation(path);
                            Bitmap bmp = BitmapUtil.createImageThumbnail(path);
                            Bitmap outBmp;
                            if (picDegree > 0) {
                                outBmp = BitmapUtil.rotateBitmap(bmp, picDegree);
                            } else {
                                outBmp = bmp;
                            }

                            // An image that could not be decoded produces no file and adds no path
                            // to compresses.
                            if (outBmp != null) {
                                int picWidth = outBmp.getWidth();
                                int picHeight = outBmp.getHeight();
                                try {
                                    if (!outDir.exists()) {
                                        outDir.mkdirs();
                                    }
                                    File outFile = new File(outDir, filename + "_" + String.valueOf(picWidth) + "_" + String.valueOf(picHeight) + filesuffix);
                                    if (!outFile.exists()) {
                                        outFile.createNewFile();
                                    }
                                    FileOutputStream fos = new FileOutputStream(outFile);
                                    // JPEG at quality 100. The stream is flushed and closed before
                                    // recycle frees the pixels, and the path is recorded only
                                    // after that. A write that throws is logged and leaves that
                                    // image out.
                                    outBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                    outBmp.recycle();
                                    compresses.add(outFile.getAbsolutePath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    // On resend the caller's paths are uploaded as they are, with no re-encoding.
                    compresses = localpicurls;
                }


                for (int i = 0; i < compresses.size(); i++) {
                    long fileSize = new File(compresses.get(i)).length();
                    allFileSize += fileSize;
                    fileSizeList.add(new Long(fileSize));
                }
                try {
                    // 构建模块（文件上传），即创建http类型的post请求按照web端的协议设置好url以及参数。
                    MultipartUtility multipart;
                    // Comment request: the URL carries the token and userid, and each commentMap
                    // entry becomes a form field in the map's iteration order. BookApp.getUser_2()
                    // must return a logged-in user for every branch.
                    if (commentMap != null) {//发布评论
                        String requestUrl = "http://app.feedhost.example/"
                                + "posts-add_posts?"
                                + "&token="
                                + BookApp.getUser_2().getToken()
                                + "&userid="
                                + uid
                                + "&appid=1"
                                + CommonUtils.getPublicArgs(appLicationContext);
                        LogUtils.debug("PUBLISH_COMMENT");
                        multipart = new MultipartUtility(requestUrl, "utf-8");
                        //设置请参数
                        Iterator iterator = commentMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> mapentry = (Map.Entry<String, String>) iterator.next();
                            String mapKey = mapentry.getKey();
                            multipart.addFormField(mapentry.getKey(), mapentry.getValue());
                        }
                    } else {//发布帖子
                        String requestUrl;
                        // A group id takes priority over the feed type: the URL names the group
                        // and always uses is_hide=0, with no feedType in the URL.
                        if (!TextUtils.isEmpty(groupid)) {
                            requestUrl = "http://app.feedhost.example/"
                                    + "posts-add?"
                                    + "token="
                                    + BookApp.getUser_2().getToken()
                                    + "&appid=1"
                                    + "&easemob_group_id="
                                    + groupid
                                    + "&is_hide=0"
                                    + PublishFeedThread.getSyncParams(platformCode)
                                    + CommonUtils.getPublicArgs(appLicationContext);
                        } else {
                            // Outside a group, amusement posts send feedType=1 with is_hide set
                            // from anonymous (1 when true, 0 when false). Any other type sends
                            // feedType=0 and is_hide=0 whatever anonymous holds.
                            if (feedType == FEED_TYPE_AMUSEMENT) {
                                if (anonymous) {
                                    requestUrl = "http://app.feedhost.example/"
                                            + "posts-add?"
                                            + "token="
                                            + BookApp.getUser_2().getToken()
                                            + "&appid=1"
                                            + "&feedType=1&is_hide=1"
                                            + PublishFeedThread.getSyncParams(platformCode)
                                            + CommonUtils.getPublicArgs(appLicationContext);
                                } else {
                                    requestUrl = "http://app.feedhost.example/"
                                            + "posts-add?"
                                            + "token="
                                            + BookApp.getUser_2().getToken()
                                            + "&appid=1"
                                            + "&feedType=1&is_hide=0"
                                            + PublishFeedThread.getSyncParams(platformCode)
                                            + CommonUtils.getPublicArgs(appLicationContext);
                                }
                            } else {
                                requestUrl = "http://app.feedhost.example/"
                                        + "posts-add?"
                                        + "token="
                                        + BookApp.getUser_2().getToken()
                                        + "&appid=1"
                                        + "&feedType=0&is_hide=0"
                                        + PublishFeedThread.getSyncParams(platformCode)
                                        + CommonUtils.getPublicArgs(appLicationContext);
                            }
                        }

                        LogUtils.debug("PUBLISH_THEME_URL");
                        multipart = new MultipartUtility(requestUrl, "utf-8");
                        //设置请参数
                        multipart.addFormField("userid", uid);
                        multipart.addFormField("title", title);
                        multipart.addFormField("text", content);
                        multipart.addFormField("is_images", "1");

                        // Amusement posts also send sync_type3=1 in the body whatever platformCode
                        // is, while the URL carries platformCode's own bits. The tag is sent only
                        // for this type and only when it is non-empty.
                        if (feedType == FEED_TYPE_AMUSEMENT) {
                            multipart.addFormField("sync_type3", "1");
                            multipart.addFormField("feedType", "1");

                            if (!TextUtils.isEmpty(tag)) {
                                multipart.addFormField("tag", tag);
                            }
                        } else {
                            multipart.addFormField("feedType", "0");
                        }

                        multipart.addFormField("token", BookApp.getUser_2().getToken());

                        if (!TextUtils.isEmpty(groupid)) {
                            multipart.addFormField("easemob_group_id", groupid);
                        }
                    }
                    // The progress callback is empty, so upload progress is not reported anywhere.
                    multipart.setUploadlinsener(new MultipartUtility.UploadLinsener() {
                        @Override
                        public void uploading(long totalUploadBytes) {
                        }
                    });

                    if (localpicurls != null && localpicurls.size() > 0) {
                        for (int i = 0; i < localpicurls.size(); i++) {
                            String name = compresses.get(i);
                            File file = new File(name);
                            // Each part is named after its file; the last argument is true for
                            // comments and false for posts.
                            if (commentMap == null) {
                                multipart.addFilePart(file.getName(), file, false);
                            } else {
                                multipart.addFilePart(file.getName(), file, true);
                            }
                            LogUtils.debug("file getName:" + file.getName());
                        }
                    }
                    // finish sends the request and returns the response body as a string; an empty
                    // body counts as failure.
                    String result = multipart.finish();
                    LogUtils.debug("PUBLISH_THEME_URL result:" + result);

                    if (!TextUtils.isEmpty(result)) {

                        JSONObject resultObj = new JSONObject(result);
                        // Success needs "code" to hold the string "1". org.json keeps a JSON
                        // number 1 as an Integer, which does not equal "1", so that reply is
                        // reported as failure.
                        if (resultObj.has("code") && resultObj.get("code").equals("1")) {
                            sendBroadCast();
                        } else {
                            sendFailBroadCast();
                        }
                    } else {
                        sendFailBroadCast();
                    }
                    isRunning = false;
                } catch (IOException ex) {
                    isRunning = false;
                    ex.printStackTrace();
                    sendFailBroadCast();
                } catch (Exception e) {
                    isRunning = false;
                    e.printStackTrace();
                    sendFailBroadCast();
                }

            }
        });

    }

    /**
     * Failure always sends a local "newFeed" intent with extra -1, whatever homePageType is.
     */
    private void sendFailBroadCast() {
        Intent intent = new Intent("newFeed");
        intent.putExtra("newFeed", -1);
        LocalBroadcastManager.getInstance(appLicationContext).sendBroadcast(intent);

    }

    /**
     * homePageType chooses the receiver. 5 and 6 send the user and author home page actions with
     * userHomePage=1. 31, 32 and 33 send the group, amusement list and main page actions with
     * newFeed=1. Any other value sends a local "newFeed" intent with extra 1.
     */
    private void sendBroadCast() {
        if (homePageType == 5) {//senduserhomepage
            BroadcastUtils.sendBroadcastReceiver(appLicationContext, "update_home_page_feed_action", "userHomePage", "1");
        } else if (homePageType == 6) {//sendotherhomepage
            BroadcastUtils.sendBroadcastReceiver(appLicationContext, "update_author_home_page_feed_action", "userHomePage", "1");
        } else if (homePageType == 32) {
            BroadcastUtils.sendBroadcastReceiver(appLicationContext, "refresh_amusment_list_action", "newFeed", "1");
        } else if (homePageType == 31) {
            BroadcastUtils.sendBroadcastReceiver(appLicationContext, "update_group_home_page_feed_action", "newFeed", "1");
        } else if (homePageType == 33) {
            BroadcastUtils.sendBroadcastReceiver(appLicationContext, "update_main_home_page_feed_action", "newFeed", "1");
        } else {
            Intent intent = new Intent("newFeed");
            intent.putExtra("newFeed", 1);
            intent.setAction("newFeed");
            LocalBroadcastManager.getInstance(appLicationContext).sendBroadcast(intent);
        }
    }

}
