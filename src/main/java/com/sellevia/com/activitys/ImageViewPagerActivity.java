/*
 * Shows a swipeable full-screen gallery of album photos, where anyone can save a photo and the
 * owner can delete one. onCreate takes the album list from the intent, builds a matching list of
 * big-image URLs, and passes that same list object to SamplePagerAdapter. The adapter's
 * setPrimaryItem keeps the shared fields currentIndex, pos and photoUrl pointing at the visible
 * page. A long press saves photoUrl through a background download. The delete button sends an
 * asynchronous request and, on success, removes the entry from both lists at currentIndex and
 * rebuilds the pages. On back, or when the last photo is deleted, the remaining album list is
 * returned to the caller.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.HackyViewPager;
import com.sellevia.com.widget.photoview.PhotoView;
import com.sellevia.com.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewPagerActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener{
    private String photoUrl;
	private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mViewPager;
    /**
     * Page to show first: it comes from the intent, is replaced by saved state on recreation, then
     * follows the primary page so onSaveInstanceState stores where the user was.
     */
    private int pos; // 焦点位置
    /**
     * Big-image URLs in the same order as albumList; both lists must be changed at the same index
     * to stay aligned, and the adapter reads this very list object.
     */
    private ArrayList<String> photoUrllist = new ArrayList<String>();
    private PhotoView imageview;
    SamplePagerAdapter adapter = null;
    private ArrayList<PhotoAlbumTask.Album> albumList;
    private TextView tv;
    /**
     * Index of the page the pager last reported as primary, used to pick the album entry to
     * delete.
     */
    private int currentIndex; //当前page index
    private int totalCount;
    private boolean isMyAlbum = false;
    private boolean show_upload = false;
    private ImageView deleteBtn;
    /**
     * Set while a delete request is in flight so a second tap only shows a toast instead of
     * sending another request; cleared on failure or after a successful delete that leaves photos.
     */
    private boolean isDeleting = false;
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current album list, including any deletions, under album_total so the
		// caller can update before this activity finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent mIntent = new Intent();
			mIntent.putParcelableArrayListExtra("album_total", albumList);
			setResult(RESULT_OK, mIntent); 
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photo_viewpager_layout;
    }
    
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle b = getIntent().getExtras();
        pos = b.getInt("position", 0);
        show_upload = b.getBoolean("show_upload", false);
        isMyAlbum = b.getBoolean("isMyAlbum", false);
        // The album list is required because its size is read immediately; each entry contributes
        // its big URL at the same index.
        albumList = b.getParcelableArrayList("album_total");
        for(int i=0; i<albumList.size(); i++)
        	photoUrllist.add(albumList.get(i).getBigUrl());
        // A saved position overrides the intent's, so recreation keeps the page the user was on.
        if (savedInstanceState != null)
            {
            pos = savedInstanceState.getInt(STATE_POSITION);
            }
        mViewPager = (HackyViewPager) findViewById(R.id.photview);
        tv = (TextView) findViewById(R.id.tv_position);
        deleteBtn = (ImageView) findViewById(R.id.deleteBtn);
        // Delete is offered only when both flags are true; otherwise the button is hidden and gets
        // no listener.
        if(isMyAlbum && show_upload){
        	deleteBtn.setVisibility(View.VISIBLE);
        	deleteBtn.setOnClickListener(this);
        }
        else
        	deleteBtn.setVisibility(View.GONE);
        totalCount = photoUrllist.size();
        adapter = new SamplePagerAdapter(this, photoUrllist);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(pos);
        // The limit equals the photo count, so the pager keeps every page alive instead of
        // recreating views while swiping.
        mViewPager.setOffscreenPageLimit(photoUrllist.size());
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, pos);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.deleteBtn) {
			if(isDeleting)
				Toast.makeText(this, "操作频繁，请稍后再次操作！", Toast.LENGTH_SHORT).show();
			else{
				isDeleting = true;
				// Takes the album at the primary page; isDeleting was set just before, so repeated
				// taps are refused until the response arrives.
				PhotoAlbumTask.Album album = albumList.get(currentIndex);
				String deleteId = album.getDeleteId();
				deleteImageTask(deleteId);
			}
		}
	}
	
	/**
	 * Each page is a PhotoView loaded through the shared ImageLoader. sDrawables is the activity's
	 * photoUrllist itself, so removals made there change getCount.
	 */
	class SamplePagerAdapter extends PagerAdapter {
        private ArrayList<String> sDrawables;
        private Activity activity;
        private DisplayImageOptions imageOptions = null;   
        private ImageLoader mImageLoader = null;
        /**
         * Number of upcoming getItemPosition calls that must report POSITION_NONE after a data
         * change.
         */
        public int mChlidCount = 0;
        public SamplePagerAdapter(Activity act,
                ArrayList<String> photoUrllist) {
		this.activity = act;
		this.sDrawables = photoUrllist;
		mImageLoader = ImageLoader.getInstance();
		// Placeholder, empty-URI and failure images are all transparent. Images are cached in
		// memory and on disk, and decoded as RGB_565 with in-sample scaling to cut memory use.
		imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        
        }
        
        @Override
        public int getCount() {
            return sDrawables.size();
        }
        
        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Every page creates a new view and stores it in the activity's imageview field, so
            // that field holds the most recently created page.
            imageview = new PhotoView(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageview.setLayoutParams(params);
            ViewGroup parent = (ViewGroup) imageview.getParent();
                            if (parent != null)
                            	parent.removeAllViews();
            container.addView(imageview);
            // Loads the URL for this position; animateFirstListener fades the image in only the
            // first time that URL is shown.
            mImageLoader.displayImage(sDrawables.get(position), imageview, imageOptions, animateFirstListener);
            // A single tap on the photo closes the viewer without setting a result.
            imageview.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                
                @Override
                public void onViewTap(View view, float x, float y) {
                    ImageViewPagerActivity.this.finish();
                }
            });
			// Long press goes to the activity, which saves whatever photoUrl the primary page last
			// set.
			imageview.setOnLongClickListener(ImageViewPagerActivity.this);
            return imageview;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged, this many calls report POSITION_NONE so the pager drops
			// and rebuilds those pages. For example, deleting one of 5 photos sets the counter to
			// 4, and the first 4 pages queried are recreated from the shortened list. Later calls
			// fall back to the default, which keeps existing views.
			if(mChlidCount>0){
                mChlidCount--;
                return POSITION_NONE;
             }
            return super.getItemPosition(object);
		}
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// The pager calls this for the visible page. It keeps photoUrl, currentIndex and pos
			// in step and shows a 1-based counter, so position 2 of 5 shows 3/5.
			photoUrl = sDrawables.get(position);
			currentIndex = position;
			pos = position;
			tv.setText((position+1)+"/"+totalCount);
			super.setPrimaryItem(container, position, object);
		}
		 @Override
         public void notifyDataSetChanged() {
             // Arms the counter before the pager starts asking getItemPosition.
             mChlidCount = getCount();
             super.notifyDataSetChanged();
         }
    }
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Static and synchronized, so the set of already-shown URIs is shared by every listener
		 * instance for the life of the process. Each URI fades in for 500 ms only on its first
		 * successful load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	Dialog dialog = null;
	@Override
	public boolean onLongClick(View view) {
			// Dialog with a save action and a cancel action; the middle button's handler does
			// nothing.
			dialog = CommonUtils.modifyiconDialog(this, "", "保存", "", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
					
					// The download runs on a new thread because downLoadImage makes a blocking
					// network call, which Android does not allow on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							CommonUtils.saveImageToGallery(ImageViewPagerActivity.this, downLoadImage(photoUrl));
						}
					}).start();
					
				}

			}, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	/**
	 * Synchronous GET with a fresh OkHttpClient. Returns null when the request throws IOException,
	 * and otherwise whatever decodeStream yields for the body.
	 */
	private Bitmap downLoadImage(String url) {
		Bitmap bitmap = null;
		try {
			OkHttpClient client = new OkHttpClient(); // 首先创建个client
			Request request = new Request.Builder().url(url).build();// 创个请求
			Response mResp = client.newCall(request).execute(); // 把请求给响应，并把响应信息保存在mResp中
			InputStream is = mResp.body().byteStream(); // 把响应信息转成流，并保存到is对象中
			bitmap = BitmapFactory.decodeStream(is); // 把is对象解码为位图

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void deleteImageTask(String picId){
		// The request carries the photo's delete id, followed by the shared public arguments from
		// CommonUtils.
		String url = String.format("http://app.example/userphoto-del?picture_id=%s",
				picId);
		url += CommonUtils.getPublicArgs(this);
		LogUtils.debug("DELETE_PHOTO_URL:"+url);
		OkHttpClientManager.getInstance().getAsyn(url,
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						ViewUtils.toastOnUI(ImageViewPagerActivity.this, "删除失败", 0);
						isDeleting = false;
					}

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {

							try {
								JSONObject jo = new JSONObject(response);
								if (jo != null && !jo.isNull("code")) {
									String code = jo.optString("code");
									// Only a code field equal to the string 1 counts as success;
									// any other code shows the failure toast and allows another
									// attempt.
									if ("1".equals(code)) {
										ViewUtils.toastOnUI(ImageViewPagerActivity.this, "删除成功", 0);
										// Observers registered under the PhotoActivity key are
										// told the album changed.
										ObservableManager.newInstance().notify("PhotoActivity", true);
										// The same index is removed from both lists to keep them
										// parallel. Because the adapter shares photoUrllist,
										// notifyDataSetChanged then sees the smaller count.
										photoUrllist.remove(currentIndex);
										albumList.remove(currentIndex);
									    adapter.notifyDataSetChanged();
										totalCount=adapter.getCount();
										// With no photos left, an empty list is returned as
										// album_total and the viewer closes.
										if(totalCount == 0){
											Intent mIntent = new Intent();
											mIntent.putParcelableArrayListExtra("album_total", new ArrayList<PhotoAlbumTask.Album>());
											setResult(RESULT_OK, mIntent);  
											finish();
										}else{
											// Moves back one page when currentIndex equals the new
											// last index; otherwise it stays at the same index,
											// which now holds the photo that followed the deleted
											// one.
											if(currentIndex == photoUrllist.size()-1)
												mViewPager.setCurrentItem(--currentIndex);
											else 
												mViewPager.setCurrentItem(currentIndex);
											tv.setText(currentIndex+"/"+totalCount);
											isDeleting = false;
										}
									} else {
										ViewUtils.toastOnUI(ImageViewPagerActivity.this, "删除失败", 0);
										isDeleting = false;
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
