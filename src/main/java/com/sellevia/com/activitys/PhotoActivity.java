/*
 * Shows a paged grid of a user's album photos and, when signed-in users view their own album, lets
 * them add a photo from the camera or the gallery. getAlbumTask fetches a page asynchronously, the
 * PhotoAlbumTask parser turns the response into a PhotoAlbum, and mDatacallback either replaces
 * the adapter list (page 1) or appends to it, with the shared page field deciding which. A chosen
 * photo is shrunk, written to one fixed per-user file and uploaded through PostUserBg, whose
 * callback reloads page 1. The activity registers with ObservableManager under its TAG so another
 * screen can request the same reload through function.
 */
package com.sellevia.com.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.PhotoAdapter;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.common.Util;
import com.sellevia.com.listener.Function;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.task.PostUserBg;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,Function<Void, Object>{
	
	private ImageView backBtn; // 顶部左侧后退button
	private TextView titleText; // 顶部标题textview
	private TextView postText; // 顶部post 等
	private RelativeLayout topbarlayout;
	private GridViewWithHeaderAndFooter gridview;
	private PhotoAdapter photoGridviewAdapter;
	private ProgressDialog pd;
	private RelativeLayout photo_layout;
	private TextView emptyTv;
	private TextView footerTv;

	private String TAG = "PhotoActivity";
	private String type;
	private ArrayList<String> photolist = new ArrayList<String>();
	private Bitmap smallbitmap;
	
	private Dialog dialog = null;
	private DisplayImageOptions imageOptions = null;
	private ImageLoader mImageLoader = null;
	/**
	 * Request codes for the camera and gallery results; they differ from IAMGE_PREVIEW so
	 * onActivityResult can route each result to its own branch.
	 */
	private int CAMERA_REQUEST_CODE = 1001;  //相机取得图片
	private int IMAGE_REQUEST_CODE = 1002;  //相册取得图片
	/**
	 * Single local file shared by capture, gallery copy and upload; each new photo overwrites the
	 * previous one at this path.
	 */
	private String filename = null;
	private String touserid;  //从其他页面传过来
	/**
	 * Last page requested; mDatacallback compares it with the server page count and uses it to
	 * choose between replacing and appending, so it must be set before each request.
	 */
	private int page = 1;
	private PhotoAlbumTask photoAlbumParse;
	private boolean show_upload;
	private String photoid = null;  //上传相册Bg用到
	
	public static final int IAMGE_PREVIEW = 2000;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_my_photo_layout;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under TAG so function can be called from elsewhere; onDestroy removes the
		// same key.
		ObservableManager.newInstance().registerObserver(TAG, this);
		type = getIntent().getStringExtra("type");
		touserid = getIntent().getStringExtra("userid");  //如果是自己 表示自己的id 或者其它人 
		 show_upload = getIntent().getBooleanExtra("show_upload",false);  //相册显示上传 (只有自己进入自己相册时才显示）
		 mImageLoader = ImageLoader.getInstance();
		
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avd_zhanwei).showImageForEmptyUri(R.drawable.avd_zhanwei)
				.showImageOnFail(R.drawable.avd_zhanwei).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Without a signed-in user the views are never looked up and no page is loaded, because
		// findviews and the file name both read the user id.
		if(BookApp.getUser_2() == null){
			ViewUtils.toastOnUI(PhotoActivity.this,"请先登录",Toast.LENGTH_SHORT);
			return;
		}
		// MD5 of a fixed prefix plus the uid gives a stable per-user name, so every capture or
		// pick reuses the same file.
		filename = Util.md5("album" + BookApp.getUser_2().getUid()) + ".jpg";
		findviews();
		// When offline, the views are set up but no page is requested.
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			ViewUtils.toastOnUI(this,getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
			photoAlbumParse = new PhotoAlbumTask(this);
			return;
		}else{
		   photoAlbumParse = new PhotoAlbumTask(this);
	       getAlbumTask(1);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		ObservableManager.newInstance().removeObserver(TAG, this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd(TAG);
	    MobclickAgent.onPause(this);
	}

	private void findviews() {
		photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
		topbarlayout = (RelativeLayout) findViewById(R.id.top_bar);
		gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.photo_gridview);
		backBtn = (ImageView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.topbar);
		postText = (TextView) findViewById(R.id.posttv);
		emptyTv = (TextView) findViewById(R.id.tv_empty);
		// The upload button shows only when the album belongs to the signed-in user and the caller
		// passed show_upload as true.
		if(BookApp.getUser_2().getUid().equals(touserid)&&show_upload){
			postText.setVisibility(View.VISIBLE);
			postText.setText("上传");
		}else{
			postText.setVisibility(View.GONE);
		}
		titleText.setText(getResources().getString(R.string.photo));
		LayoutInflater factory = LayoutInflater.from(this);
		View footerView = factory.inflate(R.layout.load_more, null);
		footerTv = (TextView) footerView.findViewById(R.id.loadstate_tv);
		footerTv.setOnClickListener(this);
		// The footer's text view acts as the load-more button; onClick matches its id.
		gridview.addFooterView(footerView);
		gridview.setOnItemClickListener(this);
		backBtn.setOnClickListener(this);
		postText.setOnClickListener(this);
		photoGridviewAdapter = new PhotoAdapter(this, mImageLoader, imageOptions);
		gridview.setAdapter(photoGridviewAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		Intent intent = new Intent(this,ImageViewPagerActivity.class);
		Bundle b = new Bundle();
		b.putInt("position", position);
		// The whole loaded list goes to the viewer; onActivityResult reads a list back under the
		// same key and replaces the grid with it.
		b.putParcelableArrayList("album_total", photoGridviewAdapter.getList());
		if(touserid.equals(BookApp.getUser_2().getUid())){
			b.putBoolean("isMyAlbum", true);
		}
		b.putBoolean("show_upload", show_upload);
		intent.putExtras(b);
		startActivityForResult(intent, IAMGE_PREVIEW);  //大图界面修改了 用于重新获取
	}

	// 点击事件的监听
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == backBtn.getId()) {
			finish();
		} else if (id == postText.getId()) {
		// Upload choices appear only when checkAuthority reports true; each of the three dialog
		// buttons cancels the dialog first.
		CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
					
					@Override
					public void callBack(Boolean aBoolean) {
						if(aBoolean){
							dialog = CommonUtils.modifyiconDialog(PhotoActivity.this, "","用手机拍照", "从相册选取", "取消",
									new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
									// Capture starts only if a user is still signed in, since the
									// target file name was built from the uid.
									if(BookApp.getUser_2()!=null)
									getPicFromCapture(CAMERA_REQUEST_CODE);
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
									getPicFromAlbum(IMAGE_REQUEST_CODE);
								}
							},new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
						}
					}
				});
		} else if(id == footerTv.getId()){
			footerTv.setText("加载中...");
			// The page advances before the request so mDatacallback appends instead of replacing;
			// for example, after page 1 of 3 a click requests page 2 and the footer stays visible.
			++page;
			getAlbumTask(page);
		}
	}
	
	private void getPicFromCapture(int code) {
		try {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image into the fixed file instead of returning it in the
			// result intent, so onActivityResult rereads it from disk.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_ALBUM, filename)));
			startActivityForResult(cameraIntent, code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getPicFromAlbum(int code) {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");// 相片类型
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, code);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview result is handled before the RESULT_OK check, so a returned list replaces
		// the grid whatever result code the viewer set.
		if(requestCode == IAMGE_PREVIEW) {
			if(data!=null && data.hasExtra("album_total")){
				List<PhotoAlbumTask.Album> list = (List<PhotoAlbumTask.Album>) data.<PhotoAlbumTask.Album>getParcelableArrayListExtra("album_total");
				photoGridviewAdapter.getList().clear();
			  	for(int i =0;i<list.size();i++){
			  		photoGridviewAdapter.getList().add(list.get(i));
			  	}
			  	photoGridviewAdapter.notifyDataSetChanged();
			}
			return;
		}
		// 拍照或选图被取消时不上传
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (StorageUtils.externalMemoryAvailable()) {
				Uri uri = Uri.fromFile(new File(Constants.TWOCLOO_PHOTO_ALBUM, filename));
				try {
					// Decode the capture, shrink it with BitmapUtil.comp, overwrite the same file
					// with the smaller version, then release the full-size bitmap.
					Bitmap prophoto = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
					smallbitmap = BitmapUtil.comp(prophoto);
					Util.savePhotoToSd(smallbitmap, Constants.TWOCLOO_PHOTO_ALBUM, filename);
					Util.recycleBitmap(prophoto);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
			} else {
				ViewUtils.toastOnUI(this,"未找到SD卡",Toast.LENGTH_SHORT);
			}
		} else if (requestCode == IMAGE_REQUEST_CODE) {

			if (data == null) {
				return;
			}
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			try {
				// Gallery picks are copied into the same fixed file, so both sources reach the
				// upload step through one path.
				Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				smallbitmap = BitmapUtil.comp(originalBitmap);
				Util.savePhotoToSd(smallbitmap, Constants.TWOCLOO_PHOTO_ALBUM, filename);
				Util.recycleBitmap(originalBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		File iconFile = new File(Constants.TWOCLOO_PHOTO_ALBUM, filename);
		// The file is decoded again, bounded to 480 by 800, only to supply width and height to the
		// upload; a null decode stops before uploading.
		Bitmap bm = BitmapUtil.compressImageFromFile(iconFile.getPath(), 480f, 800f);
		if (bm == null) {
			return;
		}
		new PostUserBg(PhotoActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(),iconFile,photoid,bm.getWidth(),bm.getHeight(),
				   new DataCallBack<Boolean>() {
					@Override
					public void callBack(Boolean t) {
						//刷新数据
						page = 1;
						// Resetting to page 1 makes the refreshed list replace the grid rather
						// than append to it.
						getAlbumTask(page);
					}
				}).execute();
	}
	private void getAlbumTask(int page) {
	    	// The query carries the signed-in user's id and token, the album owner's id and the
	    	// page, followed by the shared public arguments.
	    	String url = String.format("https://api.photoapp.example/userphoto-list?userid=%s&token=%s&touserid=%s&page=%s",BookApp.getUser_2().getUid(),BookApp.getUser_2().getToken(),touserid,page) + CommonUtils.getPublicArgs(this);
			LogUtils.debug("MY_PHOTO_URL touserid=" + touserid + " page=" + page);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
				}
				@Override
				public void onResponse(String response) {
					    // Empty responses are ignored and leave the grid as it was; non-empty ones
					    // are parsed and passed to mDatacallback.
					    if(!TextUtils.isEmpty(response)){
					    	LogUtils.debug("MY_PHOTO_URL=" + response);
					    	PhotoAlbumTask.PhotoAlbum photoAlbum = photoAlbumParse.parseFollowed(response);
					    	mDatacallback.callBack(photoAlbum);
					    }
				}
			});
	    }
	/**
	 * Renders one parsed page. A null result shows the empty text and hides the footer. Otherwise
	 * the footer hides once page equals the server's page count, e.g. pageCount "3" with page 3,
	 * and shows "load more" text before that.
	 */
	DataCallBack<PhotoAlbumTask.PhotoAlbum> mDatacallback = new DataCallBack<PhotoAlbumTask.PhotoAlbum>() {
			@Override
			public void callBack(PhotoAlbumTask.PhotoAlbum t) {
				if (t == null) {
					emptyTv.setVisibility(View.VISIBLE);
					footerTv.setVisibility(View.GONE);
					return;
				} else {
					emptyTv.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					if(Integer.parseInt(t.getPageCount()) == page){ //有多少页最后一页隐藏
						footerTv.setVisibility(View.GONE);
					}else{
						footerTv.setVisibility(View.VISIBLE);
						footerTv.setText("点击加载更多");
					}
					if (page == 1) {
						// An empty first page leaves the adapter list unchanged and only shows the
						// empty text.
						if (t.getAlbumList().size() == 0) {
							emptyTv.setVisibility(View.VISIBLE);
							return;
						}
						photoGridviewAdapter.getList().clear();
						photoGridviewAdapter.getList().addAll(t.getAlbumList());
					} else {
						photoGridviewAdapter.getList().addAll(t.getAlbumList());
					}
					photoGridviewAdapter.notifyDataSetChanged();
				}
			}
		};
		/**
		 * Observer entry point: objects[0] must be a Boolean; true restarts from page 1, false
		 * does nothing, and the result is always null.
		 */
		@Override
		public Void function(Object... objects) {
			boolean notify = (Boolean) objects[0];
			if (notify) {
				page = 1;
				getAlbumTask(page);
			}
			return null;
		}
}
