/*
 * Shows one image from the URL in the "url" extra, loaded asynchronously by ImageLoader with exact
 * scaling, no disk cache and EXIF orientation applied. PhotoViewAttacher then adds pinch-zoom and
 * panning to the same ImageView. ImageLoader must have been initialized with a configuration
 * before displayImage runs, or it throws.
 */
package com.selrelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureDocumentActivity extends AppCompatActivity {
	String url;
	ImageView mImageView;
	PhotoViewAttacher mAttacher;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_document);
		url=getIntent().getStringExtra("url");
		mImageView=(ImageView)findViewById(R.id.imageView);
		imageLoader=ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisc(false).considerExifParams(true)
		.build();
		imageLoader.displayImage(url, mImageView, imageOptions);
		mAttacher = new PhotoViewAttacher(mImageView);
		
		
	}



}
