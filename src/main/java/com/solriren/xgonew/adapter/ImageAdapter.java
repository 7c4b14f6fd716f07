/*
 * ViewPager adapter that shows each ImageInfo URL as a full page. instantiateItem inflates a page
 * and tells the optional OnImageShowingLisener. It then loads the picture through the Universal
 * Image Loader singleton configured by the application, using the given options. A spinner shows
 * during the load, and a failure shows a toast naming the reason. The inflated page view is itself
 * the pager's key object, which isViewFromObject and destroyItem rely on. State saving is
 * disabled, so pages are rebuilt from the list.
 */
package com.solriren.xgonew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solriren.xgonew.R;
import com.solriren.xgonew.model.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ImageAdapter extends PagerAdapter {
	/**
	 * Overwritten on each instantiateItem. Because the pager also builds neighbouring pages, it
	 * may not be the visible page.
	 */
	private ImageView imageView;
	private LayoutInflater inflater;
	private OnImageShowingLisener onImageShowingLisener;
	private DisplayImageOptions options;
	private Context mContext;
	private List<ImageInfo> img;

	public ImageAdapter(Context mContext, List<ImageInfo> img,
			DisplayImageOptions options) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.img = img;
		this.options = options;
	}

	public OnImageShowingLisener getOnImageShowingLisener() {
		return onImageShowingLisener;
	}

	public void setOnImageShowingLisener(
			OnImageShowingLisener onImageShowingLisener) {
		this.onImageShowingLisener = onImageShowingLisener;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Zero for a null or empty list; otherwise one page per image.
		return img == null || img.isEmpty() ? 0 : img.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Not attached here. addView below inserts the page at index 0.
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
				false);
		assert imageLayout != null;
		final ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.image);
		setImageView(imageView);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);
		// position comes from the pager and must fall within img.
		ImageInfo imageInfo = img.get(position);
		// Called before loading starts, so the caller can adjust the ImageView first.
		if (onImageShowingLisener != null) {
			onImageShowingLisener.mImageShowing(position, imageView);
		}
		ImageLoader.getInstance().displayImage(imageInfo.getUrl(), imageView,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The spinner shows while the picture loads; failure and completion hide it.
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// IO_ERROR and NETWORK_DENIED share one message. Every failure type also
						// hides the spinner after the toast.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "请求超时";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "请求超时";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	public ImageInfo getItem(int position) {
		return img.get(position);
	}

	public interface OnImageShowingLisener {
		public void mImageShowing(int position, ImageView imageView);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so plain equality identifies it.
		return view.equals(object);
	}

	/**
	 * No adapter state is restored; this matches saveState returning null.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
