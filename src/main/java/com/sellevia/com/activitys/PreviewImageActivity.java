/*
 * Shows the signed-in user's cached background image from a per-user file and, when the save
 * button is tapped, uploads that file through PostUserBg and closes. onCreate sets the file path,
 * so onClick depends on onCreate having run with a user present.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.common.Constants;
import com.sellevia.com.task.PostUserBg;

import java.io.File;
import java.io.FileNotFoundException;

@Deprecated
public class PreviewImageActivity extends Activity implements View.OnClickListener{
	private ImageView imageView;
	private ImageView btn_back;
	private Button button;
	private File iconFile;
	private RelativeLayout toplaLayout ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		CloseActivity.add(this);
		toplaLayout = (RelativeLayout)findViewById(R.id.topbar_layout);
		btn_back = (ImageView)findViewById(R.id.back);
		button = (Button)findViewById(R.id.save);
		imageView = (ImageView)findViewById(R.id.image);
		btn_back.setOnClickListener(this);
		button.setOnClickListener(this);
		if(BookApp.getUser_2()==null){
			ViewUtils.toastOnUI(PreviewImageActivity.this,"请先登录",Toast.LENGTH_SHORT);
			return;
		}
		String defauName = BookApp.getUser_2().getUid();
		// The cache name is the uid plus a fixed suffix inside the background cache directory; for
		// example, uid 42 gives 42_kirabg.cach.
		String fileName = defauName + "_kirabg.cach";
		iconFile = new File(new File(Constants.TWOCLOO_USER_BG_ICON_IMGCACHE),fileName);
		Drawable d = null;
		// Nothing is shown when the file is absent; if opening it fails, d stays null and the
		// image view gets no background.
		if(iconFile.exists()){
			Uri uri = Uri.fromFile(iconFile);
			try {
				d = Drawable.createFromStream(getContentResolver().openInputStream(uri), null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			imageView.setBackgroundDrawable(d);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == btn_back){
			finish();
		}else if(v == button){
			if(BookApp.getUser_2()!=null){
				// An empty photo id, zero width and height and no callback are passed, and the
				// screen closes without waiting for the upload to finish.
				new PostUserBg(PreviewImageActivity.this,BookApp.getUser_2().getUid(),BookApp.getUser_2().getToken(),iconFile,"",0,0,null).execute();
				finish();
			}
		}
	}
}
