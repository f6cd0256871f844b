/*
 * Shows the channel splash layout for three seconds, then starts the activity named by the
 * "aimi_main" application meta-data and finishes itself. The layout is looked up by name at
 * runtime. If that lookup throws, the main activity is started at once instead.
 */
package com.dralelin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dralelin.sdk.utils.AimiMetaDataUtils;

public class S8090SplashActivity extends Activity {

    private static final long SPLASH_DELAY = 3000L;

    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            String splashLayoutName = "dralelin_channel_splash_layout";
            String packageName=getPackageName();
            // An unknown layout name yields id 0, which setContentView rejects with an exception,
            // so control moves to the catch block.
            setContentView(getResources().getIdentifier(splashLayoutName, "layout", packageName));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSplashStop();
                }
            }, SPLASH_DELAY);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("MTZXSDK", "没有找到闪屏图资源：" + e.getLocalizedMessage());
            // The fallback skips the delay entirely and starts the main activity immediately.
            onSplashStop();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends must not open the main activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onSplashStop() {
        try {
            String className= AimiMetaDataUtils.getApplicationMetaData(this,"aimi_main");
           Log.e("MTZXSDK","className=="+className);
            Class clz = Class.forName(className);
            startActivity(new Intent(this, clz));
            finish();
        } catch (Exception e) {
            // A missing meta-data value or an unloadable class is rethrown unchecked and crashes
            // the app instead of leaving the splash open.
            throw new RuntimeException(e);
        }
    }
}
