/*
 * Process-wide setup that runs once when the application starts. It initialises the analytics and
 * push services and configures the universal image loader. The QbSdk web core is initialised only
 * if it is not ready yet. The created instance is kept in a static field, so code without a
 * Context, such as MoreAct's version check, can reach it through getInstance. The class also
 * supplies an uncaught-exception handler that broadcasts an exit action and relaunches the splash
 * screen.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

public class MyApplet extends MultiDexApplication implements Thread.UncaughtExceptionHandler {
    /**
     * Set in onCreate; getInstance returns null until that has run.
     */
    private static MyApplet instance;

    @Override
    public void onCreate() {
        super.onCreate();

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "local");
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        instance = this;
        initImageLoader(getApplicationContext());

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        // The web core is initialised at most once per process; the callback only logs whether
        // view initialisation finished.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean finished) {
                    Log.d("app", " onViewInitFinished is " + finished);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };

            QbSdk.initX5Environment(getApplicationContext(), cb);
        }


    }


    private void changeFontScale() {
        // 将字体缩放放大 10%
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Multiplies the current scale rather than setting it, so 1.0 becomes 1.1 and a second
        // call gives 1.21.
        configuration.fontScale *= 1.1;
        this.getResources().updateConfiguration(configuration, metrics);
    }

    public static void initImageLoader(Context context) {
        // Images are decoded on threads two levels below normal priority. Only one size of each
        // image is kept in memory, and the newest requests are served first (LIFO). The disk cache
        // names files by MD5 hash and is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100
        // files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);


    }

    public static MyApplet getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {

        // Requests a collection before the framework's own low-memory handling runs.
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Open screens listening for this action are asked to close, then the splash screen
        // starts. FLAG_ACTIVITY_NEW_TASK is required because an Application is not an Activity
        // context.
        sendBroadcast(new Intent("com.ralriria.sls.exit"));
        Intent intent = new Intent(this, SplashAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
