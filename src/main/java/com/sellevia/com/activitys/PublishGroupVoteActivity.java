/*
 * Builds and submits a group vote post: a title, up to 15 option rows added on demand, single or
 * multiple choice, an optional picture from camera or album, and an end time from
 * PublishGroupDynamicTimeSelect. Dialogs, onActivityResult and the time screen fill in the fields
 * that hold this input. Publish validates network, user, title, end time and at least two
 * non-empty options, then starts PublishGroupActivitiesThread with mHandler. mHandler parses the
 * reply and, on success, broadcasts it locally and closes. Back asks before discarding a typed
 * title or a chosen picture.
 */
package com.sellevia.com.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.Constants;
import com.sellevia.com.threads.PublishGroupActivitiesThread;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishGroupVoteActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "PublishGroupVoteActivity";

	public static final int REQUEST_CODE_FROM_ALBUM = 100;

	public static final int REQUEST_CODE_FROM_CAMERA = 101;

	/**
	 * Results for this code are read as the five int extras that PublishGroupDynamicTimeSelect
	 * puts.
	 */
	public static final int REQUEST_CODE_FROM_END_TIME = 103;

	/**
	 * Action of the local broadcast sent after a successful publish, with extras message (the
	 * reply's list value) and type 16.
	 */
	public static final String ACTION = "com.twocloo.com.publishGroupActivities";

	private Context mContext;

	private View mBack;

	private TypefaceEditText mTitle;

	private LinearLayout mItemLayout;

	private LinearLayout mAddItemLayout;

	private TextView mPublish;

	private RelativeLayout mVoteTypeLayout;

	private TypefaceTextView mVoteType;

	/**
	 * 1 for single choice, 2 for multiple; turned into the string vote passed to the publish
	 * thread.
	 */
	private int VoteType = 1;

	private RelativeLayout mEndTimeLayout;

	private TypefaceTextView mEndTime;

	private Dialog mVoteTypeSelectDialog;

	private ImageView mPicture;

	private Dialog mPicSelectDialog;

	private Dialog mUploadingDialog;

	/**
	 * Target path chosen before the camera starts; it is copied to PictureUrl only when the camera
	 * returns RESULT_OK.
	 */
	private String mPathFromCamera;

	/**
	 * Local path of the chosen picture; null means no file is sent, and a non-empty value makes
	 * back ask for confirmation.
	 */
	private String PictureUrl;

	private int mYear;

	/**
	 * Zero-based month as in Calendar.MONTH; one is added only when displayed.
	 */
	private int mMouth;

	private int mDay;

	private int mHour;

	private int mMinute;

	private String groupId;

	private NiftyDialogBuilder mExitDialog = null;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_publish_group_vote;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mBack = findViewById(R.id.back);
		mTitle = (TypefaceEditText) findViewById(R.id.title);
		mItemLayout = (LinearLayout) findViewById(R.id.item_layout);
		mAddItemLayout = (LinearLayout) findViewById(R.id.add_item_layout);
		mPublish = (TypefaceTextView) findViewById(R.id.publish);
		mVoteTypeLayout = (RelativeLayout) findViewById(R.id.vote_type_container);
		mVoteType = (TypefaceTextView) findViewById(R.id.vote_type);
		mEndTimeLayout = (RelativeLayout) findViewById(R.id.end_time_container);
		mEndTime = (TypefaceTextView) findViewById(R.id.end_time);
		mPicture = (ImageView) findViewById(R.id.picture);
		mBack.setOnClickListener(this);
		mAddItemLayout.setOnClickListener(this);
		mVoteTypeLayout.setOnClickListener(this);
		mEndTimeLayout.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		mPublish.setOnClickListener(this);
		// default end time is one day from now
		Calendar c = Calendar.getInstance();
		c.clear();
		// 1000*60*60*24 = 86,400,000 ms, which fits in an int before being widened when added to
		// the long current time.
		c.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
		mYear = c.get(Calendar.YEAR);
		mMouth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		showTime(mYear, mMouth, mDay, mHour, mMinute);
		// Passed unchanged to the publish thread; getStringExtra yields null if the launcher gave
		// no groupId.
		groupId = getIntent().getStringExtra("groupId");

		mTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Numbers the hints of any option rows already present in the layout.
		setAllItemHint();
	}

	/**
	 * Example: mouth 0, day 3, hour 9, minute 5 gives -1-3 9:5 after the year, with no zero
	 * padding.
	 */
	private void showTime(int year, int mouth, int day, int hour, int minute) {
		mEndTime.setText(String.valueOf(year) + "-" + String.valueOf(mouth + 1)
				+ "-" + String.valueOf(day) + " " + String.valueOf(hour) + ":"
				+ String.valueOf(minute));
	}

	/**
	 * Shown just before the publish thread starts and dismissed by mHandler; setContentView
	 * follows show so the custom layout replaces the dialog's built content, then the window is
	 * stretched to full screen.
	 */
	private void showUploadingDialog() {
		mUploadingDialog = new AlertDialog.Builder(mContext).create();
		mUploadingDialog.show();
		mUploadingDialog.setContentView(R.layout.dialog_uploading);
		mUploadingDialog.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Each choice sets VoteType and the label together and closes the dialog; taps outside do not
	 * close it.
	 */
	private void showVoteTypeSelectDialog() {
		mVoteTypeSelectDialog = new AlertDialog.Builder(mContext).create();
		mVoteTypeSelectDialog.show();
		View v = View.inflate(mContext, R.layout.dialog_group_vote_type_select,
				null);
		mVoteTypeSelectDialog.setContentView(v);
		mVoteTypeSelectDialog.setCanceledOnTouchOutside(false);
		TypefaceTextView mSingle = (TypefaceTextView) v
				.findViewById(R.id.single);
		TypefaceTextView mMulti = (TypefaceTextView) v.findViewById(R.id.multi);
		mSingle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VoteType = 1;
				mVoteType.setText("单选");
				mVoteTypeSelectDialog.dismiss();
			}
		});
		mMulti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoteType = 2;
				mVoteType.setText("多选");
				mVoteTypeSelectDialog.dismiss();
			}
		});

	}

	/**
	 * Results other than RESULT_OK are ignored, so a cancelled camera or album pick leaves the
	 * picture as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FROM_ALBUM:
				// The album Uri is resolved to a file path, shown as a 200x200 thumbnail, and
				// later sent as the picture file.
				Uri originalUri = data.getData();
				PictureUrl = BitmapUtil.getRealFilePath(mContext, originalUri);
				mPicture.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapFactory.decodeFile(PictureUrl), 200, 200));
				break;
			case REQUEST_CODE_FROM_CAMERA:
				// The camera wrote to mPathFromCamera through EXTRA_OUTPUT, so that path becomes
				// the picture.
				PictureUrl = mPathFromCamera;
				mPicture.setImageBitmap(ThumbnailUtils.extractThumbnail(
						BitmapFactory.decodeFile(PictureUrl), 200, 200));
				break;
			case REQUEST_CODE_FROM_END_TIME:
				// Zero defaults apply only if an extra is missing; both exits of the time screen
				// put all five.
				mYear = data.getIntExtra("year", 0);
				mMouth = data.getIntExtra("mouth", 0);
				mDay = data.getIntExtra("day", 0);
				mHour = data.getIntExtra("hour", 0);
				mMinute = data.getIntExtra("minute", 0);
				mEndTime.setText(String.valueOf(mYear) + "-"
						+ String.valueOf(mMouth + 1) + "-"
						+ String.valueOf(mDay) + " " + String.valueOf(mHour)
						+ ":" + String.valueOf(mMinute));
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.back) {
			// Leaves at once only when the title is blank and no picture is chosen; filled vote
			// options alone do not trigger the prompt.
			if (TextUtils.isEmpty(mTitle.getText().toString().trim())
					&& TextUtils.isEmpty(PictureUrl)) {
				finish();
			} else {
				showConfirmDialog();
			}
		} else if (v.getId() == R.id.add_item_layout) {
			addVoteItem();
		} else if (v.getId() == R.id.vote_type_container) {
			showVoteTypeSelectDialog();
		} else if (v.getId() == R.id.end_time_container) {
			intent.setClass(mContext, PublishGroupDynamicTimeSelect.class);
			startActivityForResult(intent, REQUEST_CODE_FROM_END_TIME);
		} else if (v.getId() == R.id.picture) {
			mPicSelectDialog = CommonUtils.modifyiconDialog(this, "", "用手机拍照",
					"从相册选取", "取消", new View.OnClickListener() {
						public void onClick(View view) {
							mPicSelectDialog.cancel();
							// Capture runs only when a user object is present; otherwise the
							// dialog just closes.
							if (BookApp.getUser_2() != null) {
								try {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// A timestamp file name gives each capture its own file in the
									// photo directory, which is created if absent.
									String filename = String
											.valueOf(System.currentTimeMillis())
											+ ".jpg";
									String mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;
									File dirfile = new File(mDirPathFromCamera);
									if (!dirfile.exists()) {
										dirfile.mkdirs();
									}
									mPathFromCamera = mDirPathFromCamera
											+ File.separator + filename;
									// Without external storage no EXTRA_OUTPUT is set, though
									// mPathFromCamera is still assigned and read on return.
									if (StorageUtils.externalMemoryAvailable()) {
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
						public void onClick(View view) {
							mPicSelectDialog.cancel();
							getPicFromAlbum();
						}
					}, new View.OnClickListener() {
						public void onClick(View view) {
							mPicSelectDialog.cancel();
						}
					});
		} else if (v.getId() == R.id.publish) {
			// Checks run in order and the first failing one shows its toast and stops: network,
			// user id, blank title, title length 4 to 30, end time, then options.
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
				ViewUtils.toastOnUI(this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
				ViewUtils.toastOnUI(this, "用户名为空！", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
				ViewUtils.toastOnUI(this, "请检查标题和文本内容是否为空！",
						Toast.LENGTH_SHORT);
			} else if (mTitle.getText().toString().length() < 4
					|| mTitle.getText().toString().length() > 30) {
				ViewUtils.toastOnUI(this, "标题字数不在有效范围（4-30字）内，请检查！",
						Toast.LENGTH_SHORT);
			} else {
				Calendar c = Calendar.getInstance();
				// clear zeroes seconds and milliseconds, so the end time falls exactly on the
				// chosen minute.
				c.clear();
				c.set(mYear, mMouth, mDay, mHour, mMinute);
				if (c.before(Calendar.getInstance(TimeZone.getDefault()))) {
					Toast.makeText(mContext, "设置时间已过期！请检查时间设置",
							Toast.LENGTH_SHORT).show();
				} else {
					// Finish time in seconds since the epoch; the start time passed to the thread
					// is the current time in seconds.
					String finishTime = String.valueOf(c.getTimeInMillis() / 1000);
					File f = null;
					if (PictureUrl != null) {
						f = new File(PictureUrl);
					}
					String vote;
					if (VoteType == 1) {
						vote = "1";
					} else {
						vote = "2";
					}
					// collect the non-empty vote options
					JSONArray arrayjson = new JSONArray();
					// Blank rows are skipped, so rows A, empty, B yield ["A","B"] and pass the
					// two-option check.
					int itemCount = mItemLayout.getChildCount();
					for (int i = 0; i < itemCount; i++) {
						View item = mItemLayout.getChildAt(i);
						TypefaceEditText et = (TypefaceEditText) item
								.findViewById(R.id.item);
						if (!TextUtils.isEmpty(et.getText().toString().trim())) {
							arrayjson.put(et.getText().toString().trim());
						}
					}
					if (arrayjson.length() < 2) {
						Toast.makeText(mContext, "选项设置有误，至少要有2项不为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						showUploadingDialog();
						// The trimmed title, the options as a JSON array string, start and finish
						// seconds and the picture file (null when none) go to the thread, which
						// reports back through mHandler.
						new PublishGroupActivitiesThread(this, mHandler,
								groupId, mTitle.getText().toString().trim(),
								arrayjson.toString(),
								String.valueOf(System.currentTimeMillis() / 1000),
								finishTime, f, "2", vote, "").start();
					}
				}
			}
		}
	}

	private void getPicFromAlbum() {
		Intent intent = null;
		// Below API 19 a generic content picker filtered to images is used; from 19 on, the media
		// store image picker.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The uploading dialog closes before parsing, for success and failure alike.
			if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
				mUploadingDialog.dismiss();
			}
			Bundle bd = msg.getData();
			if (!TextUtils.isEmpty(bd.getString("result"))) {
				try {
					JSONObject obj = new JSONObject(bd.getString("result"));
					// Success needs code "1"; a missing or other code shows the failure toast,
					// while a JSON parse error only prints the stack trace.
					if (obj.has("code") && obj.getString("code").equals("1")) {
						if (obj.has("list")
								&& !TextUtils.isEmpty(obj.getString("list"))) {
							Intent i = new Intent(ACTION);
							i.putExtra("message", obj.getString("list"));
							i.putExtra("type", "16");
							LocalBroadcastManager.getInstance(mContext)
									.sendBroadcast(i);
							ViewUtils.toastOnUI(PublishGroupVoteActivity.this,
									"发布成功！", Toast.LENGTH_SHORT);
							finish();
						}
					} else {
						ViewUtils.toastOnUI(PublishGroupVoteActivity.this,
								"发布失败！", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ViewUtils.toastOnUI(PublishGroupVoteActivity.this, "发布失败！",
						Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: prompt if a title or picture exists, otherwise default handling
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(mTitle.getText().toString().trim())
					|| !TextUtils.isEmpty(PictureUrl)) {
				showConfirmDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addVoteItem() {
		final int count = mItemLayout.getChildCount();
		// At 15 rows nothing is added and the add control hides; the check after the else hides it
		// as soon as the fifteenth row is added.
		if (count >= 15) {
			mAddItemLayout.setVisibility(View.GONE);
		} else {
			final View Item = View.inflate(mContext,
					R.layout.item_publish_vote, null);
			ImageView delete = (ImageView) Item.findViewById(R.id.delete);
			TypefaceEditText edit = (TypefaceEditText) Item
					.findViewById(R.id.item);
			delete.setImageResource(R.drawable.group_activities_vote_item_delete);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hints are renumbered after removal so the remaining rows stay numbered by
					// position.
					mItemLayout.removeView(Item);
					if (mAddItemLayout.getChildCount() < 15) {
						mAddItemLayout.setVisibility(View.VISIBLE);
					}
					setAllItemHint();
				}
			});
			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Index count places the row at the end, after which all hints are renumbered.
			mItemLayout.addView(Item, count);
			setAllItemHint();
		}
		if (mItemLayout.getChildCount() == 15) {
			mAddItemLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hint numbers follow child position, e.g. the third row reads 选项3.
	 */
	private void setAllItemHint() {
		int itemCount = mItemLayout.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View item = mItemLayout.getChildAt(i);
			TypefaceEditText et = (TypefaceEditText) item
					.findViewById(R.id.item);
			et.setHint("选项" + String.valueOf(i + 1));
		}
	}

	/**
	 * Button1 (放弃) finishes without saving anything; button2 (暂不) only dismisses the dialog.
	 */
	private void showConfirmDialog() {
		mExitDialog = CommonUtils.commentNotifyDialog(this, "温馨提示",
				"放弃发布？", "放弃", "暂不", null, true);

		mExitDialog.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
			}
		}).show();
	}

}
