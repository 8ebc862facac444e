/*
 * Loads a vote, draws one CheckBox per option, and lets the user tick options and submit. The
 * first load and the submit both go through request, which adds the user and the group and hands
 * the reply's info object to show. show rebuilds the option list every time, so the view after
 * voting comes from the server's recount, not from the local ticks. dynamicId and groupId come
 * from the intent and are reused by every request; isSingle is set by each show and read by the
 * tick listeners.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.com.R;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 投票详情：a group vote (the "dynamicId" extra; the chat also sends "groupId") with its options and
 * their votes, from group-group_infrom_log. Until the user has voted and while the vote runs, the
 * options can be ticked (one for a single-choice vote) and sent with group-group_vote, whose reply
 * is the recounted vote.
 */
public class GroupVoteDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mTitle;
	private TextView mInfo;
	private LinearLayout mOptions;
	private Button mSubmit;
	private String dynamicId;
	private String groupId;
	private boolean isSingle;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_group_vote_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.vote_title);
		mInfo = (TextView) findViewById(R.id.vote_info);
		mOptions = (LinearLayout) findViewById(R.id.vote_options);
		mSubmit = (Button) findViewById(R.id.vote_submit);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		// The submit button stays off until show has decided whether this user may still vote.
		mSubmit.setEnabled(false);
		dynamicId = getIntent().getStringExtra("dynamicId");
		groupId = getIntent().getStringExtra("groupId");
		// Without a vote id there is nothing to load, so the screen closes.
		if (TextUtils.isEmpty(dynamicId)) {
			finish();
			return;
		}
		request(Constants.GROUP_VOTE_DETAIL + "dynamicId=" + dynamicId, false);
	}

	/** Asks url (with the user and the group added) and shows the vote of its reply. */
	private void request(String url, final boolean isVote) {
		User user = BookApp.getUser_2();
		if (user != null) {
			// A signed-in user sends their id and token; a guest still loads the vote, only
			// without them.
			url += "&userid=" + user.getUid() + "&token=" + user.getToken();
		}
		// A missing group id is sent as an empty easemob_group_id rather than left out.
		url += "&easemob_group_id=" + (groupId == null ? "" : groupId) + CommonUtils.getPublicArgs(this);
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.optString("code"))) {
						show(obj.getJSONObject("info"));
						// isVote only changes the toast: after a submit, the same reply also
						// redraws the recounted options.
						if (isVote) {
							Toast.makeText(GroupVoteDetailActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
						}
					} else {
						// A code other than "1" shows the server's msg and leaves the current
						// options as they are.
						Toast.makeText(GroupVoteDetailActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(GroupVoteDetailActivity.this, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void show(JSONObject info) throws JSONException {
		// Any voteType other than "2" counts as single choice, including a missing one.
		isSingle = !"2".equals(info.optString("voteType"));
		JSONArray mine = info.optJSONArray("myVote");
		// myVote holds, as strings, the indexes of the options this user picked; any entry means
		// the user has already voted.
		boolean voted = mine != null && mine.length() > 0;
		boolean ended = "1".equals(info.optString("isEnd"));
		long finish = info.optLong("finishTime");
		mTitle.setText(info.optString("title"));
		// For example, a single-choice vote with voteNum 12 and a finishTime reads "单选 · 12人参与 ·
		// 截止" followed by the formatted time. Without a finishTime the deadline part is dropped.
		mInfo.setText((isSingle ? "单选" : "多选") + " · " + info.optString("voteNum", "0") + "人参与"
				+ (finish > 0 ? " · 截止" + CommonUtils.getTime(finish) : ""));
		// The options are rebuilt from scratch, so a redraw after voting never keeps old boxes.
		mOptions.removeAllViews();
		JSONArray options = info.getJSONArray("options");
		for (int i = 0; i < options.length(); i++) {
			JSONObject o = options.getJSONObject(i);
			CheckBox box = new CheckBox(this);
			box.setText(o.optString("name") + "  " + o.optString("num", "0") + "票");
			// The tag is the option's position in options, and it is what gets submitted. The
			// submitted value therefore relies on the server listing the options in the same order
			// at load and at vote.
			box.setTag(String.valueOf(i));
			// A box is ticked if its index matches any myVote entry; once ticked, it stays ticked
			// for the rest of the loop.
			for (int j = 0; mine != null && j < mine.length(); j++) {
				box.setChecked(box.isChecked() || String.valueOf(i).equals(mine.optString(j)));
			}
			box.setEnabled(!voted && !ended);
			// The listener is attached only after the past ticks are restored, so restoring them
			// does not untick the other boxes.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					// a single-choice vote keeps one option ticked
					for (int j = 0; checked && isSingle && j < mOptions.getChildCount(); j++) {
						// Unticking the others fires their listeners with checked false, which do
						// nothing, so this does not loop.
						if (mOptions.getChildAt(j) != button) {
							((CheckBox) mOptions.getChildAt(j)).setChecked(false);
						}
					}
				}
			});
			mOptions.addView(box);
		}
		// Voting closes once the user has voted or the vote has ended, and the label then says
		// which of the two applies.
		mSubmit.setEnabled(!voted && !ended);
		mSubmit.setText(ended ? "投票已结束" : voted ? "已投票" : "投票");
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		} else if (v == mSubmit) {
			// Submit needs a signed-in user, because request only sends credentials when one
			// exists.
			if (BookApp.getUser_2() == null) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			StringBuilder chosen = new StringBuilder();
			for (int i = 0; i < mOptions.getChildCount(); i++) {
				CheckBox box = (CheckBox) mOptions.getChildAt(i);
				if (box.isChecked()) {
					// The tags are joined with commas; for example, ticked boxes at positions 0
					// and 2 send option=0,2.
					chosen.append(chosen.length() == 0 ? "" : ",").append(box.getTag());
				}
			}
			// With nothing ticked, nothing is sent.
			if (chosen.length() == 0) {
				Toast.makeText(this, "请选择投票选项", Toast.LENGTH_SHORT).show();
				return;
			}
			request("http://app.groupreader.example/group-group_vote?dynamicId=" + dynamicId + "&option=" + chosen, true);
		}
	}
}
