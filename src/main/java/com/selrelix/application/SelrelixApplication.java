/*
 * Sets up process-wide services at app start: Parse push registration, a Retrofit client for the
 * news API, and the shared image loader. onCreate runs these in order. The Retrofit-built service
 * sits in a static field that getService hands out, so it stays null until onCreate has run.
 */
package com.selrelix.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.selrelix.service.SelrelixService;
import com.selrelix.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelrelixApplication extends Application {

    static SelrelixService selrelixService;

    @Override
    public void onCreate() {
        super.onCreate();

        initParse();
        initServiceApi();
        initImageLoader(this);
    }

    public static SelrelixService getService() {
        return selrelixService;
    }

    private void initParse() {
        Parse.initialize(this);
        // Saving in the background registers this device's installation without blocking startup.
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    private void initServiceApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        selrelixService = retrofit.create(SelrelixService.class);
    }

    public static void initImageLoader(Context context) {
        // Two below normal thread priority keeps image loading behind UI work, and the FIFO queue
        // loads images in request order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }
}
