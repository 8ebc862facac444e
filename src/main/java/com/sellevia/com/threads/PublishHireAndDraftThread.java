/*
 * Publishes either a hire post (type 1) or a tagged draft post on a single background worker
 * thread, then reports the outcome through a toast, LocalStore and
 * PublishHireAndDraftActivity.getIsFlag. submit first compresses every local picture into the
 * external cache directory. It then builds one multipart request whose form fields depend on type
 * and uploads the compressed files with it. When the server answers with code "1", the inputs are
 * saved to LocalStore. The new post is then fetched by its returned id so observers can be told
 * its id and the server's picture URLs, QQ, email and company can be stored.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.PublishHireAndDraftActivity;
import com.sellevia.com.beans.DraftInfo;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.HireInfo;
import com.sellevia.com.common.EncryptionUtils;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MultipartUtility;
import com.sellevia.com.utils.ObservableManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc <p>发布血单或约稿草稿</p>
 */
public class PublishHireAndDraftThread {

    public static final String TAG = PublishHireAndDraftThread.class.getSimpleName();

    /**
     * Single-thread executor, so submissions are queued and run strictly one after another in the
     * order submit was called.
     */
    private ExecutorService threadPool = null;

    /**
     * Shared by the worker thread and the OkHttp callback, both for serializing the tag and hire
     * lists and for parsing the fetched post.
     */
    public Gson gson = null;

    public static final int FEED_TYPE_FEED = 1;//feed的feedtype

    public static final int FEED_TYPE_COMMENT = 2;//评论的feedtype

    public static final int FEED_TYPE_AMUSEMENT = 3;//灌水的feedtype

    /**
     * Static cache filled by getInstance; it holds a PublishFeedThread, not an instance of this
     * class.
     */
    private static PublishFeedThread instance = null;

    private Activity mActivity = null;

    public int homePageType;

    private String appname;

    /**
     * Name of the subdirectory under the activity's external cache directory where compressed
     * upload copies are written.
     */
    public static final String PICDIR = "cacheImg";

    /**
     * 线程是否在运行
     */
    private boolean isRunning;

    /**
     * Reads the flag that the worker sets at the start of a submission and clears after the server
     * response has been handled.
     */
    public boolean getIsRunning() {
        return isRunning;
    }

    /**
     * Lazily stores the object returned by PublishFeedThread.getInstance in the static field, so
     * later calls return that same object and ignore the passed activity.
     */
    public static PublishFeedThread getInstance(Activity atc) {
        if (instance == null) {
            instance = PublishFeedThread.getInstance(atc);
        }
        return instance;
    }

    /**
     * The activity is kept for the rest of the object's life: it supplies the cache directory,
     * public request arguments, the UI thread for toasts and the application context for
     * LocalStore.
     */
    public PublishHireAndDraftThread(Activity atc) {
        threadPool = Executors.newSingleThreadExecutor();
        gson = new Gson();
        mActivity = atc;
        appname = CommonUtils.getAppName(mActivity);
    }

    /**
     * Treats platformCode as three bits: 4 sets sync_type1, 2 sets sync_type2 and 1 sets
     * sync_type3. For example, 5 = 4 + 1 yields sync_type1=1 and sync_type3=1. The returned string
     * begins with '&' so it can be appended straight to a query string.
     */
    public static String getSyncParams(int platformCode) {
        String result = "";
        // sync_type1：是否同步到论坛，0 为不同步，1 为同步。默认 0。
        // sync_type2：是否同步到朋友圈，0 为不同步，1 为同步。默认 0。
        // sync_type3：是否同步到QQ空间，0 为不同步，1 为同步。默认 0。
        switch (platformCode) {
            case 0:
                result = "&sync_type1=0&sync_type2=0&sync_type3=0";
                break;
            case 1:
                result = "&sync_type1=0&sync_type2=0&sync_type3=1";
                break;
            case 2:
                result = "&sync_type1=0&sync_type2=1&sync_type3=0";
                break;
            case 3:
                result = "&sync_type1=0&sync_type2=1&sync_type3=1";
                break;
            case 4:
                result = "&sync_type1=1&sync_type2=0&sync_type3=0";
                break;
            case 5:
                result = "&sync_type1=1&sync_type2=0&sync_type3=1";
                break;
            case 6:
                result = "&sync_type1=1&sync_type2=1&sync_type3=0";
                break;
            case 7:
                result = "&sync_type1=1&sync_type2=1&sync_type3=1";
                break;
            // Any code outside 0..7, including negatives, falls back to syncing nowhere.
            default:
                result = "&sync_type1=0&sync_type2=0&sync_type3=0";
                break;
        }

        return result;
    }

