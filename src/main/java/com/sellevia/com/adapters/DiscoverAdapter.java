/*
 * Binds a list of DiscoverBean posts to ListView rows. Each row shows a title, content, author
 * name and avatar, a like count, an optional wide main image, and an optional grid of thumbnails
 * built from an "&"-separated URL string. The caller supplies the posts through setData, and the
 * constructor takes the ImageLoader and its display options. Thumbnails load through Picasso,
 * while the main image and the avatar go through the ImageLoader with a listener that fades an
 * image in the first time its URL loads. The collection button toggles a per-post flag in
 * MySharedPreferences and starts a like or unlike thread that is handed the shared MainHandler.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.DiscoverBean;
import com.sellevia.com.common.Util;
import com.sellevia.com.threads.LoveArticleThread;
import com.sellevia.com.threads.StopLoveArticleThread;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.TextTypeFactory;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 列表适配器
 */
public class DiscoverAdapter extends BaseAdapter {

    /**
     * Display options for the wide main image, passed in by the caller.
     */
    DisplayImageOptions options;
    /**
     * Display options for the author avatar.
     */
    DisplayImageOptions mLogoOptions;
    /**
     * Passed to every LoveArticleThread and StopLoveArticleThread started from a row.
     */
    private MainHandler handler;
    private ImageLoader mImageLoader = null;
    private Activity context;
    /**
     * Starts empty, so getCount is 0 until setData supplies a list.
     */
    private ArrayList<DiscoverBean> list = new ArrayList<>();
    /**
     * One listener instance serves every row; the fade-in bookkeeping lives in its static list.
     */
    private ImageLoadingListener animateFirstListener = new DiscoverAdapter.AnimateFirstDisplayListener();
    private ListView listView;
    /**
     * When 1, unliking a post also removes its row from the list.
     */
    private int fromType;

    /**
     * Keeps the injected loader, the options and fromType; it loads no data itself.
     */
    public DiscoverAdapter(Activity context, ListView listView, int fromType, com.nostra13.universalimageloader.core.DisplayImageOptions logoOption,
                           DisplayImageOptions imageOptions, ImageLoader mImageLoader) {
        this.handler = new MainHandler(this.context);
        this.context = context;
        this.fromType = fromType;
        mLogoOptions = logoOption;
        options = imageOptions;
        this.mImageLoader = mImageLoader;
        this.listView = listView;

    }

    /**
     * Keeps the caller's list reference rather than a copy, so row removals in the click handler
     * change the caller's list too; the caller must call notifyDataSetChanged itself.
     */
    public void setData(ArrayList<DiscoverBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever an item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder hoder;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and cached in a ViewHolder on the row's tag.
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_layout, null);

