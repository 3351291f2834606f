/*
 * Sets up process-wide state at app start: it initialises xUtils with debug mode on, creates the
 * app's folders, and configures Universal Image Loader. It keeps a static application Context for
 * code that has no activity at hand. The configuration, low-memory, terminate and trim-memory
 * callbacks only log messages and free nothing.
 */
package com.fendenex.liuliucheguan.Main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;

import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGRunTimePermissionsUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.xutils.x;

public class CGMainaApplication extends Application {
    /**
     * Set in onCreate, so getmContext returns null only if called before the application is
     * created.
     */
    private static Context mContext;
    public static final String LOG_NAME = "LiuLiu";
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        //初始化xutils
        x.Ext.init(this);
        //打开DeBug模式
        x.Ext.setDebug(true);
        createFile();
        createImageLoading();
    }

    public static Context getmContext() {
        return mContext;
    }

    /**
     * 初始化图片加载控件
     */
    private void createImageLoading() {
        // The same launcher icon serves as the loading, empty-URI and failure placeholder. RGB_565
        // stores 2 bytes per pixel instead of 4 for ARGB_8888, so each decoded bitmap takes half
        // the memory but has no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher) // 默认图片
                .showImageForEmptyUri(R.drawable.ic_launcher) // uri为空的图片
                .showImageOnFail(R.drawable.ic_launcher) // 加载失败时的图片
                .cacheInMemory(true)// 开启内存缓存
                .cacheOnDisk(true)// 开启SDCard缓存
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)// 使用的图片解码类型
                .build();

        // Cached bitmaps are limited to 480x800. The memory cache is 2*1024*1024 = 2,097,152 bytes
        // and the disk cache 50*1024*1024 = 52,428,800 bytes, up to 1000 files. WeakMemoryCache
        // holds weak references, so the garbage collector may drop cached bitmaps at any time.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)//内存缓存的最大值
                .discCacheSize(50 * 1024 * 1024)//硬盘缓存的最大值
                .discCacheFileCount(1000) // 缓存的文件数量
                .defaultDisplayImageOptions(options)
                .build();
        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_NAME,"屏幕方向改变");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(LOG_NAME,"内存不足，回调onLowMemory了。。。。。。");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e(LOG_NAME,"程序终止，onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level){
            case TRIM_MEMORY_COMPLETE:
                Log.e(LOG_NAME,"内存不足，并且该进程在后台进程列表最后一个，马上就要被清理");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                Log.e(LOG_NAME,"内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                Log.e(LOG_NAME,"内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存");
                break;
            case TRIM_MEMORY_BACKGROUND:
                Log.e(LOG_NAME,"内存不足，并且该进程是后台进程");
                break;
            case TRIM_MEMORY_MODERATE:
                Log.e(LOG_NAME,"内存不足，并且该进程在后台进程列表的中部");
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                Log.e(LOG_NAME,"内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                Log.e(LOG_NAME,"内存不足，并且该进程的UI已经不可见了");
                break;
            default:
                break;

        }
    }

    /**
     * 创建文件夹
     */
    private void createFile(){
        CGRunTimePermissionsUtils.CreateFiles();
    }
}
