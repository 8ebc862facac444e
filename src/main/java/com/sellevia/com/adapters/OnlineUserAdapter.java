/*
 * Backs a list of online users, choosing one of three row layouts (normal user, author, industry)
 * from each UserBean's numeric type string. getItemViewType and getView both read the type,
 * treating an empty value as "1" and any unknown value as a normal user. getView inflates the
 * matching layout once per recycled row, caches its child views in a ViewHolder tag, then hands
 * the bean to one of three handle methods that fill the views. Avatars load through the shared
 * ImageLoader, and a process-wide listener fades each image URI in only the first time it loads.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OnlineUserAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOption;
	private List<UserBean> list;
	/**
	 * View-type indices returned by getItemViewType; they must stay in 0..VIEW_TYPE_COUNT-1 for
	 * the list's recycler. The *_TYPE constants are a separate scale (1..3) matching the bean's
	 * type string.
	 */
	private static final int NORMAL_USER_VIEW=0;

	public static final int NORMAL_USER_TYPE = 1;

	private static final int AUTHOR_VIEW=1;

	private static final int INDUSTY_VIEW=2;

	public static final int AUTHOR_TYPE = 2;

	public static final int INDUSTY_TYPE = 3;

	private static final int VIEW_TYPE_COUNT = 3;

	private LayoutInflater inflater;
	
	 /**
	  * One listener instance per adapter, but the set of already-shown URIs it checks is static,
	  * so it is shared by every adapter.
	  */
	 private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public OnlineUserAdapter(Context context, ImageLoader mImageLoader,
			DisplayImageOptions mOption) {
		this.context = context;
		this.mImageLoader = mImageLoader;
		this.mOption = mOption;
		list = new ArrayList<UserBean>();
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Stores the caller's list itself, not a copy, so later changes to it show up on the next
	 * redraw.
	 */
	public void setData(List<UserBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows before setData is called.
		return (list != null && list.size()> 0) ? list.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getItemViewType(int position) {

		// The type must be empty or numeric text; any other value makes Integer.parseInt throw
		// NumberFormatException.
		String mType =(TextUtils.isEmpty(list.get(position)
				.getType())) ? "1" : list.get(position)
				.getType();
		int type;
		// Unknown numbers fall to the normal view, so "7" maps to index 0, the same as "1".
		switch (Integer.parseInt(mType)) {
		case NORMAL_USER_TYPE:
			type = NORMAL_USER_VIEW ;
			break;
		case AUTHOR_TYPE:
			type = AUTHOR_VIEW;
			break;
		case INDUSTY_TYPE:
			type = INDUSTY_VIEW;
			break;
		default:
			type = NORMAL_USER_VIEW;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	/**
	 * Inflates without a parent, so the item layout's root layout params are not applied from the
	 * parent. Returns null for any type other than 1, 2 or 3; getView normalizes the type first,
	 * so that case is not reached from there.
	 */
	private View createViewByType(int type){
		View view=null;
		switch(type){
		case NORMAL_USER_TYPE:
		view=inflater.inflate(R.layout.online_user_item, null);
		break;
		case AUTHOR_TYPE:
			view=inflater.inflate(R.layout.online_author_item, null);
			break;
		case INDUSTY_TYPE:
			view=inflater.inflate(R.layout.online_industy_item, null);
			break;
		}
		
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final UserBean onlineUser = list.get(position);
		String mType =(TextUtils.isEmpty(onlineUser.getType())) ? "1" : onlineUser.getType();
		int type=Integer.parseInt(mType);
		// Collapses every value other than 2 or 3 to a normal user, e.g. "5" becomes 1 and uses
		// online_user_item.
		if (type != AUTHOR_TYPE && type != INDUSTY_TYPE) type = NORMAL_USER_TYPE;
		ViewHolder viewHolder;
		// A holder is built only for a freshly inflated row; a recycled row reuses the holder set
		// in its tag. The recycler hands back a row of the same view type, so the holder's fields
		// match the layout.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=createViewByType(type);
			switch(type){
			case NORMAL_USER_TYPE:
				
				viewHolder.username=(TypefaceTextView)convertView.findViewById(R.id.name_tv);
				viewHolder.usericon=(CircleImageView)convertView.findViewById(R.id.usericon);
				viewHolder.age=(TextView)convertView.findViewById(R.id.agetv);
				viewHolder.area=(TextView)convertView.findViewById(R.id.areatv);
				viewHolder.description_tv=(TextView)convertView.findViewById(R.id.description_tv);
				viewHolder.sex_img=(ImageView)convertView.findViewById(R.id.sex_img);
				
				break;
			case AUTHOR_TYPE:
				
				viewHolder.username=(TypefaceTextView)convertView.findViewById(R.id.name_tv);
				viewHolder.usericon=(CircleImageView)convertView.findViewById(R.id.usericon);
				viewHolder.characteristics=(ImageView)convertView.findViewById(R.id.characteristics);
				viewHolder.bookTitle=(TextView)convertView.findViewById(R.id.book_tv);
				viewHolder.fansCount=(TextView)convertView.findViewById(R.id.fans_tv);
				viewHolder.sex_img=(ImageView)convertView.findViewById(R.id.sex_img);
				viewHolder.job_img=(TextView)convertView.findViewById(R.id.job_title_tv);
				
				break;
			case INDUSTY_TYPE:
				
				viewHolder.username=(TypefaceTextView)convertView.findViewById(R.id.name_tv);
				viewHolder.usericon=(CircleImageView)convertView.findViewById(R.id.usericon);
				viewHolder.characteristics=(ImageView)convertView.findViewById(R.id.characteristics);
				// The industry layout reuses the book_tv id, but its text goes into jobTitle so
				// handleIndustylayout can fill it.
				viewHolder.jobTitle=(TextView)convertView.findViewById(R.id.book_tv);
				viewHolder.fansCount=(TextView)convertView.findViewById(R.id.fans_tv);
				viewHolder.sex_img=(ImageView)convertView.findViewById(R.id.sex_img);
				viewHolder.job_img=(TextView)convertView.findViewById(R.id.job_title_tv);
				
				break;
			
			}
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		switch(type){
		case NORMAL_USER_TYPE:
			    handleNomalUserlayout(onlineUser, viewHolder);
			break;
		case AUTHOR_TYPE:
			   handleAuthorlayout(onlineUser, viewHolder);
			break;
		case INDUSTY_TYPE:
			  handleIndustylayout(onlineUser, viewHolder);
			break;
		
		}

		return convertView;
	}
	
	
	/**
	 * Fills a normal-user row with the name (limit 8), age with the "岁" suffix, area, avatar and
	 * sex icon. The recommendation line is hidden with INVISIBLE rather than GONE, so the row
	 * keeps its height when the value is empty.
	 */
	private void handleNomalUserlayout(UserBean user,ViewHolder viewHolder){
		
		String nickName=user.getNickName();
		String userLogo = user.getUserLogo();
		String age = user.getAge();
		String area=user.getArea();
		String sex = user.getSex();
		String recTitle = user.getRecTitle();
		
		viewHolder.username.setText(CommonUtils.getLimitSubstring(nickName, 8));
		viewHolder.age.setText(age + "岁");
		viewHolder.area.setText(area);
		if(!TextUtils.isEmpty(recTitle)){
			viewHolder.description_tv.setText(CommonUtils.getLimitSubstring(recTitle, 14));
			viewHolder.description_tv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.description_tv.setText(null);
			viewHolder.description_tv.setVisibility(View.INVISIBLE);
		}
		
		mImageLoader.displayImage(userLogo, viewHolder.usericon, mOption,
				animateFirstListener);
		
		// Sex "1" shows the boy icon and "2" the girl icon; resource 0 clears the image for an
		// empty value.
		if (TextUtils.isEmpty(sex))
			viewHolder.sex_img.setImageResource(0);
		else if (sex.equals("1"))
			viewHolder.sex_img.setImageResource(R.drawable.boy_icon);
		else if (sex.equals("2"))
			viewHolder.sex_img
					.setImageResource(R.drawable.girl_icon);
	}
	
	
	/**
	 * Fills an author row. The book title is wrapped in 《》 after its 14 limit, so "Title" shows as
	 * 《Title》. It is hidden, keeping its space, when empty.
	 */
	private void handleAuthorlayout(UserBean user,ViewHolder viewHolder){
		String nickName=user.getNickName();
		String userLogo = user.getUserLogo();
		String sex = user.getSex();
		String bookTitle=user.getBookTitle();
		String fansCount= user.getFansNum();
		String isCheck = user.getIsCheck();
		
		viewHolder.username.setText(CommonUtils.getLimitSubstring(nickName, 8));
		viewHolder.fansCount.setText("粉丝："+fansCount);
		if(TextUtils.isEmpty(bookTitle)){
			viewHolder.bookTitle.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.bookTitle.setVisibility(View.VISIBLE);
			viewHolder.bookTitle.setText("《"+CommonUtils.getLimitSubstring(bookTitle, 14)+"》");
		}
		
		mImageLoader.displayImage(userLogo, viewHolder.usericon, mOption,
				animateFirstListener);
		
		if (TextUtils.isEmpty(sex))
			viewHolder.sex_img.setImageResource(0);
		else if (sex.equals("1"))
			viewHolder.sex_img.setImageResource(R.drawable.boy_icon);
		else if (sex.equals("2"))
			viewHolder.sex_img
					.setImageResource(R.drawable.girl_icon);
		// The author level badge is set only when isCheck is exactly "1". Otherwise resource 0
		// clears it, so a recycled row does not keep an earlier user's badge.
		if(!TextUtils.isEmpty(isCheck)&&isCheck.equals("1")){
			CommonUtils.setAuthorLevel(viewHolder.characteristics, user.getAuthorLevel());
		}else{
			viewHolder.characteristics.setImageResource(0);
		}
		
		
	}
	
	/**
	 * Fills an industry row, where verified users ("1") get the worker icon instead of an author
	 * level.
	 */
	private void handleIndustylayout(UserBean user,ViewHolder viewHolder){
		String nickName = user.getNickName();
		String userLogo = user.getUserLogo();
		String sex = user.getSex();
		String jobTitle = user.getJobTitle();
		String company = user.getCompany();
		String fansCount = user.getFansNum();
		String isCheck=user.getIsCheck();
		
		viewHolder.username.setText(CommonUtils.getLimitSubstring(nickName,
				8));
		viewHolder.fansCount.setText("粉丝："+fansCount);
		// Company and job title are joined with no separator before the 14 limit, so "Acme" +
		// "Editor" is passed as "AcmeEditor".
		viewHolder.jobTitle.setText(CommonUtils
				.getLimitSubstring(company + jobTitle, 14));
		
		mImageLoader.displayImage(userLogo, viewHolder.usericon, mOption,
				animateFirstListener);
		
		if (TextUtils.isEmpty(sex))
			viewHolder.sex_img.setImageResource(0);
		else if (sex.equals("1"))
			viewHolder.sex_img.setImageResource(R.drawable.boy_icon);
		else if (sex.equals("2"))
			viewHolder.sex_img
					.setImageResource(R.drawable.girl_icon);
		if(!TextUtils.isEmpty(isCheck)&&isCheck.equals("1")){
			viewHolder.characteristics.setImageResource(R.drawable.worker_icon);
		}else{
			viewHolder.characteristics.setImageResource(0);
		}
	}

	/**
	 * Caches every child view any of the three layouts uses; each layout fills only its own
	 * subset, and the others stay null.
	 */
	private class ViewHolder {
		private TypefaceTextView username;
		private CircleImageView usericon;
		private TextView age;
		private TextView area;
		private TextView description_tv;
		private ImageView sex_img;
		private TextView job_img;
		private TextView bookTitle;
		private TextView jobTitle;
		private TextView fansCount;
		private ImageView characteristics;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list, since completion callbacks may arrive from loader threads. It only
         * grows and is never cleared.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load (null bitmap) does not record the URI, so a later successful load
            // still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade, played only the first time a URI completes in this process;
                    // later rows with the same URI appear without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
