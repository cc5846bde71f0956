/*
 * Image-loader listener that shows a loaded bitmap's view and fades it in over 500 ms the first
 * time a URI completes. URIs already animated are kept in a shared static list, so later loads of
 * the same URI appear without the fade.
 */
package cn.com.pelvador.noisy.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
   
	/**
	 * Shared by every instance and synchronized, so loads that complete on different threads can
	 * record their URIs.
	 */
	public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
   
	@Override
   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
       Utils.println(loadedImage+"");
	   // With a null bitmap the view is left as it is.
	   if (loadedImage != null) {
           // Assumes the target view is an ImageView; any other view type throws a
           // ClassCastException here.
           ImageView imageView = (ImageView) view;
           imageView.setVisibility(View.VISIBLE);
           boolean firstDisplay = !displayedImages.contains(imageUri);
           if (firstDisplay) {
               FadeInBitmapDisplayer.animate(imageView, 500);
               imageView.setVisibility(View.VISIBLE);
               displayedImages.add(imageUri);
           }
       }
   }
}
