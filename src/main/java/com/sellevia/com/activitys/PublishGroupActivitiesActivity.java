/*
 * Activity screen where a user composes a group activity from a title, body text, start and end
 * time, an optional picture, and type and rule choices, then publishes it on a background thread.
 * Start and end times live in two sets of five int fields. onCreate defaults them to now and one
 * day later, and onActivityResult updates them from the time picker while keeping the end after
 * the start. Publishing checks the network, permission, user id and title length, converts the
 * times to epoch seconds, shows a full-screen uploading dialog and starts
 * PublishGroupActivitiesThread, which reports back through mHandler. The back button and back key
 * both ask for confirmation once anything has been entered.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.Constants;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.threads.PublishGroupActivitiesThread;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick implementation serves every clickable view; it dispatches on the view id.
 */
public class PublishGroupActivitiesActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Read from the "groupId" intent extra at the end of onCreate and passed unchanged to the
	 * publish thread; null if the extra is absent.
	 */
	private String groupId;
	private View mBack;
	private TypefaceTextView mPublish;
	private TypefaceEditText mTitle;
	private TypefaceEditText mContent;
	private TypefaceTextView mStartTime;
	private TypefaceTextView mEndTime;
	private ImageView mPicture;
	private TypefaceTextView mActivitiesTypeNormal;
	private TypefaceTextView mActivitiesTypeFlower;
	private TypefaceTextView mActivitiesRuleAll;
	private TypefaceTextView mActivitiesRuleStore;
	private TypefaceTextView mActivitiesRuleVip;
	private Dialog mPicSelectDialog;
	private Dialog mUploadingDialog;
	private NiftyDialogBuilder mExitDialog = null;
	/**
	 * Calendar field values for the start time; the month is zero-based as in Calendar.MONTH and
	 * gets 1 added only for display in showTime.
	 */
	private int mYearStart;
	private int mMouthStart;
	private int mDayStart;
	private int mHourStart;
	private int mMinuteStart;
	private int mYearEnd;
	private int mMouthEnd;
	private int mDayEnd;
	private int mHourEnd;
	private int mMinuteEnd;
	/**
	 * Scratch calendar reused by onCreate and onActivityResult; it is cleared before each reuse so
	 * fields from an earlier use do not carry over.
	 */
	private Calendar time = Calendar.getInstance();
	/**
	 * Local file path of the chosen picture, null until the album or camera returns a result; when
	 * non-null the file is uploaded and the screen counts as having unsaved input.
	 */
	private String PictureUrl;
	//取本地相册图
	public final static int REQUEST_CODE_FROM_ALBUM = 100;
	//摄像头相机图像存储本地
	public final static int REQUEST_CODE_FROM_CAMERA = 101;
	/**
	 * Set before the camera is launched and read back on its result, because the camera result
	 * intent is not used to find the file.
	 */
	private String mPathFromCamera;
	//以下为发布时间
	public final static int REQUEST_CODE_FROM_START_TIME = 102;
	public final static int REQUEST_CODE_FROM_END_TIME = 103;
	//活动类型 0:普通 1:鲜花
	public int mActivitiesType;
	//活动规则 0:全部 1:store 2:vip
	public int mActivitiesRule;
	/**
	 * Local broadcast action sent after a successful publish, carrying the server's "list" value
	 * as "message" and the fixed "type" value "15".
	 */
	public final static String ACTION = "com.twocloo.com.publishGroupActivities";
	private static final String TAG = PublishGroupActivitiesActivity.class.getSimpleName();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_publish_group_activities;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mBack = findViewById(R.id.back);
		mPublish = (TypefaceTextView) findViewById(R.id.publish);
		mTitle = (TypefaceEditText) findViewById(R.id.title);
		mContent = (TypefaceEditText) findViewById(R.id.content);
		mStartTime = (TypefaceTextView) findViewById(R.id.start_time);
		mEndTime = (TypefaceTextView) findViewById(R.id.end_time);
		mPicture = (ImageView) findViewById(R.id.picture);
		mActivitiesTypeNormal = (TypefaceTextView) findViewById(R.id.activities_type_normal);
		mActivitiesTypeFlower = (TypefaceTextView) findViewById(R.id.activities_type_flower);
		mActivitiesRuleAll = (TypefaceTextView) findViewById(R.id.activities_rule_all);
		mActivitiesRuleStore = (TypefaceTextView) findViewById(R.id.activities_rule_store);
		mActivitiesRuleVip = (TypefaceTextView) findViewById(R.id.activities_rule_vip);
		mBack.setOnClickListener(this);
		mPublish.setOnClickListener(this);
		mStartTime.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mActivitiesTypeNormal.setOnClickListener(this);
		mActivitiesTypeFlower.setOnClickListener(this);
		mActivitiesRuleAll.setOnClickListener(this);
		mActivitiesRuleStore.setOnClickListener(this);
		mActivitiesRuleVip.setOnClickListener(this);
		// Clearing first means every field comes only from the current millisecond time set next.
		time.clear();
		time.setTimeInMillis(System.currentTimeMillis());
		mYearStart = time.get(Calendar.YEAR);
		mMouthStart = time.get(Calendar.MONTH);
		mDayStart = time.get(Calendar.DAY_OF_MONTH);
		mHourStart = time.get(Calendar.HOUR_OF_DAY);
		mMinuteStart = time.get(Calendar.MINUTE);
		showTime(mStartTime, mYearStart, mMouthStart, mDayStart, mHourStart,
				mMinuteStart);
		time.clear();
		// 24 * 3600 * 1000 = 86,400,000 ms still fits in an int, so the default end is exactly one
		// day after the start; for example, a start at 23:30 on a month's last day gives an end at
		// 23:30 on the next month's first day.
		time.setTimeInMillis(System.currentTimeMillis() + 24 * 3600 * 1000);
		mYearEnd = time.get(Calendar.YEAR);
		mMouthEnd = time.get(Calendar.MONTH);
		mDayEnd = time.get(Calendar.DAY_OF_MONTH);
		mHourEnd = time.get(Calendar.HOUR_OF_DAY);
		mMinuteEnd = time.get(Calendar.MINUTE);
		showTime(mEndTime, mYearEnd, mMouthEnd, mDayEnd, mHourEnd, mMinuteEnd);
		// Leaves the shared calendar cleared for its next use in onActivityResult.
		time.clear();
		groupId = getIntent().getStringExtra("groupId");
	}

	/**
	 * Produces an unpadded "year-month-day hour:minute" string; for example, month 0, day 5, hour
	 * 9 and minute 7 show as "-1-5 9:7" after the year.
	 */
	private void showTime(TypefaceTextView view, int year, int mouth, int day,
			int hour, int minute) {
		view.setText(String.valueOf(year) + "-" + String.valueOf(mouth + 1)
				+ "-" + String.valueOf(day) + " " + String.valueOf(hour) + ":"
				+ String.valueOf(minute));
	}

	/**
	 * Builds a new dialog on each call. setContentView runs after show(), so the custom uploading
	 * layout replaces the alert's own content, and setLayout(-1, -1) makes the window fill the
	 * screen in both directions.
	 */
	private void showUploadingDialog() {
		mUploadingDialog = new AlertDialog.Builder(mContext).create();
		mUploadingDialog.show();
		mUploadingDialog.setContentView(R.layout.dialog_uploading);
		mUploadingDialog.getWindow().setLayout(-1, -1);
	}

	@Override
	public void onClick(View v) {
		// Shared by the two time-picker branches; other branches ignore it.
		Intent intent = new Intent();
		// Closes at once only when title, content and picture are all empty; otherwise it asks
		// first, matching the test in onKeyDown.
		if (v.getId() == R.id.back) {
			if (TextUtils.isEmpty(mTitle.getText().toString().trim())
					&& TextUtils.isEmpty(mContent.getText().toString().trim())
					&& TextUtils.isEmpty(PictureUrl)) {
				finish();
			} else {
				showConfirmDialog();
			}
		} else if (v.getId() == R.id.start_time) {
			intent.setClass(mContext, PublishGroupDynamicTimeSelect.class);
			// The picker's result arrives in onActivityResult with the extras year, mouth, day,
			// hour and minute.
			startActivityForResult(intent, REQUEST_CODE_FROM_START_TIME);
		} else if (v.getId() == R.id.end_time) {
			intent.setClass(mContext, PublishGroupDynamicTimeSelect.class);
			startActivityForResult(intent, REQUEST_CODE_FROM_END_TIME);
		} else if (v.getId() == R.id.activities_type_normal) {
			// The two type buttons behave as a radio pair: the tapped one gets the selected
			// background and the other is reset.
			mActivitiesType = 0;
			mActivitiesTypeNormal.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
			mActivitiesTypeFlower.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
		} else if (v.getId() == R.id.activities_type_flower) {
			mActivitiesType = 1;
			mActivitiesTypeNormal.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesTypeFlower.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
		}else if (v.getId() == R.id.activities_rule_all) {
			// The three rule buttons work the same way, with exactly one of them showing the
			// selected background.
			mActivitiesRule = 0;
			mActivitiesRuleAll.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
			mActivitiesRuleStore.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesRuleVip.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
		} else if (v.getId() == R.id.activities_rule_store) {
			mActivitiesRule = 1;
			mActivitiesRuleAll.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesRuleStore.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
			mActivitiesRuleVip.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
		} else if (v.getId() == R.id.activities_rule_vip) {
			mActivitiesRule = 2;
			mActivitiesRuleAll.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesRuleStore.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_default);
			mActivitiesRuleVip.setBackgroundResource(R.drawable.group_activities_type_rule_item_bg_selected);
		} else if (v.getId() == R.id.picture) {
			// The picture chooser appears only when the permission callback reports a grant; a
			// denial does nothing.
			CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
				@Override
				public void callBack(Boolean isGranted) {
					if (isGranted) {
						mPicSelectDialog = CommonUtils.modifyiconDialog(PublishGroupActivitiesActivity.this,
								"","用手机拍照", "从相册选取",
								"取消", new View.OnClickListener() {
									public void onClick(View v) {
										mPicSelectDialog.cancel();
										// The camera starts only when a user object is present;
										// otherwise the dialog just closes.
										if (BookApp.getUser_2() != null){
											try {
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// The current-millisecond filename gives each
												// capture its own file in the photo directory.
												String filename = System
														.currentTimeMillis() + ".jpg";
												String mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;
												File dirfile = new File(
														mDirPathFromCamera);
												// The directory is created on demand so the camera
												// has somewhere to write.
												if (!dirfile.exists()) {
													dirfile.mkdirs();
												}
												// Stored before launch so the
												// REQUEST_CODE_FROM_CAMERA branch knows which file
												// to decode.
												mPathFromCamera = mDirPathFromCamera
														+ File.separator
														+ filename;
												// EXTRA_OUTPUT is attached only when external
												// storage is available; the path stored above is set
												// either way.
												if (StorageUtils
														.externalMemoryAvailable()) {
													intent.putExtra(
															MediaStore.EXTRA_OUTPUT,
															Uri.fromFile(new File(
																	Constants.TWOCLOO_PHOTO_DISCOVER,
																	filename)));
												}
												startActivityForResult(intent,
														REQUEST_CODE_FROM_CAMERA);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}, new View.OnClickListener() {
									public void onClick(View v) {
										mPicSelectDialog.cancel();
										getPicFromAlbum();
									}
								}, new View.OnClickListener() {
									public void onClick(View v) {
										mPicSelectDialog.cancel();
									}
								});
					}
				}
			});
		} else if (v.getId() == R.id.publish) {
			// An offline device gets a network-error toast and no further checks run.
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
				ViewUtils.toastOnUI(this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			} else {
				CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
					@Override
					public void callBack(Boolean isGranted) {
						if (isGranted) {
							// Validation order: user id, then non-empty trimmed title and content,
							// then an inclusive title length of 4 to 30 measured on the untrimmed
							// text; each failure shows its own toast.
							if (TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
								ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this,
										"用户名为空！", Toast.LENGTH_SHORT);
							} else if (!TextUtils.isEmpty(mTitle.getText()
									.toString().trim())
									&& !TextUtils.isEmpty(mContent.getText()
											.toString().trim())) {
								// title范围4-30字
								if (mTitle.getText().toString().length() >= 4
										&& mTitle.getText().toString().length() <= 30) {
									// 如果有图片的话
									File f = null;
									// With no picture, f stays null and the thread receives null.
									if (PictureUrl != null) {
										f = new File(PictureUrl);
									}
									// This format only builds the readable start and end text
									// appended to the content; the server times are sent
									// separately as seconds.
									SimpleDateFormat format = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm");
									// set() leaves the current second and millisecond in place, so
									// after dividing by 1000 the start keeps the current second,
									// whereas the end is built after clear() and has zero seconds.
									Calendar tmp = Calendar.getInstance();
									tmp.set(mYearStart, mMouthStart, mDayStart,
											mHourStart, mMinuteStart);
									String tmpstart = format.format(new Date(tmp
											.getTimeInMillis()));
									// Integer division drops the milliseconds, for example
									// 1,700,000,123,456 ms becomes "1700000123".
									String start = String.valueOf(tmp
											.getTimeInMillis() / 1000);
									tmp.clear();
									tmp.set(mYearEnd, mMouthEnd, mDayEnd,
											mHourEnd, mMinuteEnd);
									String finish = String.valueOf(tmp
											.getTimeInMillis() / 1000);
									String tmpfinish = format.format(new Date(tmp
											.getTimeInMillis()));
									// Shown before the thread starts; every message mHandler
									// receives dismisses it.
									showUploadingDialog();
									// The content sent is the trimmed body plus two added lines
									// with the readable start and end times; "1" and "" are passed
									// as they stand, and the type goes as its string form.
									new PublishGroupActivitiesThread(
											PublishGroupActivitiesActivity.this,
											mHandler,
											groupId,
											mTitle.getText().toString().trim(),
											mContent.getText().toString().trim()
													+ "\n开始时间："
													+ tmpstart
													+ "\n结束时间："
													+ tmpfinish, start,
											finish, f, "1", "",
											String.valueOf(mActivitiesType)).start();
								} else {
									ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this,
											"标题字数不在有效范围（4-30字）内，请检查！",
											Toast.LENGTH_SHORT);
								}
							} else {
								ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this,
										"请检查标题和文本内容是否为空！",
										Toast.LENGTH_SHORT);
							}
						}
					}
				});
			}
		}
	}

	private void getPicFromAlbum() {
		Intent intent = null;
		// 根据不同的系统版本，调用不同的API选择图片
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the earlier picture and times stay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FROM_ALBUM:
				Uri originalUri = data.getData();
				// The returned content Uri is turned into a file path so it can be decoded here
				// and later uploaded as a File.
				PictureUrl = BitmapUtil.getRealFilePath(mContext, originalUri);
				// The full image is decoded, then scaled and center-cropped to a 200 x 200
				// thumbnail for the preview.
				mPicture.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapFactory.decodeFile(PictureUrl), 200, 200));
				break;
			case REQUEST_CODE_FROM_CAMERA:
				PictureUrl = mPathFromCamera;
				mPicture.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapFactory.decodeFile(PictureUrl), 200, 200));
				break;
			case REQUEST_CODE_FROM_START_TIME:
				// Missing extras fall back to 0.
				mYearStart = data.getIntExtra("year", 0);
				mMouthStart = data.getIntExtra("mouth", 0);
				mDayStart = data.getIntExtra("day", 0);
				mHourStart = data.getIntExtra("hour", 0);
				mMinuteStart = data.getIntExtra("minute", 0);
				showTime(mStartTime, mYearStart, mMouthStart, mDayStart,
						mHourStart, mMinuteStart);
				// If the new start is not strictly before the current end, the end moves to start
				// plus one day; for example, a start of 10:00 against an end of 09:00 that day
				// gives an end of 10:00 the next day, and an equal start and end is pushed too.
				time.clear();
				time.set(mYearStart, mMouthStart, mDayStart, mHourStart,
						mMinuteStart);
				Calendar f = Calendar.getInstance();
				f.clear();
				f.set(mYearEnd, mMouthEnd, mDayEnd, mHourEnd, mMinuteEnd);
				if (!time.before(f)) {
					long tmp = time.getTimeInMillis();
					f.clear();
					f.setTimeInMillis(tmp + 24 * 3600 * 1000);
					mYearEnd = f.get(Calendar.YEAR);
					mMouthEnd = f.get(Calendar.MONTH);
					mDayEnd = f.get(Calendar.DAY_OF_MONTH);
					mHourEnd = f.get(Calendar.HOUR_OF_DAY);
					mMinuteEnd = f.get(Calendar.MINUTE);
					showTime(mEndTime, mYearEnd, mMouthEnd, mDayEnd, mHourEnd,
							mMinuteEnd);
				}
				break;
			case REQUEST_CODE_FROM_END_TIME:
				// The picked end is compared with the current start; if it is earlier, the end
				// becomes start plus one day, otherwise the pick is kept, so an end equal to the
				// start is accepted here.
				time.clear();
				time.set(mYearStart, mMouthStart, mDayStart, mHourStart,
						mMinuteStart);
				Calendar finish = Calendar.getInstance();
				finish.clear();
				finish.set(data.getIntExtra("year", 0),
						data.getIntExtra("mouth", 0),
						data.getIntExtra("day", 0),
						data.getIntExtra("hour", 0),
						data.getIntExtra("minute", 0));
				if (finish.before(time)) {
					Calendar tmp = Calendar.getInstance();
					tmp.clear();
					tmp.setTimeInMillis(time.getTimeInMillis() + 24 * 3600
							* 1000);
					mYearEnd = tmp.get(Calendar.YEAR);
					mMouthEnd = tmp.get(Calendar.MONTH);
					mDayEnd = tmp.get(Calendar.DAY_OF_MONTH);
					mHourEnd = tmp.get(Calendar.HOUR_OF_DAY);
					mMinuteEnd = tmp.get(Calendar.MINUTE);
				} else {
					mYearEnd = data.getIntExtra("year", 0);
					mMouthEnd = data.getIntExtra("mouth", 0);
					mDayEnd = data.getIntExtra("day", 0);
					mHourEnd = data.getIntExtra("hour", 0);
					mMinuteEnd = data.getIntExtra("minute", 0);
				}
				showTime(mEndTime, mYearEnd, mMouthEnd, mDayEnd,mHourEnd, mMinuteEnd);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Receives the publish thread's reply, whose bundle holds the raw JSON under "result".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Closing the uploading dialog first means it goes away whatever the outcome.
			if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
				mUploadingDialog.dismiss();
			}
			Bundle bd;
			bd = msg.getData();
			if (!TextUtils.isEmpty(bd.getString("result"))) {
				try {
					JSONObject obj = new JSONObject(bd.getString("result"));
					// Code "1" with a non-empty "list" broadcasts, shows success and closes the
					// screen. Code "1" without a list only closes the dialog. Any other code shows
					// the failure toast, and malformed JSON is only printed.
					if (obj.has("code") && obj.getString("code").equals("1")) {
						if (obj.has("list")
								&& !TextUtils.isEmpty(obj.getString("list"))) {
							Intent i = new Intent(ACTION);
							i.putExtra("message", obj.getString("list"));
							i.putExtra("type", "15");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
							ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this, "发布成功！",Toast.LENGTH_SHORT);
							PublishGroupActivitiesActivity.this.finish();
						}
					} else {
						ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this, "发布失败！",
								Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ViewUtils.toastOnUI(PublishGroupActivitiesActivity.this, "发布失败！",
						Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * The back key is consumed and a confirmation shown whenever title, content or picture holds
	 * something; otherwise default handling closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(mTitle.getText().toString().trim())
					|| !TextUtils.isEmpty(mContent.getText().toString().trim())
					|| !TextUtils.isEmpty(PictureUrl)) {
				showConfirmDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A new dialog is built on each call; its first button closes the activity and its second only
	 * closes the dialog.
	 */
	private void showConfirmDialog() {
		mExitDialog = CommonUtils.commentNotifyDialog(
				PublishGroupActivitiesActivity.this, "温馨提示", "放弃发布？", "放弃", "暂不", null, true);
		mExitDialog.setButton1Click(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setButton2Click(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
			}
		}).show();
	}
}
