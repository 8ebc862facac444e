/*
 * Renders Postslist entries as feed rows. Each row shows the title, with a picture marker for
 * posts that carry pictures, a one- or two-line description with line breaks removed, up to two
 * truncated tags, the author's nickname, job, years worked, company, company logo and avatar, and
 * a formatted publish time. setPostsList replaces the data, addPostsList appends and
 * addPostsListOne prepends; none of them notifies. Each bind attaches a fresh ViewOnclick that
 * holds the post's author and passes it to the PrivateChatListener set through setCallBackListner
 * when the private-chat view is tapped.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.listener.PrivateChatListener;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CallForPaperAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created once and mutated in place, so it is never null.
     */
    List<Postslist> postsList = new ArrayList<>();
    private PrivateChatListener callBackListner;//点击私聊的回调接口

    private String maxPostid = "";

    public CallForPaperAdapter(Context context) {
        this.context = context;

    }

    /**
     * Clears and refills the same list object, so a reference obtained from getPostsList stays the
     * live data.
     */
    public void setPostsList(List<Postslist> list) {
        postsList.clear();
        postsList.addAll(list);
    }

    public List<Postslist> getPostsList() {
        return postsList;
    }

    public void addPostsList(List<Postslist> list) {
        postsList.addAll(list);
    }

    /**
     * Inserts at index 0, which shifts every existing post down one position.
     */
    public void addPostsListOne(Postslist postslist) {
        postsList.add(0, postslist);
    }

    public void clear() {
        postsList.clear();
    }

    @Override
    public int getCount() {
        return postsList.size();
    }

    @Override
    public Object getItem(int i) {
        return postsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.draft_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.photo = (CircleImageView) convertView.findViewById(R.id.circle_view);
            viewHolder.tv_tag_first = (TextView) convertView.findViewById(R.id.tv_tag_first);
            viewHolder.tv_tag_second = (TextView) convertView.findViewById(R.id.tv_tag_second);
            viewHolder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
            viewHolder.tv_web_sit = (TextView) convertView.findViewById(R.id.tv_web_sit);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_private_chat = (TextView) convertView.findViewById(R.id.tv_private_chat);
            viewHolder.iv_company_logo = (ImageView) convertView.findViewById(R.id.iv_company_logo);
            viewHolder.rl_is_new = (ImageView) convertView.findViewById(R.id.is_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new click handler is made per bind and given this post's author, so a recycled row
        // sends the current author rather than a previous one.
        ViewOnclick clickLister = new ViewOnclick();
        viewHolder.tv_private_chat.setOnClickListener(clickLister);
        final Postslist posts = postsList.get(i);
        clickLister.setUserBean(posts.getUserInfo());
        String title = posts.getTitle();
        // A single space is appended carrying an ImageSpan of the picture marker, scaled to 4/5 of
        // its intrinsic size with integer division. For example, 40×20 becomes 32×16.
        if (posts.getPic() != null && posts.getPic().size() != 0) {
            // posts with pictures get a picture tag appended to the title
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString end = new SpannableString(" ");
            Drawable drawable = context.getResources().getDrawable(R.drawable.item_square_amusement_pic_tag);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 4 / 5, drawable.getIntrinsicHeight() * 4 / 5);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            end.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(title);
            ssb.append(end);
            viewHolder.tv_title.setText(ssb);
        } else {
            viewHolder.tv_title.setText(title);
        }

        String desc = posts.getDesc();
        // replace removes every occurrence, so each loop body runs at most once. desc must be
        // non-null.
        while (desc.contains("\r")) {
            desc = desc.replace("\r", "");
        }
        while (desc.contains("\n")) {
            desc = desc.replace("\n", "");
        }

        final ViewHolder finalViewHolder = viewHolder;
        // Deferred until the title is laid out, because getLineCount returns 0 before layout. A
        // one-line title leaves room for two description lines, and a longer title limits the
        // description to one.
        viewHolder.tv_title.post(new Runnable() {
            @Override
            public void run() {
                int lineNums = finalViewHolder.tv_title.getLineCount();
                if (lineNums == 1) {
                    finalViewHolder.tv_content.setLines(2);
                } else {
                    finalViewHolder.tv_content.setLines(1);
                }
            }
        });

        viewHolder.tv_content.setText(desc);

        List<String> taglist = posts.getTagList();
//        tag
        if (taglist != null && !taglist.isEmpty()) {
            // Only the first two tags are shown. The first is cut to 4 characters, and the second
            // to 2 if the first has 4 or more characters, otherwise to 4. For example, "abcdef"
            // and "xyz" give "abcd" and "xy".
            if (taglist.size() >= 2) {
                viewHolder.tv_tag_first.setVisibility(View.VISIBLE);
                viewHolder.tv_tag_second.setVisibility(View.VISIBLE);
                viewHolder.tv_tag_first.setText(taglist.get(0).length() > 4 ? taglist.get(0).substring(0, 4) : taglist.get(0));
                if (taglist.get(0).length() >= 4) {
                    viewHolder.tv_tag_second.setText(taglist.get(1).length() > 2 ? taglist.get(1).substring(0, 2) : taglist.get(1));
                } else {
                    viewHolder.tv_tag_second.setText(taglist.get(1).length() > 4 ? taglist.get(1).substring(0, 4) : taglist.get(1));
                }
            } else if (taglist.size() == 1) {
                viewHolder.tv_tag_first.setVisibility(View.VISIBLE);
                viewHolder.tv_tag_second.setVisibility(View.GONE);
                viewHolder.tv_tag_first.setText(taglist.get(0).length() > 4 ? taglist.get(0).substring(0, 4) : taglist.get(0));
            }
        } else {
            viewHolder.tv_tag_second.setVisibility(View.GONE);
            viewHolder.tv_tag_first.setVisibility(View.GONE);
        }

//        公司logo
        if (posts.getUserInfo().getCompanyLogo() != null && !posts.getUserInfo().getCompanyLogo().equals("")) {
            viewHolder.iv_company_logo.setVisibility(View.VISIBLE);
            Picasso.with(context).load(posts.getUserInfo().getCompanyLogo()).into(viewHolder.iv_company_logo);
        } else {
            viewHolder.iv_company_logo.setVisibility(View.GONE);
        }

        if (posts.getUserInfo() != null) {
            // The nickname is cut to its first 5 characters.
            viewHolder.tv_nickname.setText(posts.getUserInfo().getNickName().length() > 5 ? posts.getUserInfo().getNickName().substring(0, 5) : posts.getUserInfo().getNickName());
        }
        // Years are appended only when workTime is not null, "0" or empty. For example, job
        // "Editor" with workTime "3" gives "Editor 3 年".
        if (posts.getUserInfo().getWorkTime() != null && !posts.getUserInfo().getWorkTime().equals("0") && !posts.getUserInfo().getWorkTime().equals("")) {
            viewHolder.tv_post.setText(posts.getUserInfo().getJobTitle() + " " + posts.getUserInfo().getWorkTime() + " 年");
        } else {
            viewHolder.tv_post.setText(posts.getUserInfo().getJobTitle());
        }
        String webSit;
        // The company name is cut to 10 characters and shown in the tv_web_sit view.
        if (posts.getUserInfo().getCompany().length() > 10) {
            webSit = posts.getUserInfo().getCompany().substring(0, 10);
        } else {
            webSit = posts.getUserInfo().getCompany();
        }
        viewHolder.tv_web_sit.setText(webSit);
        // getTime must be a numeric string, or parseLong throws NumberFormatException. The number
        // is formatted by CommonUtils.getPublishTimeInFeedV3.
        String time = CommonUtils.getPublishTimeInFeedV3(Long.parseLong(posts.getTime()));
        viewHolder.tv_time.setText(time);
        // With no avatar URL, any pending Picasso load on this recycled view is cancelled before
        // the placeholder is set, so an earlier request cannot overwrite it.
        if (!TextUtils.isEmpty(posts.getUserInfo().getUserLogo())) {
            Picasso.with(context).load(posts.getUserInfo().getUserLogo()).into(viewHolder.photo);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.photo);
            viewHolder.photo.setImageResource(R.drawable.usercentericon_nan);
        }
        if (posts.getId().compareTo(maxPostid) > 0) {
            viewHolder.rl_is_new.setVisibility(View.GONE);
        } else {
            viewHolder.rl_is_new.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setCallBackListner(PrivateChatListener callBackListner) {
        this.callBackListner = callBackListner;
    }

    public void setMaxPostid(String maxPostid) {
        this.maxPostid = maxPostid;
    }

    /**
     * Created once per inflated row and kept in the view's tag.
     */
    private static class ViewHolder {
        //        用户大头像
        CircleImageView photo;
        //        标题
        TextView tv_title;
        //        标签
        TextView tv_tag_first, tv_tag_second;
        //        岗位
        TextView tv_post;
        //        公司
        TextView tv_web_sit;
        //        用户名
        TextView tv_nickname;
        //        发布时间
        TextView tv_time;
        //        私聊
        TextView tv_private_chat;
        //        最新
        ImageView rl_is_new;
        //        description
        TextView tv_content;
        //        公司logo
        ImageView iv_company_logo;
    }

    /**
     * An inner class, so callBackListner is read at click time, and a listener set after binding
     * still takes effect. The click is dropped when either the bean or the listener is null.
     */
    class ViewOnclick implements View.OnClickListener {
        UserBean bean;

        public void setUserBean(UserBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            if (bean != null && callBackListner != null) {
                callBackListner.notifyCallBack(bean);
            }
        }
    }
}
