/*
 * Keeps one feed ad from the mediation SDK loaded and shows it as an interstitial built from a
 * layout inside SdkMgr's shared ad parent. LoadAd picks a position id through GetPosTick and
 * requests one ad on the main thread. ReadAd then downloads the ad's first image on a worker
 * thread, and only a decoded bitmap makes the ad Ready. ShowAd inflates the layout, binds the ad's
 * text, logo, icon and image, pads the click area by _rate and reveals the close button after
 * _delayClose. Every close, click, show error or failed step goes through ReloadAd, which clears
 * the views and loads from the next position, at once or after 10 seconds.
 */
package com.zennemex.framework.sdk.third.migame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennemex.framework.sdk.AdStatus;
import com.zennemex.framework.sdk.SdkMgr;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdInter {
    private final String Tag = "MiGameSdk:NativeAdInter";
    /**
     * Moves from None to Loading, Ready and Playing, and back to None through ClearData; LoadAd
     * runs only from None and ShowAd only from Ready.
     */
    private AdStatus _status = AdStatus.None;
    private final Random _random = new Random();
    /**
     * Bound to the main looper; the SDK load, all view work and the 10-second retries are posted
     * here.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final MiGameSdk _sdk;
    private final String[] PosIds = Const.NativeAdInterPosIds;

    private MMFeedAd _nativeAd;
    /**
     * Set only by a successful image download and not reset by ClearData; the next Ready
     * overwrites it.
     */
    private Bitmap _mainBitmap = null;
    interface LoadImageListener{
        void OnFailed();
        void OnImageLoad(Bitmap bitmap);
    }
    /**
     * Counts displays, so a delayed close reveal can tell whether its display is still the latest
     * one.
     */
    private int _showID = 0;
    /**
     * Index into PosIds of the position now loading; -1 before the first pick or when PosIds is
     * empty.
     */
    private int PosTick = -1;
    /**
     * Index at which a round of immediate retries stops; ReloadAd waits 10 seconds once PosTick
     * reaches it.
     */
    private int CheckPosTick = -1;
    /**
     * Size of the click area as a multiple of the main image on each axis; SetRate keeps it at
     * least 1.
     */
    private float _rate = 2.0f;
    private float _closeIconDelta = 1.0f;
    /**
     * Seconds the close button stays hidden after the ad is shown; zero or less shows it at once.
     */
    private float _delayClose = 1.0f;

    public NativeAdInter(MiGameSdk sdk){
        _sdk = sdk;
        // If hasAdInit is still false here, LoadAd returns and the status stays None, so the first
        // ShowAd starts the load instead.
        LoadAd();
    }

    private void LoadAd(){
        Log.i(Tag,"LoadAd");
        // The status check keeps loads from overlapping: Loading is set below before the request
        // is posted, so a second call made before the runnable runs returns here.
        if(_status != AdStatus.None || !_sdk.hasAdInit)
            return;
        final int posTick = GetPosTick();
        // GetPosTick gives -1 only when PosIds is empty; then nothing is loaded and the status
        // stays None.
        if(posTick < 0)
            return;
        final String posID = PosIds[posTick];
        Log.i(Tag, "posID = " + posID);
        _status = AdStatus.Loading;
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageWidth = 640;
                    adConfig.imageHeight = 320;
                    adConfig.adCount = 1;
                    adConfig.setFeedActivity(_sdk.getAct());


                    // A new MMAdFeed is created for each load and bound to the position picked
                    // above.
                    MMAdFeed mFeedInterAd = new MMAdFeed(_sdk.getApp(),posID);
                    mFeedInterAd.onCreate();
                    mFeedInterAd.load(adConfig, new MMAdFeed.FeedAdListener() {
                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> list) {
                            if (list == null) {
                                Log.e(Tag,"list is null");
                                ReloadAd();
                                return;
                            }

                            if (list.size() <= 0) {
                                Log.e(Tag,"list is empty");
                                ReloadAd();
                                return;
                            }
                            // adCount is 1, so only the first ad is used; ReadAd still needs
                            // Loading in order to go on.
                            _nativeAd = list.get(0);
                            ReadAd();
                            Log.i(Tag, "onTemplateAdLoaded");
                        }

                        @Override
                        public void onFeedAdLoadError(MMAdError mmAdError) {
                            Log.e(Tag, "onTemplateAdLoadError. Code = " + mmAdError.errorCode + "errMsg = " + mmAdError.errorMessage);
                            ReloadAd();
                        }
                    });


                }
                catch (Exception ex){
                    // An exception is only logged, and no retry is scheduled from here. None lets
                    // a later ShowAd start the load again.
                    _status = AdStatus.None;
                    Log.i(Tag,"LoadAd Exception = " + ex.getMessage());
                }
            }
        });
    }

    private void ClearData(){
        // Removes every child of the shared ad parent, not just the views this class added, and
        // then hides the parent.
        SdkMgr.getInstance().AllAdParent().removeAllViews();
        SdkMgr.getInstance().AllAdParent().setVisibility(View.INVISIBLE);
        if(_nativeAd != null){
            _nativeAd.destroy();
            _nativeAd = null;
        }
        _status = AdStatus.None;
    }

    private void ReloadAd(){
        Log.i(Tag,"ReloadAd");
        ClearData();
        // Tries the next position at once while the cycle has not come back to CheckPosTick; a
        // single id, or a full round of failures, waits 10 seconds instead. With 3 ids and a
        // random start of 1, CheckPosTick is 0: failures at 1 and 2 retry at once, a failure at 0
        // waits, and then loading resumes at 1.
        if(PosIds.length > 1 && PosTick != CheckPosTick){
            LoadAd();
            return;
        }
        _mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadAd();
            }
        },10000);

    }

    /**
     * Turns a loaded feed ad into Ready by downloading its first image; an ad without images is
     * dropped through ReloadAd.
     */
    public void ReadAd(){
        Log.i(Tag,"ReadAd");
        if(_status != AdStatus.Loading || _nativeAd == null)
            return;
        List<MMAdImage> imgList = _nativeAd.getImageList();
        if(imgList == null || imgList.size() <= 0){
            ReloadAd();
            return;
        }
        LoadImage(imgList.get(0).getUrl(), new LoadImageListener() {
            @Override
            public void OnImageLoad(Bitmap bitmap) {
                // Runs on LoadImage's worker thread, so _mainBitmap and Ready are set there and
                // not on the main thread.
                Log.i(Tag,"OnImageLoad");
                if (bitmap == null) {
                    // Data that does not decode as an image counts as a failed download.
                    OnFailed();
                    return;
                }
                _mainBitmap = bitmap;
                _status = AdStatus.Ready;
            }

            @Override
            public void OnFailed() {
                // A failed download drops this ad and moves on as a failed load does, on the main
                // thread, since ClearData touches views.
                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReloadAd();
                    }
                });
            }
        });
    }

    /**
     * Returns true once the display is posted, not once the ad is on screen. Any other status
     * returns false and, from None, starts a load so that a later call can succeed.
     */
    public boolean ShowAd(){
        Log.i(Tag,"ShowAd");
        if(_status != AdStatus.Ready || _nativeAd == null){
            Log.i(Tag,"ShowAd failed = " + _status.toString());
            if (_status == AdStatus.None)
                LoadAd();
            return false;
        }
        // Playing is not Ready, so further ShowAd calls return false until a close, click or error
        // reloads; it is set before the display runs, so this ad is never shown twice.
        _status = AdStatus.Playing;
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = SdkMgr.getInstance().AllAdParent();
                // With attachToRoot true the inflater returns parent itself, so the lookups below
                // search the whole ad parent.
                View ad = LayoutInflater.from(_sdk.getAct()).inflate(R.layout.native_ad_container2, parent, true);
                if(ad == null){
                    ReloadAd();
                    return;
                }
                // Taken before the close button's delayed reveal, so that runnable can compare
                // itself against later displays.
                final int showID = ++_showID;
                ViewGroup clickArea = ad.findViewById(R.id.click_area);
                ViewGroup container = ad.findViewById(R.id.native_ad_container);

                List<View> clickViews = new ArrayList<>();
                clickViews.add(clickArea);
                List<View> creativeClickViews = new ArrayList<>();

                TextView desc_tv = ad.findViewById(R.id.desc_tv);

                // The click area is both the area passed to the SDK and the only entry in
                // clickViews. Close, click and error all reload, so a single display ends the life
                // of this ad.
                _nativeAd.registerView(_sdk.getAct(), container, clickArea, clickViews, creativeClickViews, new FrameLayout.LayoutParams(0, 0), new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        Log.i(Tag,"onAdShown");
                        // Makes the position that was shown the end of the next retry round, so
                        // after this ad closes, ReloadAd waits 10 seconds before trying the
                        // following position.
                        CheckPosTick = PosTick;
                    }

                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        Log.i(Tag,"onAdClicked");
                        ReloadAd();
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        Log.i(Tag,"onAdError");
                        ReloadAd();
                    }
                },null);

                if(desc_tv != null && _nativeAd.getDescription() != null){
                    desc_tv.setText(_nativeAd.getDescription());
                    creativeClickViews.add(desc_tv);
                }
                ImageView logo_iv = ad.findViewById(R.id.logo_iv);
                if(logo_iv != null && _nativeAd.getAdLogo() != null){
                    logo_iv.setImageBitmap(_nativeAd.getAdLogo());
                }

                ImageView icon_iv = ad.findViewById(R.id.icon_iv);
                if(icon_iv != null && _nativeAd.getIcon() != null){
                    // Glide fetches the icon by its URL here, unlike the main image, which was
                    // downloaded before Ready.
                    Glide.with(ad).load(_nativeAd.getIcon().getUrl()).into(icon_iv);
                }

                ImageView img_iv = ad.findViewById(R.id.img_iv);
                if(img_iv != null && _mainBitmap != null){
                    img_iv.setImageBitmap(_mainBitmap);
                    // With the default rate 2 and a 640×320 bitmap, the padding below is 320 px
                    // left and right and 160 px top and bottom, so each axis of the click area
                    // grows by (rate − 1) times the image size; rate 1 gives no padding.
                    int r_w = _mainBitmap.getWidth();
                    int r_h = _mainBitmap.getHeight();
                    img_iv.setMaxWidth(r_w);
                    img_iv.setMaxHeight(r_h);

                    // enlarge the clickable area around the image by the configured rate
                    int delta_w = (int)(r_w * (_rate - 1)/2.0f);
                    int delta_h = (int)(r_h * (_rate - 1)/2.0f);
                    clickArea.setPadding(delta_w,delta_h,delta_w,delta_h);
                }

                TextView title_tv = ad.findViewById(R.id.title_tv);
                if(title_tv != null && _nativeAd.getTitle() != null){
                    title_tv.setText(_nativeAd.getTitle());
                }
                final View close = ad.findViewById(R.id.close_iv);
                if(close != null){
                    // setScaleX and setScaleY need API level 11, so older devices show the button
                    // unscaled.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        close.setScaleX(_closeIconDelta);
                        close.setScaleY(_closeIconDelta);
                    }
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(Tag,"Close");
                            // Ends this display and starts the next load, which also hides the
                            // shared parent.
                            ReloadAd();
                        }
                    });
                    if(_delayClose > 0.0f){
                        close.setVisibility(View.INVISIBLE);
                        // _delayClose is in seconds: 1.5 gives 1500 ms and 0.5 gives 500 ms.
                        _mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(Tag,"_delayClose _showID = " + _showID + " showID = " + showID);
                                // only reveal the close button if the same ad is still shown
                                if(showID != _showID)
                                    return;
                                try {
                                    close.setVisibility(View.VISIBLE);
                                }
                                catch (Exception ignored){

                                }

                            }
                        },(long)(_delayClose * 1000L));
                    }
                    else{
                        close.setVisibility(View.VISIBLE);
                    }
                }
                // The parent is made visible last, after every view has been bound.
                parent.setVisibility(View.VISIBLE);
            }
        });

        return true;
    }

    // Picks the next position id index; starts at a random one and cycles through the rest
    private int GetPosTick(){
        // Several ids rotate, a single id is always index 0, and an empty array gives -1.
        if(PosIds.length > 1){
            if(PosTick < 0){
                PosTick = _random.nextInt(PosIds.length);
                // CheckPosTick becomes the index just before the random start, wrapping to the
                // last index, so a round ends after every id has been tried once: 4 ids and a
                // start of 0 give 3.
                CheckPosTick = PosTick - 1;
                if(CheckPosTick < 0)
                    CheckPosTick = PosIds.length - 1;
            }
            else{
                ++PosTick;
                // Wraps to 0 after the last index; with 3 ids the order runs 2 and then 0.
                if(PosTick >= PosIds.length){
                    PosTick = 0;
                }
            }
        }
        else if(PosIds.length == 1){
            // Both indices are equal, so ReloadAd always takes the 10-second wait.
            CheckPosTick = 0;
            PosTick = 0;
        }
        else{
            CheckPosTick = -1;
            PosTick = -1;
        }
        return PosTick;
    }

    public void SetRate(float rate){
        // Values below 1 become 1, which keeps the click padding from going negative; 0.5 is
        // stored as 1.
        if(rate < 1){
            _rate = 1;
        }
        else{
            _rate = rate;
        }
    }

    /**
     * Downloads imgUrl on a new thread for each call and reports to listener from that thread; a
     * null listener means no download at all.
     */
    private void LoadImage(final String imgUrl, final LoadImageListener listener){
        if(listener == null)
            return;
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(imgUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(8000);
                    conn.connect();
                    int status_code = conn.getResponseCode();
                    // Any status other than 200 counts as a failure.
                    if(status_code == HttpURLConnection.HTTP_OK){
                        // decodeStream gives null for data it cannot decode, and OnImageLoad
                        // treats that as a failure.
                        Bitmap src_bm = BitmapFactory.decodeStream(conn.getInputStream());
                        listener.OnImageLoad(src_bm);
                    }
                    else{
                        listener.OnFailed();
                    }
                } catch (MalformedURLException e) {
                    listener.OnFailed();
                } catch (IOException e) {
                    listener.OnFailed();
                } finally {
                    // Closes the response stream and releases the connection.
                    if (conn != null) conn.disconnect();
                }
            }
        }.start();
    }

    public void SetInterCloseDelta(float delta){
        // Not clamped; takes effect on the next ShowAd.
        _closeIconDelta = delta;
    }

    public void SetInterCloseDelay(float delay){
        // Read in seconds on the next ShowAd.
        _delayClose = delay;
    }
}
