/*
 * A form for a question-and-answer red packet. It collects an amount, a packet count, a question,
 * and either one free-text answer (type 0) or a list of 2 to 15 options with one marked correct
 * (type 1). Watchers on the amount and count fields pass the amount in cents and the count to the
 * host activity through updateRedPacket(3, ...), but only while the static focused flag is true.
 * The host can write values back through updateRedPacket(total, count) and can set the reward
 * level through updateRule. The recharge button checks the form, runs GroupSendHongbaoTask, and on
 * a non-empty bonus id returns the packet details as the activity result and finishes the
 * activity.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GroupSendRedpacketActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.GroupSendHongbaoTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

/**
 * Every cast of getActivity() targets GroupSendRedpacketActivity, so this fragment only works when
 * hosted by that activity.
 */
public class SendQARedPacketFragment extends Fragment implements
		View.OnClickListener {
	// 调试标签
	private static final String TAG = "SendQARedPacketFragment";

	/**
	 * 上下文环境
	 */
	private Context mContext;
	/**
	 * 当前布局
	 */
	private View mContainer;
	/**
	 * 红包金额
	 */
	private EditText mGoldCount;
	/**
	 * 红包个数
	 */
	private EditText mRedpacketCount;
	/**
	 * 红包问题
	 */
	private EditText mQuestion;
	/**
	 * 答案选择
	 */
	private LinearLayout mAnswerContainer;
	/**
	 * 添加更多选择布局
	 */
	private LinearLayout mAddAnswerItemLayout;
	/**
	 * 设置群打赏规则
	 */
	private TextView mSettingRule;
	/**
	 * 设置打赏规则布局
	 */
	private RelativeLayout mSettingLayout;
	/**
	 * 充值
	 */
	private TextView mRecharge;
	/**
	 * QA类型
	 */
	private TextView mTypeQa;
	/**
	 * 选择类型
	 */
	private TextView mTypeChose;
	/**
	 * 问答类型布局
	 */
	private LinearLayout mTypeQaLayout;
	/**
	 * 问答类型答案
	 */
	private EditText mTypeQaAnswer;
	/**
	 * 选择类型布局
	 */
	private LinearLayout mTypeSelectLayout;
	/**
	 * 打赏群等级
	 */
	private int mLevel;
	/**
	 * A static flag shared by all instances. The amount and count watchers report to the activity
	 * only while it is true, so text changes made while it is false stay inside the fragment.
	 */
	public static boolean focused = false;
	/**
	 * 问答类型 0问答，1选择
	 */
	private int mQuestionType;

	public static SendQARedPacketFragment newInstance() {
		return new SendQARedPacketFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The stored context is used for toasts, for inflating answer rows and for analytics
		// events, so it is needed before onCreateView runs.
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root layout params are not resolved
		// against the fragment container.
		mContainer = inflater.inflate(R.layout.fragment_redpacket_qa_layout,
				null);
		mGoldCount = (EditText) mContainer.findViewById(R.id.gold_count);
		mRedpacketCount = (EditText) mContainer
				.findViewById(R.id.redpacket_count);
		mQuestion = (EditText) mContainer.findViewById(R.id.question);
		mAnswerContainer = (LinearLayout) mContainer
				.findViewById(R.id.answer_container);
		mAddAnswerItemLayout = (LinearLayout) mContainer
				.findViewById(R.id.add_answer_layout);
		mRecharge = (TextView) mContainer.findViewById(R.id.recharge);
		mSettingRule = (TextView) mContainer.findViewById(R.id.setting_rule);
		mSettingLayout = (RelativeLayout) mContainer
				.findViewById(R.id.setting_layout);

		mTypeQa = (TextView) mContainer.findViewById(R.id.type_qa);
		mTypeChose = (TextView) mContainer.findViewById(R.id.type_chose);
		mTypeQaLayout = (LinearLayout) mContainer
				.findViewById(R.id.type_qa_layout);
		mTypeQaAnswer = (EditText) mContainer.findViewById(R.id.type_qa_answer);
		mTypeSelectLayout = (LinearLayout) mContainer
				.findViewById(R.id.type_select_layout);

		// One onClick handler serves all five views and switches on their ids.
		mTypeQa.setOnClickListener(this);
		mTypeChose.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mRecharge.setOnClickListener(this);
		mAddAnswerItemLayout.setOnClickListener(this);
		setAllItemHint();

		mQuestion.addTextChangedListener(new TextWatcher() {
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
				// The length check runs on trimmed text. When it cuts the text to 120 characters,
				// setText fires this watcher again, and the second pass leaves the text alone
				// because it is no longer over the limit.
				String str = s.toString().trim();
				if (!TextUtils.isEmpty(str) && str.length() > 120) {
					Toast.makeText(mContext, "不能超过120字!", 0).show();
					mQuestion.setText(str.substring(0, 120));
					mQuestion.setSelection(120);
				}
			}
		});
		mGoldCount.addTextChangedListener(new TextWatcher() {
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
				// 金额最多保留两位小数
				String str = s.toString();
				// Cuts anything past two digits after the last dot. For example, "1.234" has "234"
				// after the dot at index 1, so the text becomes substring(0, 4) = "1.23" with the
				// cursor at 4. The setText call re-enters this watcher and then makes no further
				// change.
				if (!TextUtils.isEmpty(str) && str.contains(".")) {
					String sub = str.substring(str.lastIndexOf(".") + 1,
							str.length());
					if (sub.length() > 2) {
						mGoldCount.setText(str.substring(0,
								str.lastIndexOf(".") + 3));
						mGoldCount.setSelection(str.lastIndexOf(".") + 3);
					}
				}

				// The text is reported to the activity only while focused is true.
				if (!focused)
					return;
				if (!TextUtils.isEmpty(s.toString())) {

					// Text that starts or ends with a dot, such as "." or "5.", is skipped until
					// the user finishes typing it. Otherwise the amount is converted to cents, so
					// "2.5" becomes 250. That value goes into the activity's GoldCount and, with
					// the count (0 when empty), into updateRedPacket.
					if (!mGoldCount.getEditableText().toString()
							.startsWith(".")
							&& !mGoldCount.getEditableText().toString()
									.endsWith(".")) {

						((GroupSendRedpacketActivity) getActivity()).GoldCount = (int) (Float
								.parseFloat(TextUtils.isEmpty(mGoldCount
										.getEditableText().toString()) ? "0"
										: mGoldCount.getEditableText()
												.toString())
								* 100);

						if (!TextUtils.isEmpty(mGoldCount.getEditableText()
								.toString().trim())) {
							if (!TextUtils.isEmpty(mRedpacketCount
									.getEditableText().toString().trim())) {
								((GroupSendRedpacketActivity) getActivity())
										.updateRedPacket(
												3,
												(int) (Float.parseFloat(mGoldCount
														.getEditableText()
														.toString().trim()) * 100),
														Integer.parseInt(mRedpacketCount
																.getEditableText()
																.toString()));
							} else {
								((GroupSendRedpacketActivity) getActivity())
										.updateRedPacket(
												3,
												(int) (Float.parseFloat(mGoldCount
														.getEditableText()
														.toString().trim()) * 100),
														0);
							}
						} else {
							if (!TextUtils.isEmpty(mRedpacketCount
									.getEditableText().toString().trim())) {
								((GroupSendRedpacketActivity) getActivity())
										.updateRedPacket(
												3,
												0,
												Integer.parseInt(mRedpacketCount
														.getEditableText()
														.toString()));
							} else {
								((GroupSendRedpacketActivity) getActivity())
										.updateRedPacket(3, 0, 0);
							}
						}
					}

				}
			}
		});

		mRedpacketCount.addTextChangedListener(new TextWatcher() {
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
				// Handles the same four cases as the amount watcher: count empty or not, crossed
				// with amount empty or not. Amounts that start or end with a dot are again not
				// sent.
				if (focused) {

					if (!TextUtils.isEmpty(mRedpacketCount.getEditableText()
							.toString().trim())) {
						if (!TextUtils.isEmpty(mGoldCount.getEditableText()
								.toString().trim())) {

							if (!mGoldCount.getEditableText().toString()
									.startsWith(".")
									&& !mGoldCount.getEditableText().toString()
											.endsWith(".")) {
								((GroupSendRedpacketActivity) getActivity())
										.updateRedPacket(
												3,
												(int) (Float.parseFloat(mGoldCount
														.getEditableText()
														.toString().trim()) * 100),
														Integer.parseInt(mRedpacketCount
																.getEditableText()
																.toString()));
							}

						} else {
							// The count is parsed without trimming, so surrounding spaces reach
							// Integer.parseInt here.
							String _s = mRedpacketCount.getEditableText()
									.toString();
							if (TextUtils.isEmpty(_s))
								_s = "0";
							((GroupSendRedpacketActivity) getActivity())
									.updateRedPacket(3, 0,
											Integer.parseInt(_s));
						}
					} else {
						if (!TextUtils.isEmpty(mGoldCount.getEditableText()
								.toString().trim())) {
							if (!mGoldCount.getEditableText().toString()
									.startsWith(".")
									&& !mGoldCount.getEditableText().toString()
											.endsWith(".")) {
								((GroupSendRedpacketActivity) getActivity())
										.updateRedPacket(
												3,
												(int) (Float.parseFloat(mGoldCount
														.getEditableText()
														.toString().trim()) * 100),
														0);
							}
						} else {
							((GroupSendRedpacketActivity) getActivity())
									.updateRedPacket(3, 0, 0);
						}
					}

				}
			}
		});
		// The starting visual state shows the question-answer type, which matches the default
		// mQuestionType of 0.
		mTypeQa.setBackgroundColor(0xFFEA4D4D);
		mTypeChose.setBackgroundColor(Color.LTGRAY);
		mTypeQaLayout.setVisibility(View.VISIBLE);
		mTypeSelectLayout.setVisibility(View.GONE);
		// Positions 0 and 1 create the two minimum options, whose delete icons are hidden.
		addAnswerItem(0);
		addAnswerItem(1);

		// The image span covers only the first of the two leading spaces, so the level icon sits
		// before the text with a space between them.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("  ");
		sb.append("所有用户");
		// The drawable is looked up by the name "level_rule_" plus the level. That resource must
		// exist, because getIdentifier returns 0 for an unknown name and getDrawable then throws.
		Drawable d = getActivity().getResources().getDrawable(
				getActivity().getResources().getIdentifier(
						getActivity().getPackageName()
								+ ":drawable/level_rule_" + 0, null, null));
		// The icon is drawn at half its natural width and height.
		d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
		sb.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSettingRule.setHint(sb);

		return mContainer;
	}

	/**
	 * total is in cents. For example, 150 is shown as "1.5", and a zero total or count clears its
	 * field. These setText calls fire the watchers, which report back to the activity only when
	 * focused is true.
	 */
	public void updateRedPacket(int total, int count) {
		if (count == 0)
			mRedpacketCount.setText("");
		else
			mRedpacketCount.setText(String.valueOf(count));
		if (total == 0) {
			mGoldCount.setText("");
		} else {
			float gold = total / 100.0f;
			mGoldCount.setText(String.valueOf(gold));
		}

	}

	/**
	 * Stores the level so it is sent as the sort value on submit, and shows the chosen level's
	 * icon and text as real text in place of the default "所有用户" hint.
	 */
	public void updateRule(int index, String ruleText) {
		mLevel = index;
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("  ");
		sb.append(ruleText);
		Drawable d = getActivity().getResources().getDrawable(
				getActivity().getResources().getIdentifier(
						getActivity().getPackageName()
								+ ":drawable/level_rule_" + String.valueOf(index), null, null));
		d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
		sb.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSettingRule.setText(sb);
	}

	private void addAnswerItem(int position) {
		int count = mAnswerContainer.getChildCount();
		// Once 15 option rows exist, no row is added and the add button is hidden.
		if (count >= 15) {
			mAddAnswerItemLayout.setVisibility(View.GONE);
		} else {
			final View Item = View.inflate(mContext,
					R.layout.item_answer_layout, null);
			ImageView delete = (ImageView) Item.findViewById(R.id.delete);
			final EditText edit = (EditText) Item.findViewById(R.id.answer_item);
			ImageView selected = (ImageView) Item.findViewById(R.id.selected);
			// The tag "0" or "1" records whether this row is the chosen correct answer, and submit
			// reads it back from here.
			selected.setTag("0");
			selected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 单选：切换当前项，其余项取消选中
					int count = mAnswerContainer.getChildCount();
					// Clicking toggles the clicked row and clears every other row, so at most one
					// row is tagged "1" at any time.
					for (int i = 0; i < count; i++) {
						View item = mAnswerContainer.getChildAt(i);
						ImageView img = (ImageView) item
								.findViewById(R.id.selected);
						if (img == v) {
							if (v.getTag().equals("0")) {
								v.setTag("1");
								v.setBackgroundResource(R.drawable.checkbox_checked);
							} else {
								v.setTag("0");
								v.setBackgroundResource(R.drawable.checkbox_normal);
							}
						} else {
							img.setTag("0");
							img.setBackgroundResource(R.drawable.checkbox_normal);
						}
					}
				}
			});
			// INVISIBLE keeps the space of the icon, so the two fixed rows line up with deletable
			// rows.
			if (position == 0 || position == 1) {
				delete.setVisibility(View.INVISIBLE);
			} else {
				delete.setVisibility(View.VISIBLE);
			}
			delete.setImageResource(R.drawable.group_activities_vote_item_delete);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a row is removed, the add button shows again below 15 rows and the
					// option hints are renumbered so they stay consecutive.
					mAnswerContainer.removeView(Item);
					if (mAnswerContainer.getChildCount() < 15) {
						mAddAnswerItemLayout.setVisibility(View.VISIBLE);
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
					String str = s.toString().trim();
					// Each option is limited to 60 trimmed characters, in the same way the
					// question is limited to 120.
					if (!TextUtils.isEmpty(str) && str.length() > 60) {
						Toast.makeText(mContext, "不能超过60字!", 0).show();
						edit.setText(str.substring(0, 60));
						edit.setSelection(60);
					}
				}
			});
			// The new row is inserted at index count, which places it after all existing rows.
			mAnswerContainer.addView(Item, count);
			setAllItemHint();
		}
		// Also hides the add button right after the fifteenth row is added, rather than waiting
		// for the next click.
		if (mAnswerContainer.getChildCount() == 15) {
			mAddAnswerItemLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Labels the rows in their current order, "选项1", "选项2" and so on, so hints follow deletions.
	 */
	private void setAllItemHint() {
		int count = mAnswerContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View item = mAnswerContainer.getChildAt(i);
			EditText et = (EditText) item.findViewById(R.id.answer_item);
			et.setHint("选项" + String.valueOf(i + 1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_answer_layout:
			// Any position other than 0 or 1 gives the new row a visible delete icon.
			addAnswerItem(100);
			break;
		case R.id.setting_layout:
			((GroupSendRedpacketActivity) getActivity()).showLevelSelectedDialog();
			break;
		case R.id.type_qa:
			MobclickAgent.onEvent(mContext, "wendahongbao_zhuguan_id");
			mTypeQa.setBackgroundColor(0xFFEA4D4D);
			mTypeChose.setBackgroundColor(Color.LTGRAY);
			mTypeQaLayout.setVisibility(View.VISIBLE);
			mTypeSelectLayout.setVisibility(View.GONE);
			mQuestionType = 0;
			break;
		case R.id.type_chose:
			MobclickAgent.onEvent(mContext, "wendahongbao_xuanze_id");
			mTypeQa.setBackgroundColor(Color.LTGRAY);
			mTypeChose.setBackgroundColor(0xFFEA4D4D);
			mTypeQaLayout.setVisibility(View.GONE);
			mTypeSelectLayout.setVisibility(View.VISIBLE);
			mQuestionType = 1;
			break;
		case R.id.recharge:
			// The checks run in order, and each failure shows a toast and stops: network, login,
			// amount and count present and not the literal text "0", no leading or trailing dot,
			// amount length, question present.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(getActivity(),
						mContext.getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
				return;
			}
			if (BookApp.getUser_2() == null) {
				ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(mGoldCount.getEditableText().toString())
					|| mGoldCount.getEditableText().toString().equals("0")
					|| TextUtils.isEmpty(mRedpacketCount.getEditableText().toString())
					|| mRedpacketCount.getEditableText().toString().equals("0")) {
				ViewUtils.toastOnUI(getActivity(), "红包个数或者金额不能为空",
						Toast.LENGTH_SHORT);

			} else if (mGoldCount.getEditableText().toString().startsWith(".")
					|| mGoldCount.getEditableText().toString().endsWith(".")
					|| mRedpacketCount.getEditableText().toString()
							.startsWith(".")
					|| mRedpacketCount.getEditableText().toString()
							.endsWith(".")) {
				ViewUtils.toastOnUI(getActivity(), "请输入正确的金额或者个数",
						Toast.LENGTH_SHORT);
			} else if (mGoldCount.getEditableText().toString().length() > 7) {
				ViewUtils.toastOnUI(getActivity(), "金额太大了请联系客服",
						Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(mQuestion.getEditableText().toString())) {
				ViewUtils.toastOnUI(getActivity(), "问题不能为空！",
						Toast.LENGTH_SHORT);
			} else {
				final String question = mQuestion.getEditableText().toString();
				final String answer;
				String answerOne = null;
				final JSONArray mTypeQaAnswerArray = new JSONArray();
				// For type 0, the trimmed free-text answer is required and no options array is
				// sent.
				if (mQuestionType == 0) {
					answerOne = mTypeQaAnswer.getEditableText().toString()
							.trim();
					if (TextUtils.isEmpty(answerOne)) {
						ViewUtils.toastOnUI(getActivity(), "答案不能为空！",
								Toast.LENGTH_SHORT);
						return;
					}
				} else {
					int count = mAnswerContainer.getChildCount();
					boolean hasnull = false;
					// Every option must be non-empty. All options are collected in row order into
					// the JSON array, and the text of the row tagged "1" becomes the answer. If no
					// row is tagged, answerOne stays null and the user is asked to pick one.
					for (int i = 0; i < count; i++) {
						View item = mAnswerContainer.getChildAt(i);
						ImageView img = (ImageView) item
								.findViewById(R.id.selected);
						EditText editText = (EditText) item
								.findViewById(R.id.answer_item);
						String et = editText.getEditableText().toString()
								.trim();
						if (img.getTag().equals("1")) {
							if (TextUtils.isEmpty(et)) {
								hasnull = true;
								break;
							}
							answerOne = et;
							mTypeQaAnswerArray.put(et);
						} else {
							if (TextUtils.isEmpty(et)) {
								hasnull = true;
								break;
							}
							mTypeQaAnswerArray.put(et);
						}
					}
					if (hasnull) {
						ViewUtils.toastOnUI(getActivity(),
								"不能有空选项，请填写选项或删除空选项！",
								Toast.LENGTH_SHORT);
						return;
					} else if (TextUtils.isEmpty(answerOne)) {
						ViewUtils.toastOnUI(getActivity(), "请选择答案！",
								Toast.LENGTH_SHORT);
						return;
					}
				}
				answer = answerOne;
				// Converts the amount to cents with rounding. For example, "1.5" gives 1.5 × 10000
				// = 15000, which rounds to 15000, and the long division by 100 leaves 150.
				int ITotalValue = (int) ((Math.round(Double.parseDouble(mGoldCount
						.getEditableText().toString()) * 100 * 100)) / 100);
				final String sort = String.valueOf(mLevel);

				final String total = String.valueOf(ITotalValue);
				final String RedpacketQuestion = question;
				final String RedpacketAnswer = answer;
				// The options array is sent only for the choice type, and type 0 sends null.
				final JSONArray RedpacketAllAnswer = (mQuestionType == 0) ? null
						: mTypeQaAnswerArray;
				final int questiontype = mQuestionType;
				String _userUid = BookApp.getUser_2().getUid();
				String _token = BookApp.getUser_2().getToken();
				// The packet type is always "5". The count is sent as raw text, and the sort value
				// is the level last set by updateRule, which is 0 by default.
				GroupSendHongbaoTask task = new GroupSendHongbaoTask(
						getActivity(), _userUid, _token,
						((GroupSendRedpacketActivity) getActivity()).toGroupid,
						total, // 将其作为金额传递给红包
						"5",
						mRedpacketCount.getEditableText().toString(), sort, // 打赏群等级
						question, // 红包问题
						answer, // 红包答案
						(RedpacketAllAnswer == null) ? null : RedpacketAllAnswer
								.toString(), // 答案选项
						new DataCallBack<String>() {
							@Override
							public void callBack(String bonusId) {
								// An empty or null bonus id leaves the screen open with no further
								// action.
								if (!TextUtils.isEmpty(bonusId)) {
									Intent intent = new Intent();
									intent.putExtra("bonusId", bonusId);
									intent.putExtra("rewardValue", total);
									intent.putExtra("groupHBTYPE", "5");
									intent.putExtra("groupHBsort", sort);
									intent.putExtra("rewardText",
											RedpacketQuestion);
									intent.putExtra("answerText",
											RedpacketAnswer);
									// bonus_option is added only for the choice type, because
									// RedpacketAllAnswer is null for type 0.
									if (questiontype == 1) {
										intent.putExtra("bonus_option",
												RedpacketAllAnswer.toString());
									}
									Activity activity = getActivity();
									// The callback can arrive after the fragment has been
									// detached, and in that case no result is set.
									if (activity == null) {
										return;
									}
									activity.setResult(
											Activity.RESULT_OK,
											intent);
									activity.finish();
									activity.overridePendingTransition(
											R.anim.slide_in_from_top,
											R.anim.slide_out_to_bottom);
								}
							}
						});
				task.execute();
			}
			break;
		}
	}
}
