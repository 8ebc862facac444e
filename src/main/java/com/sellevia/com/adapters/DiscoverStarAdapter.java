/*
 * Supplies the rows for a list of recommended users (SuperStarUserBean). Each row shows a
 * background picture, an avatar with an optional verified badge, a nickname, a job title, a
 * description, a company and a fan count. The adapter owns its list, which addDatas appends to,
 * and it gets the shared ImageLoader singleton with two option sets built in the constructor.
 * Tapping a row opens that user's home page with the logged-in user's token. Images fade in the
 * first time each URL loads.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.SelectableRoundedImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DiscoverStarAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, for the system service lookup and for starting the home page
     * activity.
     */
    private Context mContext;
    /**
     * Owned by the adapter; getDatas exposes this same list, not a copy.
     */
    private ArrayList<SuperStarUserBean> mCollections;
    private ImageLoader mImageLoader = null;
    private int mWidgetWidth = 0;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions iconImageOptions;
    /**
     * Set to a third of the screen height in the constructor.
     */
    private int mBitmapMaxHeight;
    private ImageLoadingListener animateFirstListener = new DiscoverStarAdapter.AnimateFirstDisplayListener();

    /**
     * Background pictures fall back to a transparent drawable, and avatars to the default user
     * icon, both while loading and on empty or failed URIs. Both option sets cache in memory and
     * on disk, decode as RGB_565, and subsample by integer powers.
     */
    public DiscoverStarAdapter(Context ctx){
        mContext = ctx;
        mCollections = new ArrayList<>();
        mImageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        iconImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan).showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1080 x 1920 display gives a width of 540 and a maximum height of 640.
        mWidgetWidth = wm.getDefaultDisplay().getWidth() / 2;
        mBitmapMaxHeight = wm.getDefaultDisplay().getHeight() / 3;
    }

    public ArrayList<SuperStarUserBean> getDatas(){
        return mCollections;
    }
    /**
     * Appends to the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void addDatas(ArrayList<SuperStarUserBean> d){
        mCollections.addAll(d);
    }

    @Override
    public int getCount() {
        return mCollections.size();
    }

    @Override
    public Object getItem(int i) {
        return mCollections.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    /**
     * Caches the row's child views on the row's tag so recycled rows skip the lookups.
     */
    class Star1ViewHolder{
        LinearLayout container;
        SelectableRoundedImageView avaterBg;
        CircleImageView avater;
        ImageView vSign;
        TypefaceTextView nickanme,title,brief,from,fans;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Star1ViewHolder holder;
        // A row is inflated and its views are looked up only when the ListView offers no recycled
        // view.
        if (view == null) {
            holder = new Star1ViewHolder();
            view = View.inflate(mContext, R.layout.item_discover_star_layout, null);
            holder.container = (LinearLayout) view.findViewById(R.id.container);
            holder.avaterBg = (SelectableRoundedImageView) view.findViewById(R.id.avater_bg);
            holder.avater = (CircleImageView) view.findViewById(R.id.avater);
            holder.vSign = (ImageView) view.findViewById(R.id.v_sign);
            holder.nickanme = (TypefaceTextView) view.findViewById(R.id.nickname);
            holder.title = (TypefaceTextView) view.findViewById(R.id.title);
            holder.brief = (TypefaceTextView) view.findViewById(R.id.brief);
            holder.from = (TypefaceTextView) view.findViewById(R.id.from);
            holder.fans = (TypefaceTextView) view.findViewById(R.id.fans);
            view.setTag(holder);
        } else {
            holder = (Star1ViewHolder) view.getTag();
        }
        // The bean is captured as final so the click listener opens this row's user.
        final SuperStarUserBean user = mCollections.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the token of the user returned by BookApp.getUser_2.
                CommonUtils.goToUserHomePageActivity(mContext,user.getEditorInfo().getUserid(),BookApp.getUser_2().getToken());
            }
        });
        // An empty URI is still passed in the else branch so the loader shows its empty-URI
        // placeholder, replacing a recycled row's old picture.
        if (!TextUtils.isEmpty(user.getRecPic())) {
            mImageLoader.displayImage(user.getRecPic(), holder.avaterBg,imageOptions, animateFirstListener);
        } else {
            mImageLoader.displayImage("", holder.avaterBg,imageOptions, animateFirstListener);
        }
        if (!TextUtils.isEmpty(user.getEditorInfo().getUserLogo())){
            mImageLoader.displayImage(user.getEditorInfo().getUserLogo(), holder.avater,iconImageOptions, animateFirstListener);
        }else {
            mImageLoader.displayImage("", holder.avater,iconImageOptions, animateFirstListener);
        }
        // The verified badge appears only when getIsCheck is exactly "1".
        if (!TextUtils.isEmpty(user.getEditorInfo().getIsCheck())&&user.getEditorInfo().getIsCheck().equals("1")){
            holder.vSign.setVisibility(View.VISIBLE);
        }else {
            holder.vSign.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getEditorInfo().getNickName())){
            // The nickname is limited with CommonUtils.getLimitSubstring using a limit of 8.
            holder.nickanme.setText(CommonUtils.getLimitSubstring(user.getEditorInfo().getNickName(),8));
        }else{
            // Every empty field is reset explicitly so a recycled row never keeps the previous
            // user's text.
            holder.nickanme.setText("");
        }
        if(!TextUtils.isEmpty(user.getEditorInfo().getJobTitle())){
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(user.getEditorInfo().getJobTitle());
        }else{
            holder.title.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(user.getEditorInfo().getRecDesc())){
            holder.brief.setText(user.getEditorInfo().getRecDesc());
        }else{
            holder.brief.setText("");
        }
        if(!TextUtils.isEmpty(user.getEditorInfo().getCompany())){
            holder.from.setText(user.getEditorInfo().getCompany());
        }else{
            holder.from.setText("");
        }
        // An empty fan count shows as 0 instead of a blank.
        if(!TextUtils.isEmpty(user.getEditorInfo().getFansNum())){
            holder.fans.setText("粉丝："+user.getEditorInfo().getFansNum());
        }else{
            holder.fans.setText("粉丝：0");
        }
        return view;
    }

    /**
     * Keeps its own static URI list, separate from DiscoverAdapter's, so an image already faded in
     * there still fades in here, over 300 ms.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 300);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
