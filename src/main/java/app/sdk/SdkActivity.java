/*
 * Activity base that calls super and then passes its lifecycle, result, intent and configuration
 * callbacks to the SDK singleton. Extra SDK behaviour runs only when the instance is a
 * StartupActivity: starting SDK initialization, handing back presses to the SDK's exit flow,
 * looking up contact information for the menu, and handling two menu actions. The static fields
 * sdkInitialized and contactInfo are shared by every instance, so initialization and the contact
 * lookup are repeated only while those fields are still unset. Rewarded video ads run a
 * caller-supplied task on completion, and when ads are disabled a toast explains why.
 */
package app.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.apptutti.sdk.ApptuttiSDK;
import com.apptutti.sdk.IAdsListener;
import com.apptutti.sdk.IInitListener;
import com.apptutti.sdk.UserInfo;
import com.kwad.sdk.R;
import com.fenlelix.waterpaint.start_screen.StartupActivity;

import java.util.Timer;
import java.util.function.Function;

import app.handlers.PaintActivity;

/**
 * @description : 集成SDK的界面类
 */
public class SdkActivity extends PaintActivity {
    /**
     * 类加载时记录的时间戳
     */
    public static long startTime = System.currentTimeMillis();
    /**
     * 标记是否SDK初始化完成
     */
    public static boolean sdkInitialized = false;
    /**
     * 客服信息
     */
    public static String contactInfo = null;
    /**
     * 横幅广告定时器，活动销毁时取消
     */
    public Timer bannerTimer;

    /**
     * SDK初始化的状态监听器
     * 如果初始化成功，标记SDK已初始化完成
     * 如果初始化失败，代表SDK无法正常使用，禁用广告，不允许进行广告的展示
     */
    public IInitListener initListener = new IInitListener() {
        @Override
        public void onInitializeFailed(String mes) {
            // 构造失败状态的用户信息，结果未被使用
            new UserInfo("FAILED", "FAILED", "");
            // Turning ads off here sends later showRewardedVideo calls to the toast branch and
            // makes BannerAdTask skip banners.
            ApptuttiSDK.getInstance().setAdsEnabled(false);
        }

        @Override
        public void onInitialized(UserInfo userInfo) {
            // Only success sets the flag, so after a failure the next StartupActivity creation
            // calls init again.
            sdkInitialized = true;
        }
    };

    /**
     * 显示激励广告方法
     * 广告不可用时，根据网络是否可用显示不同的提示
     * @param task  看完激励广告后调用的函数
     */
    public void showRewardedVideo(Function<Void, Void> task) {
        if (ApptuttiSDK.getInstance().isAdsEnabled()) {
            // The task runs only from onAdsComplete, and loading alone does nothing, so a video
            // that is not completed never triggers it.
            ApptuttiSDK.getInstance().rewardedVideoAd(new IAdsListener() {
                public void onAdsLoaded() {
                }

                public void onAdsComplete() {
                    // The task receives null and its return value is ignored.
                    task.apply(null);
                }
            });
        } else {
            // A network counts as usable only if one exists, its capabilities are known, and it
            // has a Wi-Fi, cellular, Ethernet or Bluetooth transport.
            Network network = connectivityManager.getActiveNetwork();
            boolean activeNetwork = false;
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))) {
                    activeNetwork = true;
                }
            }
            int toastId;
            // No usable network gives the no_connection message, while a usable network means the
            // ads themselves are unavailable.
            if (!activeNetwork) {
                toastId = R.string.no_connection;
            } else {
                toastId = R.string.ads_unavailable;
            }
            showToastById(toastId);
        }
    }

    /**
     * 其他活动返回结果
     *
     * @param requestCode 请求标记
     * @param resultCode  结果标记
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApptuttiSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键的触摸事件
     * <p>
     * 如果是启动活动且SDK支持退出接口，则交给SDK处理退出
     * 否则按原有方式处理返回
     */
    @Override
    public void onBackPressed() {
        // When the SDK takes the exit, super.onBackPressed is not called, so the default back
        // handling does not run.
        if (this instanceof StartupActivity && ApptuttiSDK.getInstance().isSupport("exit")) {
            ApptuttiSDK.getInstance().exit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 手机配置发生的改变事件
     *
     * @param newConfig 新的配置对象
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApptuttiSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * 活动开始创建
     * 启动活动中SDK未初始化时进行初始化
     *
     * @param savedInstanceState 传递下来的信息参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SDK相关.
        ApptuttiSDK.getInstance().onCreate();
        if (this instanceof StartupActivity) {
            // The static flag limits init to the period before the first success, and only a
            // StartupActivity starts it, passing itself.
            if (!sdkInitialized) {
                ApptuttiSDK.getInstance().init(this, initListener);
            }
        }
        // Every SDK activity passes itself to the SDK here and again in onResume, so the SDK is
        // handed the activity each time it is created or resumed.
        ApptuttiSDK.getInstance().switchActivity(this, initListener);
    }

    /**
     * 创建选项菜单
     * <p>
     * 启动活动中尚无客服信息时向SDK查询，并据此显示或隐藏对应的菜单项
     *
     * @param menu 菜单元素
     * @return 总是展示菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this instanceof StartupActivity) {
            final MenuItem customerServiceItem = menu.findItem(R.id.action_privacy_policy);
            // The lookup is skipped once a contact string is cached; a failed lookup resets it to
            // null, so the next menu creation retries.
            if (contactInfo == null) {
                ApptuttiSDK.getInstance().CSContactInformationAPI(new ContactInfoListener(this, customerServiceItem));
            }
        }
        super.onCreateOptionsMenu(menu);
        // The result of super is discarded, so the menu is always shown.
        return true;
    }

    /**
     * 销毁，Timer定时器终止运行
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer stays null until something assigns it, and cancelling it drops any tasks still
        // scheduled on it.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        ApptuttiSDK.getInstance().onDestroy();
    }

    /**
     * 收到新的意图
     *
     * @param intent 新的意图
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ApptuttiSDK.getInstance().onNewIntent(intent);
    }

    /**
     * 菜单项的点击事件
     *
     * @param item 点击的菜单项
     * @return 父类的处理结果
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (this instanceof StartupActivity) {
            int id = item.getItemId();
            if (id == R.id.action_privacy_policy) {
                // The dialog shows the cached contact string, which is null until a lookup
                // succeeds.
                new AlertDialog.Builder(this)
                        .setTitle("客服信息")
                        .setMessage(contactInfo)
                        .create().show();
            } else if (id == R.id.action_mode_close_button) {
                ApptuttiSDK.getInstance().PrivacyPolicy();
            }
        }
        // Super still sees every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 活动暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        ApptuttiSDK.getInstance().onPause();
    }

    /**
     * 权限请求的返回事件处理，传递给ApptuttiSDK处理
     *
     * @param requestCode  SDK的权限请求代号
     * @param permissions  所有权限的调用的名字
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Activity callback passed to SDK.
        ApptuttiSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 活动重启事件调用
     */
    @Override
    public void onRestart() {
        super.onRestart();
        ApptuttiSDK.getInstance().onRestart();
    }

    /**
     * 恢复事件
     */
    @Override
    public void onResume() {
        super.onResume();
        ApptuttiSDK.getInstance().onResume();
        ApptuttiSDK.getInstance().switchActivity(this, initListener);
    }

    /**
     * 活动启动
     */
    @Override
    public void onStart() {
        super.onStart();
        ApptuttiSDK.getInstance().onStart();
    }

    /**
     * 活动停止
     */
    @Override
    public void onStop() {
        super.onStop();
        ApptuttiSDK.getInstance().onStop();
    }
}
