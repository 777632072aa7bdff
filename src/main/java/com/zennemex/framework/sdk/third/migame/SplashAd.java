/*
 * Runs the launch splash flow on the game activity. It shows a privacy-consent dialog once, then
 * initialises the Xiaomi platform and the ad mediation SDK, then loads a splash ad into the
 * activity's splash container. Consent is stored in SharedPreferences, so later launches go
 * straight to ad setup, and the SDK init reports back to this object through
 * IMediationConfigInitListener. Ad loading rotates through the configured position ids, trying the
 * next id after each load error until every id has been tried once. Init failure, an empty id
 * list, exhausted ids, exceptions and ad dismissal all end in Close, which hands the screen back
 * to SdkMgr.
 */
package com.zennemex.framework.sdk.third.migame;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import com.zennemex.framework.sdk.SdkMgr;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashAd implements IMediationConfigInitListener {
    private final String Tag = "MiGameSdk:SplashAd";
    private final String UserTag = "user_data";
    private final String UserPrivacyTag = "user_privacy";
    private final String[] PosIds = Const.SplashAdPosIds;
    private MiGameSdk _sdk;
    private Random _random = new Random();
    /**
     * Index of the position id currently being loaded; -1 until GetPosTick picks a start.
     */
    private int PosTick = -1;
    /**
     * Last index to try before giving up: the one just before the random start, wrapping to the
     * end of the array.
     */
    private int CheckPosTick = -1;

    public SplashAd(MiGameSdk sdk){
        _sdk = sdk;
    }

    /**
     * Sets the splash layout first so that R.id.splash_parent exists when ShowSplashAd looks it
     * up. The result is always true, and the ad flow continues asynchronously.
     */
    public boolean Launcher(){
        _sdk.getAct().setContentView(R.layout.activity_splash);
        CheckPrivacy();
        return true;
    }

    private void CheckPrivacy(){
        final SharedPreferences preferences = _sdk.getAct().getSharedPreferences(UserTag, Context.MODE_PRIVATE);
        // Defaults to false, so a first launch or cleared app data shows the dialog.
        boolean agree_privacy = preferences.getBoolean(UserPrivacyTag, false);
        if(agree_privacy) {
            InitAd();
        }else{
            Display disp = _sdk.getAct().getWindowManager().getDefaultDisplay();
            AlertDialog.Builder builder = new AlertDialog.Builder(_sdk.getAct());
            builder.setIcon(R.drawable.app_temp_icon);
            builder.setTitle("隐私协议");
            WebView webView = new WebView(_sdk.getAct());
            webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                webView.getSettings().setLoadWithOverviewMode(true);
            }
            webView.getSettings().setSupportZoom(true); //支持缩放
            webView.setLayoutParams(new ViewGroup.LayoutParams(disp.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl("file:///android_asset/web/yinsi.htm");
            builder.setView(webView);

            // Not cancelable, so back presses and outside taps cannot dismiss it; the user must
            // agree or exit.
            builder.setCancelable(false);
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(UserPrivacyTag, true);
                    // apply writes asynchronously and exists from API 9; older devices fall back
                    // to the synchronous commit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                    dialog.dismiss();
                    // Runs only after consent is stored, so the next launch skips the dialog.
                    InitAd();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ends the process; the dismiss call after it is never reached.
                    System.exit(0);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            // The dialog sits at the bottom and is widened to the display width, matching the
            // WebView's width.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = disp.getWidth();
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * The platform permission request and consent notice come first, then the runtime permission
     * request, then the mediation init, whose result arrives on onSuccess or onFailed of this
     * object. Any exception here skips the ad and goes straight to Close.
     */
    private void InitAd(){
        try {
            MiCommplatform.getInstance().requestPermission(_sdk.getAct());
            MiCommplatform.getInstance().onUserAgreed(_sdk.getAct());

            // requestPermission catches its own exceptions, so a failure there does not stop the
            // init below.
            requestPermission();
            //初始化联盟SDK, 调用MiMoNewSdk.init接口
            MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                    .setDebug(false)//线上必须设置false
                    .setStaging(false)//线上不能打开这个
                    .build();
            MiMoNewSdk.init(_sdk.getApp(), "YOUR_MIMO_APP_ID", _sdk.getAct().getString(R.string.app_name), config, this);
        }catch (Exception e){
            Close();
        }
    }

    @Override
    public void onSuccess() {
        Log.i(Tag,"onSuccess");
        // Marks the shared sdk object as having ads initialised before the first splash load.
        _sdk.hasAdInit = true;
        ShowSplashAd();
    }

    @Override
    public void onFailed(int i) {
        Log.e(Tag, "onFailed errCode = " + i);
        Close();
    }

    /**
     * Called once after init and again from CheckChange after each load error. Each call advances
     * GetPosTick and builds a fresh MMAdSplash for that id.
     */
    private void ShowSplashAd(){
        final int posIndex = GetPosTick();
        // -1 means the id list is empty, so there is nothing to show.
        if(posIndex < 0){
            Close();
            return;
        }
        try{
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            adConfig.viewWidth = 1080;  //开屏广告视图宽
            adConfig.viewHeight = 1920; //开屏广告视图高
            adConfig.splashAdTimeOut = 500; //广告超时时间
            adConfig.setSplashActivity(_sdk.getAct());
            //指定广告容器
            ViewGroup viewGroup = _sdk.getAct().findViewById(R.id.splash_parent);
            adConfig.setSplashContainer(viewGroup);
            adConfig.sloganColor = 0xFFFFFF; //开屏广告标语颜色
            MMAdSplash splashAd = new MMAdSplash(_sdk.getApp(), PosIds[posIndex]);
            splashAd.onCreate();
            splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdSkip() {
                    Log.i(Tag,"onAdSkip");
                }

                @Override
                public void onError(MMAdError mmAdError) {
                    Log.i(Tag, "onError errCode = " + mmAdError.errorCode + " errMsg = " + mmAdError.errorMessage);
                    // Tries the next position id, or closes once every id has been tried.
                    CheckChange();
                }

                @Override
                public void onAdShow() {
                    Log.i(Tag,"onAdShow");
                }

                @Override
                public void onAdClicked() {
                    Log.i(Tag,"onAdClicked");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(Tag,"onAdDismissed");
                    // The splash is finished, so control returns to the game view.
                    Close();
                }
            });
        }catch (Exception e){
            Close();
        }
    }

    /**
     * Stops when the index just tried equals CheckPosTick, the last one in the rotation. With
     * three ids and a random start of 1, CheckPosTick is 0, so errors load 1, then 2, then 0;
     * because 0 equals CheckPosTick, the third error closes. With one id both fields are 0, so a
     * single error closes.
     */
    private void CheckChange(){
        if(PosIds.length > 1 && PosTick != CheckPosTick){
            ShowSplashAd();
        }else{
            Close();
        }
    }

    /**
     * The first call picks a random start and records the index before it as the stop point; later
     * calls step forward one and wrap to 0. A one-id list resets both fields to 0 on every call,
     * and an empty list returns -1 so the caller closes.
     */
    private int GetPosTick(){
        if(PosIds.length > 1){
            if(PosTick < 0) {
                PosTick = _random.nextInt(PosIds.length);
                CheckPosTick = PosTick - 1;
                if(CheckPosTick < 0){
                    CheckPosTick = PosIds.length - 1;
                }
            }else{
                PosTick++;
                if(PosTick >= PosIds.length){
                    PosTick = 0;
                }
            }
        }else if(PosIds.length == 1){
            PosTick = 0;
            CheckPosTick = 0;
        }else{
            PosTick = -1;
            CheckPosTick = -1;
        }
        return PosTick;
    }

    /**
     * Hands control back to SdkMgr, switching to the Unity view and continuing activity init. It
     * is reached from every failure path and from the ad's dismissal.
     */
    private void Close(){
        Log.i(Tag,"Close");
        SdkMgr.getInstance().SetUnityView();
        SdkMgr.getInstance().OnInitAct();
    }

    /**
     * Runs the ad SDK's own permission check first, then requests only those of storage, fine
     * location and phone state not yet granted, in one batch under request code 101. Grant results
     * come back through the activity's permission callback. Errors are printed and swallowed.
     */
    private void requestPermission() {
        try {
            TTAdSdk.getAdManager().requestPermissionIfNecessary(_sdk.getAct());
            List<String> perm = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(_sdk.getAct(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                perm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(_sdk.getAct(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                perm.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(_sdk.getAct(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                perm.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Skips the request entirely when all three permissions are already granted.
            if (perm.size() > 0) {
                ActivityCompat.requestPermissions(_sdk.getAct(), perm.toArray(new String[]{}), 101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
