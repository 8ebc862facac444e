/*
 * Application subclass that holds app-wide state. The logged-in User and the guide-language choice
 * are static caches that load lazily from LocalStore, and a shared Typeface and Context are set in
 * onCreate. Readers such as BlackListActivity call getUser_2, which loads from LocalStore on first
 * use. setUser and setGuide write non-null values to LocalStore before updating the cache, and
 * cleanUser clears both. Static helpers implement double-press exit and wipe cached share content.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevia.base.common.CommonApp;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.AppManager;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.task.GuideLanguageTask;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.TextTypeFactory;
import com.tencent.SDKHelper;
import com.tencent.utils.Foreground;

import java.util.List;

public class BookApp extends CommonApp {
    public List<User> memberlist = null;
    // SDK
    private SDKHelper helper = new SDKHelper();
    /**
     * Time of the last back press in milliseconds, used by exitApp. It starts at 0, so the first
     * press always shows the hint.
     */
    private static long firstTime = 0;
    /**
     * 登录类型标识
     */
    public String loginType = "2";
    public static Typeface tf;
    public static Context bookapp;


    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public List<User> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<User> memberlist) {
        this.memberlist = memberlist;
    }

    public String userUrl;

    public void setUserUrl(String url) {
        userUrl = url;
    }

    private static volatile User user;

    /**
     * The first call reads from LocalStore, and later calls return the cached value until setUser
     * or cleanUser. If LocalStore yields null, each call retries the read.
     */
    public static User getUser_2() {
        if (user == null) {
            user = LocalStore.getCurLoginUser(getInstance());
        }
        return user;
    }

    /**
     * A null user only clears the in-memory cache and leaves the stored user untouched; cleanUser
     * also clears storage.
     */
    public static void setUser(User user) {
        if (user != null) {
            LocalStore.setCurLoginUser(getInstance(), user);
        }
        BookApp.user = user;
    }

    private static volatile GuideLanguageTask.GuideLanguage guide;

    public static GuideLanguageTask.GuideLanguage getGuide() {
        if (guide == null) {
            guide = LocalStore.getGuide(getInstance());
        }
        return guide;
    }

    public static void setGuide(GuideLanguageTask.GuideLanguage guide) {
        if (guide != null) {
            LocalStore.setGuide(getInstance(), guide);
        }
        BookApp.guide = guide;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // bookapp must be assigned before TextTypeFactory receives it two lines below.
        bookapp = applicationContext;
        helper.init(applicationContext);
        Foreground.init(getInstance());
        tf = TextTypeFactory.getTextType(bookapp);
        IMControllerUtil.onInit(getApplicationContext());
        // 将日志保存到文件中
        LogUtil.saveToFile(getFilesDir() + "/kira/qila_msg.log");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static void cleanUser() {
        LocalStore.setCurLoginUser(getInstance(), null);
        user = null;
    }

    public static void exitApp(Activity act) {
        long secondTime = System.currentTimeMillis();
        // Example: a press at 10000 ms with firstTime 0 shows the hint and sets firstTime to
        // 10000. A press at 11500 ms is 1500 ms later, so the recharge channel data is cleared and
        // all activities are released.
        if (secondTime - firstTime > 2000) {
            ViewUtils.toastOnUI(act, "再按一次退出程序", Toast.LENGTH_SHORT);
            firstTime = secondTime;
        } else {
            LocalStore.setRechargeChannleDatas(act, null);
            AppManager.getInstance().releaseAllAcitivities();
        }
    }

    /**
     * 清除分享内容的缓存
     */
    public static void clearShareContentCache(Activity activity) {
        // Checks the keys CommonShareActiveActivity.key plus suffixes 2 to 5, and nulls only those
        // that hold a non-empty value.
        for (int i = 0; i < 4; i++) {
            LogUtils.debug("clearShareContentCache key=" + (i + 2));
            if (!TextUtils.isEmpty(MySharedPreferences.getMySharedPreferences(activity).getValue(CommonShareActiveActivity.key + (i + 2), null))) {
                MySharedPreferences.getMySharedPreferences(activity).setValue(CommonShareActiveActivity.key + (i + 2), null);
            }
        }
    }
}