            hoder.content = (TextView) convertView.findViewById(R.id.content);
            hoder.title = (TextView) convertView.findViewById(R.id.title);
            hoder.userlogo = (CircleImageView) convertView.findViewById(R.id.userlogo);
            hoder.username = (TextView) convertView.findViewById(R.id.username);
            hoder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image);
            hoder.characteristicsIcon = (ImageView) convertView.findViewById(R.id.characteristics_icon);
            hoder.menu = (ImageView) convertView.findViewById(R.id.shareMenu);
            hoder.mainImage = (ImageView) convertView.findViewById(R.id.mainImage);
            hoder.multipicsLayout = (AutoResizeFlowLayout) convertView.findViewById(R.id.multipics);
            hoder.collection = (Button) convertView.findViewById(R.id.collection);
            hoder.destext = (TextView) convertView.findViewById(R.id.dingtext);

            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows still hold the previous post's thumbnails, so the grid is emptied before
        // the new ones are added.
        hoder.multipicsLayout.removeAllViews();
        // The grid is shown only when getIsImages is exactly "1"; any other value, including
        // empty, hides it.
        if (!TextUtils.isEmpty(list.get(position).getIsImages()) && list.get(position).getIsImages().equals("1")) {
            // Example: "a&b&c" gives three URLs, while a string with no "&" gives one.
            String[] urls = list.get(position).getNewSmallImages().split("&");
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenwidth = wm.getDefaultDisplay().getWidth();
            // Despite the loop, it adds images once: with several URLs the inner loop adds all of
            // them and then breaks, and with one URL the loop runs a single time.
            for (int i = 0; i < urls.length; i++) {
                if (urls.length > 1) {
                    hoder.multipicsLayout.setVisibility(View.VISIBLE);
                    int bmpwidth;
                    // Two or four images use two columns so they fill whole rows; other counts use
                    // three. For example, if dip2px(2) were 4 on a 1080-pixel screen, three URLs
                    // would give (1080 - 8) / 3 = 357 pixels per square.
                    if (urls.length == 2 || urls.length == 4) {
                        bmpwidth = (screenwidth - DisplayUtil.dip2px(2)) / 2;
                    } else {
                        bmpwidth = (screenwidth - DisplayUtil.dip2px(2) * 2) / 3;
                    }
                    for (int count = 0; count < urls.length; count++) {
                        ImageView img = new ImageView(context);
                        img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Picasso.with(context).load(urls[count]).into(img);
                        hoder.multipicsLayout.addView(img);
                    }
                    break;
                } else {
                    hoder.multipicsLayout.setVisibility(View.VISIBLE);
                    // A single thumbnail is sized as one cell of a two-column grid and offset by
                    // left padding.
                    int bmpwidth = (screenwidth - DisplayUtil.dip2px(2)) / 2;
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
                    img.setPadding(DisplayUtil.dip2px(10), 0, 0, 0);
                    Picasso.with(context).load(urls[0]).into(img);
                    hoder.multipicsLayout.addView(img);
                }
            }
        } else {
            hoder.multipicsLayout.setVisibility(View.GONE);
        }
        // The bean is captured as final so the click listeners below act on this row's post.
        final DiscoverBean bean = list.get(position);
        String text = bean.getContent();

        hoder.content.setText(text);

        hoder.username.setText(bean.getUsername());

        Typeface tf = TextTypeFactory.getTextType(context);
        hoder.title.setTypeface(tf);
        hoder.content.setTypeface(tf);
        hoder.username.setTypeface(tf);
        hoder.collection.setTypeface(tf);
        hoder.destext.setTypeface(tf);
        TextPaint tpaint = hoder.title.getPaint();
        // Fake bold is applied through the title's paint object.
        tpaint.setFakeBoldText(true);

        if (!TextUtils.isEmpty(bean.getTitle())) {
            hoder.title.setVisibility(View.VISIBLE);
            hoder.title.setText(bean.getTitle());
        } else {
            hoder.title.setVisibility(View.GONE);
        }
        // The button is hidden on every bind, although the listener is still attached.
        hoder.collection.setVisibility(View.GONE);
        hoder.collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap does nothing unless BookApp.getUser_2 returns a user and NetUtils
                // reports a network.
                if (BookApp.getUser_2() != null) {
                    if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                        return;
                    }
                    // The like state is keyed by post id and author id, for example
                    // "islove_12_34". A missing key reads as "0", meaning not liked.
                    String islove = MySharedPreferences.getMySharedPreferences(context).getValue("islove_" + bean.getId() + "_" + bean.getUserid(), "0");
                    // On "0", the icon switches to the liked drawable, the like thread starts, and
                    // the flag becomes "1". On "1", the reverse happens. The flag is written
                    // straight away, without waiting for the thread.
                    if ("0".equals(islove)) {
                        hoder.collection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_aly, 0, 0, 0);
                        new LoveArticleThread(context, handler, BookApp.getUser_2().getUid(), bean.getId(), false).start();
                        MySharedPreferences.getMySharedPreferences(context).setValue("islove_" + bean.getId() + "_" + bean.getUserid(), "1");
                    } else if ("1".equals(islove)) {
                        hoder.collection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collection_gray, 0, 0, 0);
                        new StopLoveArticleThread(context, handler, BookApp.getUser_2().getUid(), bean.getId()).start();
                        MySharedPreferences.getMySharedPreferences(context).setValue("islove_" + bean.getId() + "_" + bean.getUserid(), "0");
                        if (fromType == 1) {
                            // This uses the position captured at bind time, so it assumes the list
                            // has not been reordered since this row was bound.
                            list.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        hoder.destext.setText(bean.getDragCount() + "喜欢 ");
        if (!TextUtils.isEmpty(bean.getNewImage())) {
            hoder.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The main image spans the screen width at half that height, for example 1080 x 540.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.getScreenWidth(context), Util.getScreenWidth(context) / 2);
            hoder.mainImage.setLayoutParams(layoutParams);
            // The margins are set on the same params object already attached to the view.
            layoutParams.setMargins(0, 20, 0, 0);
            hoder.mainImage.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(bean.getNewImage(), hoder.mainImage, options, animateFirstListener);
        } else {
            // Without a main image, a zero-size layout plus a transparent drawable collapses a
            // recycled ImageView that may still show an older image.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
            hoder.mainImage.setLayoutParams(layoutParams);
            hoder.mainImage.setImageResource(R.drawable.transparent);
        }

        String characteristics = bean.getUsermark();
        // The mark icon is chosen from getUsermark, with the official drawable, the author
        // drawable and the transparent drawable as candidates.
        CommonUtils.setCharacteristics(hoder.characteristicsIcon, characteristics, R.drawable.official_mark, R.drawable.author_mark, R.drawable.transparent);
        hoder.userlogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network is checked before login, so offline users get the network error
                // toast even when logged out.
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI(context, context.getResources().getString(R.string.network_err), 0);
                } else if (BookApp.getUser_2() == null) {
                    ViewUtils.toastOnUI(context, "请先登录", 0);
                } else {
                    CommonUtils.goToUserHomePageActivity(context, bean.getUserid(), BookApp.getUser_2().getToken());
                }
            }
        });
        if (!TextUtils.isEmpty(bean.getUserlogo())) {
            mImageLoader.displayImage(bean.getUserlogo(), hoder.userlogo, mLogoOptions, animateFirstListener);
        } else {
            // Without a logo URL, the avatar falls back to a bundled drawable picked by gender
            // code.
            String sex2 = bean.getGender();
            if ("1".equals(sex2)) {
                hoder.userlogo.setImageResource(R.drawable.usercentericon_nan);
            } else if ("2".equals(sex2)) {
                hoder.userlogo.setImageResource(R.drawable.usercentericon_nan);
            } else {
                hoder.userlogo.setImageResource(R.drawable.usercentericon_nan);
            }
        }
        // The text colours are reapplied on every bind so recycled rows follow the current day or
        // night setting.
        CommonUtils.setDiscoverTitleTextColorByDayOrNight(context, hoder.title);
        CommonUtils.setDiscoverContentTextColorByDayOrNight(context, hoder.content);
        CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context, hoder.username);
        CommonUtils.setDiscoverGongnengTextColorByDayOrNight(context, hoder.destext);

        return convertView;
    }

    /**
     * Caches the row's child views so getView can skip findViewById on recycled rows.
     */
    private static class ViewHolder {

        public TextView content;
        public TextView title;
        public CircleImageView userlogo;
        public TextView username;

        public LinearLayout imageLayout;
        public ImageView menu;
        public ImageView mainImage;
        public AutoResizeFlowLayout multipicsLayout;
        public Button collection;
        public TextView destext;
        public ImageView characteristicsIcon;

    }

    /**
     * Static, holding only a WeakReference to the context, so pending messages do not keep the
     * context alive.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<Context> mActivity;

        public MainHandler(Context activity) {
            mActivity = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // This is null once the context has been garbage collected.
            Context activity = mActivity.get();

        }
    }

    /**
     * Fades an image in only the first time its URI completes loading. Later loads of the same
     * URI, in any row or adapter instance, show it without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by all instances and grows by one entry per distinct URI; it is
         * wrapped as a synchronized list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was decoded, so no animation is started.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
