package com.sellevia.com.activitys;

import android.app.Activity;

/**
 * 签到: opened from the group bar home page's sign layout (GroupBarHomePageActivity), which keeps that
 * layout hidden; the screen has no content of its own yet.
 */
public class SignInActivity extends Activity {
}
