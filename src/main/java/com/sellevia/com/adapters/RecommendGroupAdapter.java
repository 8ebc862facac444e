/*
 * Fills ListView rows with recommended groups: name, round logo, description, member count, an
 * optional sum label and a divider. Rows are reused through the convertView/tag holder pattern.
 * The logo is loaded by the ImageLoader and options passed in, and a static listener fades each
 * image in only the first time its URI finishes loading. Clicking a row starts
 * GroupDetailedActivity with the group's id and name and a from_group extra of "2". The divider
 * drawable and name color follow a night-mode flag read from LocalStore on every bind.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.activitys.GroupDetailedActivity;
import com.sellevia.com.beans.Group;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecommendGroupAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so counts and items always reflect the caller's current list contents.
     */
    private final ArrayList<Group> grouplist;
    private LayoutInflater mInflater = null;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions mLogoOptions = null;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Caches the child views found once when a row is inflated, so later binds skip findViewById.
     */
    private static final class ViewHolder {
        TextView groupname;
        TextView description;
        RoundImageView groupicon;
        TextView membercount;
        TextView groupSum;

        View line;
    }

    public RecommendGroupAdapter(Context context, ArrayList<Group> grouplist, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.grouplist = grouplist;
        mImageLoader = imageLoader;
        mLogoOptions = options;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return grouplist.size();
    }

    @Override
    public Object getItem(int position) {
        return grouplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a group if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available: inflate one and attach a new
        // holder as its tag. Otherwise the holder stored on the reused row is used.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_recommend_groups_layout, null);
            holder.groupname = (TextView) convertView.findViewById(R.id.group_name);
            holder.groupicon = (RoundImageView) convertView.findViewById(R.id.group_logo);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.membercount = (TextView) convertView.findViewById(R.id.membercount);
            holder.line = convertView.findViewById(R.id.line);
            holder.groupSum = (TextView) convertView.findViewById(R.id.groupSum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Group group = grouplist.get(position);
        final String groupid = group.getGroupid();
        final String groupName = group.getGroupname();
        String groupicon = group.getGroupLogo();
        String description = group.getDescription();
        String count = group.getUserCount();
        String groupSum = group.getGroupSum();
        // Visibility is set in both branches so a recycled row that showed another group's sum is
        // hidden or reshown correctly.
        if (TextUtils.isEmpty(groupSum)) {

            holder.groupSum.setVisibility(View.GONE);
        } else {
            holder.groupSum.setVisibility(View.VISIBLE);
            holder.groupSum.setText(groupSum);
        }

        holder.membercount.setText(count);
        holder.groupname.setText(groupName);
        // An empty or null description shows a fixed placeholder text instead of a blank line.
        holder.description.setText(TextUtils.isEmpty(description) ? "群主很懒，还没有写简介~" : description);

        mImageLoader.displayImage(groupicon, holder.groupicon, mLogoOptions, animateFirstListener);
        // The click listener is replaced on each bind, so the captured groupid and groupName match
        // the group currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, GroupDetailedActivity.class);
                intent.putExtra("groupid", groupid);
                intent.putExtra("groupname", groupName);
                intent.putExtra("from_group", "2");
                context.startActivity(intent);
            }
        });

        // 1 means night mode
        if (LocalStore.getMrnt(context) == 1) {
            // Both branches set the divider and the name color, so a recycled row never keeps the
            // other mode's styling.
            holder.line.setBackgroundResource(R.drawable.book_grade_line_black);
            holder.groupname.setTextColor(context.getResources().getColor(R.color.discover_night));
        } else {
            holder.line.setBackgroundResource(R.drawable.line);
            holder.groupname.setTextColor(context.getResources().getColor(R.color.two_black));
        }
        return convertView;
    }

    /**
     * displayedImages is static and synchronized, so it is shared across all adapter instances and
     * threads for the life of the process. Each new URI is added once and never removed, and
     * contains scans the list linearly.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so no fade runs and the URI is not recorded;
            // a later successful load will still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms, then records the URI so later loads of the
                    // same image show at once.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
