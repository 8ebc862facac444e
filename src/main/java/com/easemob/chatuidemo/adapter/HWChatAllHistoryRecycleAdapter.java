/*
 * Binds each conversation to a row, choosing whose name and avatar to show from the last message's
 * extension, and passes clicks and long presses to the two listeners with the row's current
 * adapter position.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.listener.RecycleOnItemLongClickListener;
import com.sellevia.com.listener.RecyclerOnItemClickListener;
import com.tencent.utils.TimeUtil;

import java.util.List;

/**
 * 会话列表：每个会话一行，对方（或群）的头像和名称、最后一条消息、时间和未读数。
 * 行跟随传入的 list（调用方改动后 notifyDataSetChanged）。
 */
public class HWChatAllHistoryRecycleAdapter extends RecyclerView.Adapter<HWChatAllHistoryRecycleAdapter.Holder> {
	private Context mContext;
	/**
	 * Kept by reference, not copied; getItemCount and binding read it directly.
	 */
	private List<IMBean> mList;
	private RecyclerOnItemClickListener mClick;
	private RecycleOnItemLongClickListener mLongClick;

	public HWChatAllHistoryRecycleAdapter(Context context, List<IMBean> list, RecyclerOnItemClickListener click,
			RecycleOnItemLongClickListener longClick) {
		mContext = context;
		mList = list;
		mClick = click;
		mLongClick = longClick;
	}

	/**
	 * Returns the conversation at position as an Object; a position outside the list throws.
	 */
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(R.layout.row_chat_history, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		IMBean bean = mList.get(position);
		IMExtBean ext = bean.getImExtBean();
		String name = "", logo = "";
		// Without an extension, both name and logo stay empty, so the row falls back to the peer
		// id and an empty avatar url.
		if (ext != null) {
			// 单聊时显示对方：最后一条不是我发的，对方是发送者
			boolean fromOther = bean.getChatType() == 1 && ext.getFromUser() != null && BookApp.getUser_2() != null
					&& !ext.getFromUser().equals(BookApp.getUser_2().getUid());
			name = fromOther ? ext.getFromNickname() : ext.getToNickname();
			logo = fromOther ? ext.getFromUserlogo() : ext.getToUserlogo();
		}
		holder.name.setText(name == null || name.isEmpty() ? bean.getImPeer() : name);
		holder.message.setText(bean.getLastMsgElemContent());
		holder.time.setText(TimeUtil.getChatTimeStr(bean.getMessageTime()));
		int unread = bean.getUnReadMessageCount();
		holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		// Counts above 99 read "99+", so 150 shows as "99+"; the text is set even when the badge
		// is hidden at 0.
		holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		ImageLoader.getInstance().displayImage(logo, holder.avatar);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAdapterPosition gives the row's position now, which can differ from the bound
				// position after inserts or removals made without a rebind.
				mClick.onItemClick(v, holder.getAdapterPosition());
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no click follows it.
				mLongClick.onLongClick(v, holder.getAdapterPosition());
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView name, message, time, unread;

		Holder(View v) {
			super(v);
			avatar = (ImageView) v.findViewById(R.id.avatar);
			name = (TextView) v.findViewById(R.id.name);
			message = (TextView) v.findViewById(R.id.message);
			time = (TextView) v.findViewById(R.id.time);
			unread = (TextView) v.findViewById(R.id.unread_msg_number);
		}
	}
}