    /**
     * @param type          如果type等于1就发布的是血单，否则就发布一个附有TAG的草稿
     * @param signs         标签
     * @param topics        题材
     * @param prices        稿酬
     * @param welfares      福利
     * @param netPics       老的网络图
     * @param platformCode  0:不同步到任何平台1：qq空间2:朋友圈3:qq空间＋朋友圈4:论坛5:论坛＋qq空间6:论坛＋朋友圈7:论坛＋朋友圈＋qq空间
     */
    public void submit(final int where, final int type, final String uid, final String title, final String content,
                       final ArrayList<DraftInfo> signs, final ArrayList<DraftInfo> topics,
                       final ArrayList<DraftInfo> prices, final ArrayList<DraftInfo> welfares,
                       final String email, final String qq, final ArrayList<HireInfo> hires,
                       final ArrayList<String> localpicurls, final ArrayList<String> netPics,
                       final int platformCode) {
        // Everything below runs on the executor thread, so the caller returns immediately. Results
        // reach the UI only through runOnUiThread, LocalStore and getIsFlag.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Set at the start of each queued task, not at submit time, so it stays false
                // while a task is still waiting in the queue.
                isRunning = true;
                // Collects the absolute paths of the successfully written compressed copies. It
                // can be shorter than localpicurls, because a null thumbnail or an unopenable
                // output file skips that picture.
                ArrayList<String> compresses = new ArrayList<String>(); //上传图片
                if (localpicurls.size() > 0) {
                    for (int i = 0; i < localpicurls.size(); i++) {
                        String path = localpicurls.get(i);
                        // The base name is the MD5 of the current millisecond time. The picture's
                        // width and height are appended after it below, which keeps names distinct
                        // for pictures of different sizes.
                        String filename = EncryptionUtils.md5(String.valueOf(System.currentTimeMillis()));
                        String filesuffix = BitmapUtil.getFileSuffix(path);
                        // A positive EXIF angle means the stored pixels must be rotated before
                        // upload. Zero or a negative value keeps the thumbnail as it is.
                        int picDegree = BitmapUtil.getExifOrientation(path); // 获取图片的旋转角度
                        Bitmap bmp = BitmapUtil.createImageThumbnail(path);
                        Bitmap outBmp = null;
                        if (picDegree > 0) {
                            outBmp = BitmapUtil.rotateBitmap(bmp, picDegree);
                        } else {
                            outBmp = bmp;
                        }
                        // A null bitmap, from a failed thumbnail or rotation, drops the picture
                        // silently. No path is added and nothing is uploaded for it.
                        if (outBmp != null) {
                            int picWidth = outBmp.getWidth();
                            int picHeight = outBmp.getHeight();
                            File outDir = new File(mActivity.getExternalCacheDir(), PICDIR);
                            if (!outDir.exists()) {
                                outDir.mkdirs();
                            }
                            // The final pixel size is encoded in the name, e.g. a 1080×720 result
                            // becomes hash_1080_720 followed by the suffix taken from the source
                            // path.
                            File outFile = new File(outDir, filename + "_"
                                    + String.valueOf(picWidth) + "_"
                                    + String.valueOf(picHeight) + filesuffix);
                            if (!outFile.exists()) {
                                try {
                                    outFile.createNewFile();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(outFile);
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                                // If the output stream cannot be opened, this picture is skipped
                                // and the loop moves to the next path.
                                continue;
                            }
                            // Always re-encodes as JPEG at quality 80, whatever suffix the source
                            // file had.
                            outBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            try {
                                fos.flush();
                                fos.close();
                                outBmp.recycle();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            // The path is recorded after the stream is closed, so the upload loop
                            // reads the finished file.
                            compresses.add(outFile.getAbsolutePath());
                        }
                    }
                }
                try {
                    // 设置请求
                    String requestURL = "";
                    // Both branches build the same posts-add URL with the user token and sync
                    // flags. type only changes which form fields are added below.
                    if (type == 1) {//发行一个血单
                        requestURL = "http://app.publisher.example/posts-add?&appid=1&feedType=0"
                                + PublishHireAndDraftThread.getSyncParams(platformCode) + "&token=" + BookApp.getUser_2().getToken()
                                + CommonUtils.getPublicArgs(mActivity);
                    } else {//发行一个草稿
                        requestURL = "http://app.publisher.example/posts-add?&appid=1&feedType=0"
                                + PublishHireAndDraftThread.getSyncParams(platformCode) + "&token=" + BookApp.getUser_2().getToken()
                                + CommonUtils.getPublicArgs(mActivity);
                    }
                    // Form fields are added in sequence and the request is sent only when finish()
                    // is called, so every field and file must be added before that call.
                    MultipartUtility multi = new MultipartUtility(requestURL, "utf-8");
                    multi.addFormField("title", title);
                    multi.addFormField("text", content);
                    multi.addFormField("userid", uid);
                    multi.addFormField("is_images", "1");
                    multi.addFormField("feedType", "0");
                    multi.addFormField("token", BookApp.getUser_2().getToken());
                    // Hire posts send contact details plus a JSON array of job entries, with fixed
                    // tag and type fields.
                    if (type == 1) {//血单提交email，qq和招聘职位
                        multi.addFormField("email", email);
                        multi.addFormField("qq", qq);
                        StringBuilder jointTag = new StringBuilder();
                        if (hires != null && hires.size() > 0) {
                            // Each job is copied into a new HireInfo marked isSelected, so the
                            // caller's list is not changed.
                            ArrayList<HireInfo> finals = new ArrayList<HireInfo>();
                            for (int i = 0; i < hires.size(); i++) {
                                HireInfo hireInfo = new HireInfo();
                                hireInfo.title = hires.get(i).title;
                                hireInfo.gender = hires.get(i).gender;
                                hireInfo.isSelected = true;
                                hireInfo.isCustom = hires.get(i).isCustom;
                                // A count of 0 is sent as 1, so every job has at least one
                                // opening; for example, counts [0, 3] go out as [1, 3].
                                if (hires.get(i).count == 0) {
                                    hireInfo.count = 1;
                                } else {
                                    hireInfo.count = hires.get(i).count;
                                }
                                finals.add(hireInfo);
                            }
                            // tag_job is left out entirely when hires is null or empty.
                            multi.addFormField("tag_job", gson.toJson(finals));
                        }
                        multi.addFormField("tag", "招聘");
                        multi.addFormField("type","4");
                    } else {//草稿提交tag_sign，tag_sort，tag_price，tag_boon，email，qq
                        //将选中的signs,topics,prices,welfares转化为json string
                        if (signs != null && signs.size() > 0) {
                            multi.addFormField("tag_sign", gson.toJson(signs));
                        }
                        if (topics != null && topics.size() > 0) {
                            multi.addFormField("tag_sort", gson.toJson(topics));
                        }
                        if (prices != null && prices.size() > 0) {
                            multi.addFormField("tag_price", gson.toJson(prices));
                        }
                        if (welfares != null && welfares.size() > 0) {
                            multi.addFormField("tag_boon", gson.toJson(welfares));
                        }
                        multi.addFormField("tag", "约稿");
                        multi.addFormField("type","3");
                        multi.addFormField("email", email);
                        multi.addFormField("qq", qq);
                    }
                    //旧的带进来的pic
                    if (netPics != null && netPics.size() > 0) {
                        // Pictures already on the server are passed by URL as a JSON array instead
                        // of being uploaded again.
                        multi.addFormField("old_pic", gson.toJson(netPics));
                    }
                    //上传压缩后的本地图片
                    if (localpicurls != null && localpicurls.size() > 0) {
                        for (int i = 0; i < compresses.size(); i++) {
                            File localFile = new File(compresses.get(i));//从压缩后的路径取出文件对象
                            multi.addFilePart(localFile.getName(), localFile, true);
                            LogUtils.debug("local_file:" + localFile.getName());
                        }
                    }

                    // Blocks this worker thread until the server replies. An IOException from any
                    // step in this try jumps straight to the outer catch.
                    String result = multi.finish();
                    LogUtils.debug("publish hire and draft result:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject o = new JSONObject(result);
                            // Success requires a "code" entry equal to the string "1". Any other
                            // reply, unparsable JSON, an empty reply or an IOException only calls
                            // getIsFlag(true).
                            if (o.has("code") && o.get("code").equals("1")) {
                                // Toasts must be shown on the UI thread, and this code runs on the
                                // executor thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity, "发布成功！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Stores exactly what was submitted, keyed by post type, before
                                // the server's copy is fetched.
                                if (type == 1) {
                                    LocalStore.saveLastHireTitle(mActivity.getApplicationContext(), title);
                                    LocalStore.saveLastHireContent(mActivity.getApplicationContext(), content);
                                    LocalStore.saveLastHireQQ(mActivity.getApplicationContext(), qq);
                                    LocalStore.saveLastHireEmail(mActivity.getApplicationContext(), email);
                                    LocalStore.saveLastHireSign(mActivity.getApplicationContext(), gson.toJson(hires));
                                    LocalStore.saveLastHireSync(mActivity.getApplicationContext(), platformCode);
                                } else {
                                    LocalStore.saveLastDraftTitle(mActivity.getApplicationContext(), title);
                                    LocalStore.saveLastDraftContent(mActivity.getApplicationContext(), content);
                                    LocalStore.saveLastDraftSigns(mActivity.getApplicationContext(), gson.toJson(signs));
                                    LocalStore.saveLastDraftTopics(mActivity.getApplicationContext(), gson.toJson(topics));
                                    LocalStore.saveLastDraftPrices(mActivity.getApplicationContext(), gson.toJson(prices));
                                    LocalStore.saveLastDraftWelfare(mActivity.getApplicationContext(), gson.toJson(welfares));
                                    // Drafts write QQ and email to the same keys as hire posts, so
                                    // both forms share the last contact details.
                                    LocalStore.saveLastHireQQ(mActivity.getApplicationContext(), qq);
                                    LocalStore.saveLastHireEmail(mActivity.getApplicationContext(), email);
                                    LocalStore.saveLastDraftSync(mActivity.getApplicationContext(), platformCode);
                                }
                                // Fetches the created post asynchronously. The rest of this task
                                // carries on and clears isRunning without waiting for that reply.
                                if (o.has("id") && !TextUtils.isEmpty(o.getString("id"))) {
                                    final String url = "http://app.publisher.example/posts-get?id=" + o.getString("id") + "&appid=1" + CommonUtils.getPublicArgs(mActivity.getApplicationContext());
                                    // A failed fetch is ignored, so the values saved above from
                                    // the local inputs remain.
                                    OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                                        @Override
                                        public void onFailure(Request request, IOException e) {
                                        }
                                        @Override
                                        public void onResponse(String response) {
                                            LogUtils.debug("LOUZHUTIE:" + url + "||" + response);
                                            if (!TextUtils.isEmpty(response)) {
                                                try {
                                                    JSONObject o = new JSONObject(response);
                                                    // The fetched post is used only when its code is "1"
                                                    // and it carries a postsInfo object.
                                                    if (o.has("code") && o.getString("code").equals("1") && o.has("postsInfo") && !TextUtils.isEmpty(o.getJSONObject("postsInfo").toString())) {
                                                        FeedBean mFeedInfo = gson.fromJson(o.getJSONObject("postsInfo").toString(), FeedBean.class);
                                                        // Both observers registered under these keys receive
                                                        // the new post's id.
                                                        ObservableManager.newInstance().notify("CallForPaperActivity", mFeedInfo.getId());
                                                        ObservableManager.newInstance().notify("InviteActivity", mFeedInfo.getId());

                                                        // Server picture URLs overwrite the stored list only
                                                        // when the post has at least one picture.
                                                        if (mFeedInfo.getPic() != null && mFeedInfo.getPic().size() > 0) {
                                                            if (type == 1) {
                                                                LocalStore.saveLastHirePicsUrls(mActivity.getApplicationContext(), gson.toJson(mFeedInfo.getPic()));
                                                            } else {
                                                                LocalStore.saveLastDraftPicsUrls(mActivity.getApplicationContext(), gson.toJson(mFeedInfo.getPic()));
                                                            }
                                                        }
                                                        // Non-empty server values for QQ, email and company
                                                        // replace what was saved from the form.
                                                        if (!TextUtils.isEmpty(mFeedInfo.getQq())) {
                                                            LocalStore.saveLastHireQQ(mActivity.getApplicationContext(), mFeedInfo.getQq());
                                                        }
                                                        if (!TextUtils.isEmpty(mFeedInfo.getEmail())) {
                                                            LocalStore.saveLastHireEmail(mActivity.getApplicationContext(), mFeedInfo.getEmail());
                                                        }
                                                        if (mFeedInfo.getUserInfo() != null && !TextUtils.isEmpty(mFeedInfo.getUserInfo().getCompany())) {
                                                            LocalStore.saveUserCompany(mActivity.getApplicationContext(), mFeedInfo.getUserInfo().getCompany());
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                                // Called on every path that finishes handling a response,
                                // successful or not, including the error paths below.
                                PublishHireAndDraftActivity.getIsFlag(true);
                            } else {
                                PublishHireAndDraftActivity.getIsFlag(true);
                            }
                        } catch (JSONException e) {
                            PublishHireAndDraftActivity.getIsFlag(true);
                            e.printStackTrace();
                        }
                    } else {
                        PublishHireAndDraftActivity.getIsFlag(true);
                    }
                    // Reached only after the response has been handled, whichever way it turned
                    // out.
                    isRunning = false;
                } catch (IOException ex) {
                    PublishHireAndDraftActivity.getIsFlag(true);
                    ex.printStackTrace();
                }
            }
        });
    }
}
