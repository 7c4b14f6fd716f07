/*
 * Application singleton. onCreate publishes itself through static fields, configures Universal
 * Image Loader and initialises JPush in debug mode. It also tracks live activities in a list and
 * in a map keyed by simple class name. BaseMainActivity adds itself in onCreate and removes itself
 * in onDestroy, and closeOtherActivity, exitActivityByName and exit finish activities drawn from
 * those collections.
 */
package com.solriren.xgonew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.utils.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class XGONewAppliction extends Application{
   /**
    * Assigned in onCreate; getInstance returns null before that.
    */
   private static XGONewAppliction  mInstance ;
   public static Context applicationContext;
   
   private static final String TAG = XGONewAppliction.class.getSimpleName() ;
   /**
    * Keeps the order of addition. Entries stay until removeActivity is called from the activity's
    * onDestroy.
    */
   private List<Activity> activities = new LinkedList<Activity>() ;
   private HashMap<String, Activity> hashMap = new HashMap<String, Activity>() ;
   public final String PREF_USERNAME="username";
   
   public static XGONewAppliction getInstance(){
	   return mInstance ;
   }
   
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.v(TAG, "The Application is onCreate") ;
		mInstance = this ;
		applicationContext=this;
		initImageLoader(this) ;
        JPushInterface.setDebugMode(true) ; 	
        JPushInterface.init(this) ;     
	}
	
	public static void initImageLoader(Context context) {
		// Memory-cached bitmaps are capped at 720x1280, and only one size of each image is kept in
		// memory. Disk files are named by the MD5 of the URI, and LIFO order loads the most
		// recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(720, 1280)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(new File(Common.PHOTOCACHE_FOLDER)))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	
    public void addActivity(Activity activity){
		activities.add(activity) ;
		// Keyed by simple class name, so a second instance of the same class replaces the first
		// here and exitActivityByName reaches only the latest. removeActivity drops the entries
		// when the activity is destroyed.
		hashMap.put(activity.getClass().getSimpleName(), activity) ;
	}
	
	public void removeActivity(Activity activity){
		activities.remove(activity) ;
		// The identity check keeps a newer instance's entry when an older instance of the same
		// class is destroyed.
		if(hashMap.get(activity.getClass().getSimpleName()) == activity){
			hashMap.remove(activity.getClass().getSimpleName()) ;
		}
	}
	
	/**
	 * Finishes every tracked activity that lacks window focus, which normally leaves the one the
	 * user sees. finish only schedules destruction, so removeActivity runs after this loop and not
	 * during it.
	 */
	public void closeOtherActivity(){
		for(Activity mActivity : activities){
			if(mActivity!=null){
				if(!mActivity.hasWindowFocus()){
					mActivity.finish();
				}
			}
		}
	}

    /**
     * The name is a simple class name such as "MainActivity". isDestroyed needs API 17, hence the
     * NewApi suppression.
     */
    @SuppressLint("NewApi") public void exitActivityByName(String mActivityName){
    	if(!hashMap.isEmpty()){
    		Activity activity = hashMap.get(mActivityName);
    		if(activity!=null && !activity.isDestroyed()){
    			activity.finish();
    		}
    	}
    }
	
	public void exit(){
		try{
			for(Activity mActivity : activities){
				if(mActivity!=null){
					mActivity.finish();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			System.exit(0);
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		   System.gc();
	}

}
