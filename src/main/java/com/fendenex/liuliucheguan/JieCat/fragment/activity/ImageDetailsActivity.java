/*
 * Displays a single image full screen in a PhotoView. The image URL comes from the "imageurl"
 * intent extra and is loaded by the Universal Image Loader. The back arrow closes the screen.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.fendenex.liuliucheguan.JieCat.fragment.views.ZoomImageView;
import com.fendenex.liuliucheguan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片放大展示
 */
public class ImageDetailsActivity extends Activity {
	private ZoomImageView zoomImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cg_activity_imagedetail);
		init();
	}

	private void init() {
		ImageView navLeftIv = (ImageView) findViewById(R.id.iv_nav_left);
		PhotoView photoView = (PhotoView)findViewById(R.id.iv_photo);
		String imagePath = getIntent().getStringExtra("imageurl");
		// getInstance returns the library's shared singleton, which must already be initialized
		// with a configuration before displayImage can load anything.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(imagePath, photoView);
		navLeftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
