/*
 * Turns live-show chat messages into coloured lines. getView passes each IMBean to messageText,
 * which picks the shape of the line from the message's extension and type. The line is built piece
 * by piece with append, and each piece gets its own colour span. The adapter reads the caller's
 * list directly.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.applib.model.SendFlowerBean;
import com.sellevia.com.R;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMExtBean;
import com.tencent.TIMTextElem;

import java.util.List;

/**
 * The chat of a live show (LayerFragment), one line a message: a row without an extension is the
 * room's own notice; a flower message (type "18") says who sent how many flowers to whom; a
 * share (type "23") shows its text; any other message is the sender's nickname and the text.
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, held by reference; new messages show after the caller notifies the
	 * adapter.
	 */
	private List<IMBean> messages;

	public MessageAdapter(Context context, List<IMBean> messages) {
		this.mContext = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public IMBean getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_message_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.live_message_tv)).setText(messageText(messages.get(position)));
		return convertView;
	}

	private CharSequence messageText(IMBean bean) {
		IMExtBean ext = bean.getImExtBean();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// A message with no extension shows only the fixed notice text, and its own content is not
		// read.
		if (ext == null) {
			append(sb, mContext.getString(R.string.live_message_notice), R.color.live_message_notice);
			return sb;
		}
		String type = bean.getHwMessageType();
		SendFlowerBean flower = ext.getFlower_ext();
		// A flower line needs both type 18 and a flower extension; type 18 without one falls
		// through to the ordinary sender-and-text line. Example: A sending 5 flowers to B reads
		// "A送给B " in the name colour, then "5 朵鲜花" in the flower colour.
		if ("18".equals(type) && flower != null) {
			append(sb, flower.getFromNickname() + "送给" + flower.getToNickname() + " ", R.color.live_message_name);
			append(sb, flower.getCionNum() + " 朵鲜花", R.color.live_message_flower);
		} else if ("23".equals(type)) {
			append(sb, ext.getLive_ext(), R.color.live_message_notice);
		} else {
			append(sb, ext.getFromNickname() + "：", R.color.live_message_name);
			// The text comes from the element when it is a TIMTextElem, and otherwise from the
			// bean's base text.
			String text = bean.getElem() instanceof TIMTextElem ? ((TIMTextElem) bean.getElem()).getText() : bean.getBaseText();
			append(sb, text, R.color.live_message_text);
		}
		return sb;
	}

	private void append(SpannableStringBuilder sb, String text, int colorRes) {
		// Empty or null pieces are skipped, so no span is set on a zero-length range.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// The span runs from the old length to the new end, covering only the text this call
		// appended and leaving earlier pieces in their own colours.
		int start = sb.length();
		sb.append(text);
		sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(colorRes)), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
