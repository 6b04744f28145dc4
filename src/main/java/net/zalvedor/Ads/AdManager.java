/*
 * Manages banner, interstitial, rewarded and app-open ads across several ad networks, keeping
 * settings, timestamps, counters and logs in the shared preferences of ICSOpenVPNApplication. init
 * starts the network SDKs and Google's consent flow. parseAdConfig turns slash-separated provider
 * lists into a primary provider and comma-separated fail-overs for each placement, and
 * buildAdQueue merges the connected and disconnected ones into a single preload queue that
 * loadNextInQueue walks provider by provider. Shows go through showInterstitialAd, which falls
 * back along the fail-over list, while showPlacementAd wraps a show with a timeout and a single
 * completion callback. Each loader waits out a per-network interval from getRemainingDelay before
 * it requests, and the dismiss callbacks grant free time, complete the pending show and reload,
 * sometimes after a delay.
 */
package net.zalvedor.Ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import encoding.ByteEncoder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.zalvedor.activities.MainActivity;
import net.zalvedor.core.ICSOpenVPNApplication;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ExpiredEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.privacy.model.CCPA;

/**
 * Implements the Audience Network InterstitialAdListener itself, so the class-level onAdLoaded,
 * onError and onInterstitialDismissed receive Facebook interstitial events through
 * facebookInterstitialListener. Most state is static and shared by every instance.
 */
public class AdManager implements InterstitialAdListener {

    /**
     * Filled lazily by getInstance. The constructor is public, so other code can still create
     * separate instances; they share all static fields but each keeps its own instance fields,
     * such as the pending callback and the loading flags.
     */
    private static AdManager instance;
    private static AdView googleBannerView;
    private static AdView adxBannerView;
    private static com.facebook.ads.AdView facebookBannerView;
    private static BannerAdView yandexBannerView;
    /**
     * Set by loadBanner before any banner is built. Every create method adds its view here and
     * destroyBannerAd hides it, so it must be non-null before requestBanner or destroyBannerAd
     * runs.
     */
    private static LinearLayout bannerContainer;
    /**
     * Handler for delayed interstitial shows and for the Facebook invalidation poll. init binds it
     * to the looper of the calling thread. showInterstitialAdDelayed creates it on the main looper
     * when it is null, and the first Facebook load replaces it with a main-looper handler.
     */
    private static Handler mainHandler;
    private static InterstitialAd googleInterstitial;
    private static InterstitialAd adxInterstitial;
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    private static com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig facebookInterstitialLoadConfig;
    private static InterstitialAdListener facebookInterstitialListener;
    /**
     * Held until showRewardedAd takes it and clears the field; loadGoogleRewarded only sends a
     * request while this is null.
     */
    public static RewardedAd googleRewardedAd;
    private static MaxRewardedAd applovinRewardedAd;
    public static RewardedInterstitialAd googleRewardInterstitialAd;
    /**
     * Gates the debug logging; init overwrites it from the adModuleLogEnable preference, which
     * defaults to true.
     */
    public static boolean logEnabled = true;
    /**
     * Set in init only when Google is enabled. The Google and Adx banner and interstitial code and
     * the Google rewarded loader call canRequestAds on it, so they depend on init having run with
     * google true.
     */
    public static ConsentInformation consentInformation;
    private static AdSize googleBannerSize;
    private static AdSize adxBannerSize;
    private static com.facebook.ads.AdSize facebookBannerSize;
    private static BannerAdSize yandexBannerSize;
    private static String bannerProviderRequest;
    /**
     * Provider last passed to loadBanner; the Facebook banner error handler falls back to it when
     * it names a different provider.
     */
    private static String bannerProvider;
    private static String googleBannerAdUnitId;
    private static String facebookBannerAdUnitId;
    private static String adxBannerAdUnitId;
    private static String yandexBannerAdUnitId;
    private static MaxInterstitialAd applovinInterstitial;
    private final String logTag = "AdModule";
    /**
     * Three flags in the same order as reserveProviders in parseAdConfig (google, facebook,
     * applovin). parseAdConfig raises a flag when any stored ad list mentions that name, and
     * initAdQueues passes the flags as the google, facebook and applovin switches of the
     * interstitial preload.
     */
    public static Boolean[] adPresenceFlags = {false, false, false};
    private boolean yandexBannerLoading = false;
    /**
     * Cursors into the comma-separated fail-over list of each placement. showInterstitialAd reads
     * one as the fail-over position for its attempt and advances it, and resetFailOverIndex puts
     * it back to 0 after a successful show.
     */
    private static int interstitialFailOverIndex;
    private static int loadingFailOverIndex;
    private static int freeTimeFailOverIndex;
    private static int connectedFailOverIndex;
    private static int disconnectedFailOverIndex;
    /**
     * Makes initAdQueues start the interstitial and rewarded preloading only once per process.
     */
    static boolean bannerQueueInitialized = false;
    private static boolean primaryAdSet;
    static boolean adConfigLoaded = false;
    static boolean facebookPollingStarted = false;
    private static int adOpenFailOverIndex;
    /**
     * Set after the first parseAdConfig pass, so the provider lists are not appended twice. The
     * preference keys are cleared and rebuilt only on that first pass.
     */
    public static boolean adListParsed = false;
    public static List transitionAdList = new ArrayList();
    /**
     * Filled by parseAdList with non-empty providers. saveAdOrder then removes the first entry
     * after storing it as the primary, so after parsing each of these lists holds only the
     * fail-over providers.
     */
    public static List loadingAdList = new ArrayList();
    public static List appOpenAdList=new ArrayList();
    public static List connectedAdList = new ArrayList();
    public static List disconnectedAdList = new ArrayList();
    public static List rewardedAdList = new ArrayList();
    public static List freeTimeAdList = new ArrayList();
    /**
     * Takes the first entry of bannerAdList in parseAdConfig while it is still empty; showBanner
     * loads this provider.
     */
    public static String primaryBannerProvider="";
    public static String failOverBannerProvider="";
    /**
     * Only a starting value; parseAdConfig overwrites it from the interstitialAdTime preference,
     * which defaults to 720000 there.
     */
    public static int interstitialAdTimeMs=480000;
    public static boolean priorityQueueReady;
    /**
     * Flipped once by onConsentFormDismissed, so MobileAds.initialize runs at most once per
     * process even if the consent callback fires again.
     */
    public static final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Caller callback of the placement show in progress. completePendingShow takes it out of the
     * field before calling it, so it runs at most once.
     */
    private AdCallback pendingCallback;
    /**
     * Replaced on each showPlacementAd call; removeCallbacksAndMessages(null) on the old handler
     * cancels the earlier timeout.
     */
    private Handler timeoutHandler;
    /**
     * Ordered provider list without duplicates, built by buildAdQueue from the connected and
     * disconnected settings. adQueueIndex points at the entry whose load is in progress or comes
     * next.
     */
    private List primaryAdQueue = new ArrayList();
    private int adQueueIndex = 0;
    private Activity currentActivity;

    /**
     * Set by startInterstitialPreload. loadNextInQueue unboxes the first five directly, while
     * chartboostEnabled and vungleEnabled are compared with Boolean.TRUE.equals, so a null in
     * those two counts as disabled.
     */
    private Boolean googleEnabled;
    private Boolean facebookEnabled;
    private Boolean applovinEnabled;
    private Boolean adxEnabled;
    private Boolean yandexEnabled;
    private Boolean chartboostEnabled;
    private Boolean vungleEnabled;
    /**
     * True when no placement show is waiting for completion. showPlacementAd sets it to false, and
     * the compareAndSet(false, true) in completePendingShow lets only the first of the timeout or
     * a dismiss callback finish the show.
     */
    private AtomicBoolean showCompleted = new AtomicBoolean(true);
    /**
     * Placement number of the pending show, or -1 when no show is pending.
     */
    private volatile int pendingShowType = -1;
    /**
     * Set by showPlacementAd for the disconnected placement (2). The next runOrDefer call consumes
     * it and postpones that one reload by getDisconnectedAdReloadDelay.
     */
    private boolean deferredCallbackPending = false;
    /**
     * True while a deferred reload is posted; runOrDefer drops further deferred runnables until
     * runDeferredCallback clears it.
     */
    private boolean callbackScheduled = false;
    /**
     * Callback handed to showPlacementAd. onComplete runs once: when the ad is dismissed, when the
     * timeout fires, or at once if the placement has no provider.
     */
    public interface AdCallback {
        void onComplete();
    }
    /**
     * Per-network loading flags. Each loader sets its flag before waiting out its request
     * interval, and the load callbacks clear it, so loadNextInQueue and the reload helpers skip a
     * network whose request is still pending.
     */
    boolean googleRewardedLoading;
    boolean googleRewardInterstitialLoading;
    boolean applovinRewardedLoading;
    boolean googleInterstitialLoading;
    boolean adxInterstitialLoading;
    boolean yandexInterstitialLoading;
    boolean applovinInterstitialLoading;
    boolean facebookInterstitialLoading;
    boolean otherInterstitialLoading;
    private com.yandex.mobile.ads.interstitial.InterstitialAd yandexInterstitial = null;
    private InterstitialAdLoader yandexInterstitialLoader = null;

    private Interstitial chartboostInterstitial;
    boolean chartboostLoading;
    private com.vungle.ads.InterstitialAd vungleInterstitialAd;
    boolean vungleLoading;

    /**
     * Compared with the provider name plus "I" in the dismiss callbacks. A match is cleared and
     * grants the rewarded free time through showRewardAdMessage(3) instead of the interstitial
     * free time.
     */
    String pendingInterstitialTag = "";
    /**
     * Provider whose free-time interstitial (placement 5) is on screen. Its dismiss callback
     * clears the tag and grants free time through showInterstitialRewardMessage(0).
     */
    String pendingRewardTag = "";
    /**
     * Reset by showRewardedAd and set by the Google reward listener. rewardedAdClosed reads it
     * when the ad closes, to choose between granting free time and showing the watch-fully
     * message.
     */
    boolean rewardEarned;
    /**
     * Makes showBanner request a banner only once per AdManager instance.
     */
    public boolean bannerRequested = false;
    String pendingOpenAdTag = "";
    public String lastRequestedProvider = "";
    /**
     * Network name that AppLovin MAX reports on load. It is cleared before each request and on
     * failure, and is appended to the provider name when a shown AppLovin ad is recorded.
     */
    String applovinNetworkName = "";

    public AdManager() {
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards; there is
     * no locking.
     */
    public static AdManager getInstance(){
        if(instance == null){
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts the SDKs chosen by the flags. Audience Network initializes at once. Chartboost starts
     * and then records CCPA opt-in consent. Google first updates the UMP consent information,
     * which leads through loadConsentForm and onConsentFormDismissed to MobileAds.initialize. The
     * consent request uses SplashActivity.activeActivity, so that field must be set before a call
     * with google true.
     */
    public void init(Context context, Boolean google, Boolean facebook, Boolean chartboost) {
        // Created without a looper argument, so it posts to the thread that calls init.
        mainHandler = new Handler();
        facebookInterstitialListener = this;
        AdManager.setLogEnabled(ICSOpenVPNApplication.prefs.getBoolean("adModuleLogEnable", true));

        if (facebook) {
            AudienceNetworkAds.initialize(context);
        }

        if (chartboost) {
            // The completion callback records the CCPA opt-in-sale consent whatever startError
            // holds.
            Chartboost.startWithAppId(
                    context,
                    "",
                    "",
                    startError -> {
                        Chartboost.addDataUseConsent(
                                context,
                                new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE)
                        );
                    }
            );
        }

        // If the update fails, only a warning is logged; the consent form is not shown and
        // MobileAds is not initialized from this path.
        if (google) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .build();
            consentInformation = UserMessagingPlatform.getConsentInformation(context);
            consentInformation.requestConsentInfoUpdate(SplashActivity.activeActivity,
                    params,
                    () -> AdManager.this.loadConsentForm(context),
                    error -> AdManager.this.onConsentInfoUpdateFailed(error)
                    );
        }
    }

    public static void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    /**
     * UMP shows the form only when consent is required. The callback runs after the form is
     * dismissed, or right away when no form is needed, with formError set on failure.
     */
    private void loadConsentForm(Context context) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                SplashActivity.activeActivity,
                formError -> {
                    AdManager.this.onConsentFormDismissed(context, formError);
                }
        );
    }

    /**
     * Starts the Google Mobile Ads SDK only when consent allows ad requests. canRequestAds is
     * checked before initStarted is set, so refused consent leaves the flag clear and a later
     * callback can still initialize.
     */
    private void onConsentFormDismissed(Context context, FormError loadError) {
        if (loadError != null) {
            Log.w(logTag, String.format("%s: %s", loadError.getErrorCode(), loadError.getMessage()));
        }
        if (!consentInformation.canRequestAds() || initStarted.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(context, new MobileAdsInitListener(this));
        // After initialization starts, the splash screen's install-source check runs only when the
        // Agree preference is true and a SplashActivity instance exists.
        if (ICSOpenVPNApplication.prefs.getBoolean("Agree", false) && SplashActivity.instance !=null) {
            SplashActivity.instance.checkInstallSource();
        }
    }

    private void onConsentInfoUpdateFailed(FormError formError) {
        Log.w(logTag, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }

    /**
     * Stores the provider and container in static fields used by the create, load and fallback
     * code, then requests the banner.
     */
    public void loadBanner(Activity activity, String provider, LinearLayout container) {
        bannerProvider = provider;
        bannerContainer = container;
        requestBanner(activity, provider);
    }

    /**
     * Clears the bannerAdRequestProvider preference, then writes it again as the provider name
     * plus B when the request actually starts. Google, Adx and Yandex first wait out the banner
     * spacing, Facebook is requested at once, and an unknown provider only leaves the preference
     * empty.
     */
    private void requestBanner(Activity activity, String provider) {
        ICSOpenVPNApplication.prefsEditor.putString("bannerAdRequestProvider", "");
        ICSOpenVPNApplication.prefsEditor.commit();
        if (provider.equals("google")) {
            // Delay until the next banner request: reconnectDelay minus the time since bannerTime,
            // or 0 once that much time has passed. Example with reconnectDelay 720000: a banner
            // requested 300000 ms ago gives 420000, and one requested 800000 ms ago gives 0. A
            // parse failure leaves diff at 0, so the full 720000 is waited.
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            long diff = 0;
            try {
                Date nowDate = dateFormat.parse(getCurrentTime());
                Date previousDate = dateFormat.parse(ICSOpenVPNApplication.prefs.getString("bannerTime", "01/01/2000 00:00:00"));
                diff = AdManager.getTimeDifference(previousDate, nowDate, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            MainActivity.lastTime = diff;
            if (MainActivity.lastTime >= MainActivity.reconnectDelay)
                MainActivity.lastTime = 0;
            else
                MainActivity.lastTime = MainActivity.reconnectDelay - MainActivity.lastTime;
            // Posted to a Handler on the calling thread's looper. The old view is destroyed only
            // when the create step runs after the wait.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            ICSOpenVPNApplication.prefsEditor.putString("bannerAdRequestProvider", "googleB");
                            ICSOpenVPNApplication.prefsEditor.commit();
                            AdManager.this.createGoogleBanner(activity);
                            AdManager.this.loadGoogleBanner();
                        }
                    },
                    MainActivity.lastTime);
        } else if (provider.equals("adx")) {
            // Same delay computation as the Google branch. It shares the single bannerTime key, so
            // switching provider does not restart the spacing.
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            long diff = 0;
            try {
                Date nowDate = dateFormat.parse(getCurrentTime());
                Date previousDate = dateFormat.parse(ICSOpenVPNApplication.prefs.getString("bannerTime", "01/01/2000 00:00:00"));
                diff = AdManager.getTimeDifference(previousDate, nowDate, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            MainActivity.lastTime = diff;
            if (MainActivity.lastTime >= MainActivity.reconnectDelay)
                MainActivity.lastTime = 0;
            else
                MainActivity.lastTime = MainActivity.reconnectDelay - MainActivity.lastTime;
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            ICSOpenVPNApplication.prefsEditor.putString("bannerAdRequestProvider", "adxB");
                            ICSOpenVPNApplication.prefsEditor.commit();
                            AdManager.this.createAdxBanner(activity);
                            AdManager.this.loadAdxBanner();
                        }
                    },
                    MainActivity.lastTime);
        } else if (provider.equals("yandex")) {
            // Yandex requests use the same shared bannerTime spacing as Google and Adx.
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            long diff = 0;
            try {
                Date nowDate = dateFormat.parse(getCurrentTime());
                Date previousDate = dateFormat.parse(ICSOpenVPNApplication.prefs.getString("bannerTime", "01/01/2000 00:00:00"));
                diff = AdManager.getTimeDifference(previousDate, nowDate, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            MainActivity.lastTime = diff;
            if (MainActivity.lastTime >= MainActivity.reconnectDelay)
                MainActivity.lastTime = 0;
            else
                MainActivity.lastTime = MainActivity.reconnectDelay - MainActivity.lastTime;
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            ICSOpenVPNApplication.prefsEditor.putString("bannerAdRequestProvider", "yandexB");
                            ICSOpenVPNApplication.prefsEditor.commit();
                            AdManager.this.createYandexBanner(activity);
                            AdManager.this.loadYandexBanner();
                        }
                    },
                    MainActivity.lastTime);
        } else if (provider.equals("facebook")) {
            // Facebook banners skip the spacing and neither read nor write bannerTime.
            ICSOpenVPNApplication.prefsEditor.putString("bannerAdRequestProvider", "facebookB");
            ICSOpenVPNApplication.prefsEditor.commit();
            createFacebookBanner(activity);
            loadFacebookBanner(activity);
        }
    }

    /**
     * Does nothing without ad consent. Otherwise it destroys any previous Google banner, which
     * also hides the container, builds a new AdView from the size and unit id set by
     * setBannerSizes and setBannerAdUnitIds, and adds it. The container stays hidden until
     * onAdLoaded shows it.
     */
    private void createGoogleBanner(Activity activity) {
        if (!consentInformation.canRequestAds()) {
            return;
        }
        destroyBannerAd("google");
        googleBannerView = new AdView(activity);
        googleBannerView.setAdSize(googleBannerSize);
        googleBannerView.setAdUnitId(googleBannerAdUnitId);
        bannerContainer.addView(googleBannerView);
    }

    /**
     * Both steps check consent the same way, so when consent is refused neither step touches
     * googleBannerView.
     */
    private void loadGoogleBanner() {
        if (!consentInformation.canRequestAds()) {
            return;
        }
        AdManager.googleBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Google: Failed " + adError.getMessage());
                // A failed Google banner is only logged and recorded; unlike the Facebook banner,
                // there is no fallback request.
                logBannerAd("google", adError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                int count = ICSOpenVPNApplication.prefs.getInt("bannerAdShowCount", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("bannerAdShowCount", count);
                ICSOpenVPNApplication.prefsEditor.commit();
                bannerContainer.setVisibility(View.VISIBLE);
                googleBannerView.setVisibility(View.VISIBLE);
                if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Google: Loaded");
                logBannerAd("google", "loaded");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        googleBannerView.loadAd(adRequest);
        // bannerTime is written when the request is sent, not when it loads, so the next
        // requestBanner spacing counts from this moment even if the load fails.
        ICSOpenVPNApplication.prefsEditor.putString("bannerTime", getCurrentTime());
        ICSOpenVPNApplication.prefsEditor.commit();
        if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Google: Sent Request");
    }

    /**
     * Same as createGoogleBanner for the Adx unit: consent check, destroy the old Adx view, add a
     * new AdView to the container.
     */
    private void createAdxBanner(Activity activity) {
        if (!consentInformation.canRequestAds()) {
            return;
        }
        destroyBannerAd("adx");
        adxBannerView = new AdView(activity);
        adxBannerView.setAdSize(adxBannerSize);
        adxBannerView.setAdUnitId(adxBannerAdUnitId);
        bannerContainer.addView(adxBannerView);
    }

    /**
     * Adx banner loads mirror the Google ones, including the load counter and the bannerTime
     * stamp; failures are only logged.
     */
    private void loadAdxBanner() {
        if (!consentInformation.canRequestAds()) {
            return;
        }
        adxBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Adx: Failed " + adError.getMessage());
                logBannerAd("adx", adError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                int count = ICSOpenVPNApplication.prefs.getInt("bannerAdShowCount", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("bannerAdShowCount", count);
                ICSOpenVPNApplication.prefsEditor.commit();
                bannerContainer.setVisibility(View.VISIBLE);
                adxBannerView.setVisibility(View.VISIBLE);
                if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Adx: Loaded");
                logBannerAd("adx", "loaded");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adxBannerView.loadAd(adRequest);
        ICSOpenVPNApplication.prefsEditor.putString("bannerTime", getCurrentTime());
        ICSOpenVPNApplication.prefsEditor.commit();
        if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Adx: Sent Request");
    }

    /**
     * Builds the Audience Network banner with the unit id and size passed to the constructor; no
     * consent check is made for this network.
     */
    private void createFacebookBanner(Activity activity) {
        destroyBannerAd("facebook");
        facebookBannerView = new com.facebook.ads.AdView(activity, AdManager.facebookBannerAdUnitId, AdManager.facebookBannerSize);
        bannerContainer.addView(facebookBannerView);
    }

    /**
     * Loads the Facebook banner. On error it can hand the container to another provider, which is
     * the only banner fallback in this class.
     */
    private void loadFacebookBanner(Activity activity) {
        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                int count = ICSOpenVPNApplication.prefs.getInt("bannerAdShowCount", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("bannerAdShowCount", count);
                ICSOpenVPNApplication.prefsEditor.commit();
                bannerContainer.setVisibility(View.VISIBLE);
                facebookBannerView.setVisibility(View.VISIBLE);
                if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Facebook: Loaded");
                logBannerAd("facebook", "loaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (!(bannerProvider.equals("facebook") || bannerProvider.equals(""))) {
                    destroyBannerAd("facebook");
                    requestBanner(activity, bannerProvider);
                }
                logBannerAd("facebook", adError.getErrorMessage());
                if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Facebook: Failed " + adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Request an ad
        com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = AdManager.facebookBannerView.buildLoadAdConfig()
                .withAdListener(listener)
                .build();
        AdManager.facebookBannerView.loadAd(loadAdConfig);
        if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Facebook: Sent Request");
    }

    /**
     * No consent check is made for Yandex banners. The unit id goes into the AdRequest at load
     * time instead of onto the view.
     */
    private void createYandexBanner(Activity activity) {
        destroyBannerAd("yandex");
        yandexBannerView = new BannerAdView(activity);
        yandexBannerView.setAdSize(yandexBannerSize);
        bannerContainer.addView(yandexBannerView);
    }

    private void loadYandexBanner() {
        AdManager.this.yandexBannerLoading = true;
        yandexBannerView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                AdManager.this.yandexBannerLoading = false;
                int count = ICSOpenVPNApplication.prefs.getInt("bannerAdShowCount", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("bannerAdShowCount", count);
                ICSOpenVPNApplication.prefsEditor.commit();
                bannerContainer.setVisibility(View.VISIBLE);
                yandexBannerView.setVisibility(View.VISIBLE);
                if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Yandex: Loaded");
                logBannerAd("yandex", "loaded");
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                AdManager.this.yandexBannerLoading = false;
                if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Yandex: Failed " + adRequestError.getDescription());
                logBannerAd("yandex", adRequestError.getDescription());
            }

            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
            }

            @Override
            public void onImpression(ImpressionData impressionData) {
                // Called when an impression is recorded for an ad.
            }
        });
        // The request carries the Yandex unit id, and bannerTime is stamped right after sending,
        // as for Google and Adx.
        com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder(yandexBannerAdUnitId).build();
        yandexBannerView.loadAd(adRequest);
        ICSOpenVPNApplication.prefsEditor.putString("bannerTime", getCurrentTime());
        ICSOpenVPNApplication.prefsEditor.commit();

        if (logEnabled) Log.d("AdModule", "BannerAdLoadAndShow Yandex: Sent Request");
    }

    /**
     * Destroy the banner and reset visibility
     * */
    private void destroyBannerAd(String provider) {
        // The else-if chain destroys only the named provider's view and nulls its field, so the
        // next create builds a fresh view. The container is hidden in every case, even when that
        // provider had no view.
        if (provider.equals("google") && AdManager.googleBannerView != null) {
            AdManager.googleBannerView.destroy();
            AdManager.googleBannerView.setVisibility(View.GONE);
            AdManager.googleBannerView = null;
            if (logEnabled) Log.d("AdModule", "DestroyGoogleBannerAd");
        } else if (provider.equals("adx") && AdManager.adxBannerView != null) {
            AdManager.adxBannerView.destroy();
            AdManager.adxBannerView.setVisibility(View.GONE);
            AdManager.adxBannerView = null;
            if (logEnabled) Log.d("AdModule", "DestroyAdxBannerAd");
        } else if (provider.equals("yandex") && AdManager.yandexBannerView != null) {
            AdManager.yandexBannerView.destroy();
            AdManager.yandexBannerView.setVisibility(View.GONE);
            AdManager.yandexBannerView = null;
            if (logEnabled) Log.d("AdModule", "DestroyYandexBannerAd");
        } else {
            if (provider.equals("facebook") && AdManager.facebookBannerView != null) {
                AdManager.facebookBannerView.destroy();
                AdManager.facebookBannerView.setVisibility(View.GONE);
                AdManager.facebookBannerView = null;
                if (logEnabled) Log.d("AdModule", "DestroyFBBannerAd");
            }
        }
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Reads the delay used by runOrDefer. The preference is a string: a missing key gives 60000,
     * and a non-numeric value also falls back to 60000 through the caught NumberFormatException.
     */
    private long getDisconnectedAdReloadDelay() {
        long delay = 60000L;
        try {
            delay = Long.parseLong(ICSOpenVPNApplication.prefs.getString("disconnectedAdReloadDelay", String.valueOf(60000L)));
        } catch (NumberFormatException e) {
        }
        return delay;
    }

    /**
     * Formats the current time with the same MM/dd/yyyy HH:mm:ss pattern and US locale used to
     * parse stored timestamps, so they round-trip. Milliseconds are dropped, so elapsed times
     * derived from these stamps are whole seconds.
     */
    String getCurrentTime() {
        DateFormat dateFormat =
                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Placement 1 checks the connected primary and any other number the disconnected one. Premium
     * users get false whatever is configured.
     */
    public boolean hasPlacementAd(int adPlaceType) {
        boolean premiumActive = ICSOpenVPNApplication.prefs.getBoolean("premium", false);
        if (premiumActive) {
            return false;
        }
        String key = adPlaceType == 1 ? "primaryConnectedAd" : "primaryDisconnectedAd";
        String providers = ICSOpenVPNApplication.prefs.getString(key, "");
        return !providers.isEmpty();
    }

    /**
     * Shows the connected (1) or disconnected (any other number) placement ad after a 500 ms wait.
     * callback.onComplete runs once, when the ad is dismissed or when timeoutMs runs out,
     * whichever comes first. Unlike hasPlacementAd, this method does not check premium.
     */
    public void showPlacementAd(Activity activity, int adPlacement, AdCallback callback, long timeoutMs) {
        String provider;
        if (adPlacement == 1) {
            provider = ICSOpenVPNApplication.prefs.getString("primaryConnectedAd", "");
        } else {
            provider = ICSOpenVPNApplication.prefs.getString("primaryDisconnectedAd", "");
        }
        // With no provider configured, the callback runs synchronously and no timeout or deferral
        // is set up.
        if (provider.isEmpty()) {
            callback.onComplete();
            return;
        }
        // An earlier placement still pending completes first, so its caller goes on too.
        if (pendingCallback != null) completePendingShow(pendingShowType);
        showCompleted.set(false);
        pendingCallback = callback;
        pendingShowType = adPlacement;
        // After a disconnected ad the reload of the provider is postponed
        deferredCallbackPending = adPlacement == 2;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        timeoutHandler = new Handler(Looper.getMainLooper());
        // The timeout makes sure the caller's callback always runs, even if no provider shows an
        // ad or the ad never sends a dismiss event. Any earlier request was completed and its
        // timeout cleared just above, so only the newest request can fire it.
        timeoutHandler.postDelayed(() -> onShowTimeout(), timeoutMs);
        // showInterstitialAdDelayed also counts the request; after 500 ms on mainHandler,
        // showInterstitialAd picks the provider's preloaded ad.
        showInterstitialAdDelayed(activity, provider, adPlacement, 500);
    }

    /**
     * Passes the current pendingShowType so the type check in completePendingShow passes; the
     * compareAndSet there keeps a late timeout from completing twice.
     */
    private void onShowTimeout() {
        completePendingShow(pendingShowType);
    }

    /**
     * Every call in this class passes pendingShowType, so the first condition holds and the
     * compareAndSet decides. The fields are reset before the callback runs, so a callback that
     * starts another showPlacementAd finds no pending show and its new state is not wiped
     * afterwards. Dismissals that arrive when no placement show is pending find showCompleted
     * already true and do nothing.
     */
    private void completePendingShow(int adPlacement) {
        if (adPlacement == pendingShowType && showCompleted.compareAndSet(false, true)) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            pendingShowType = -1;
            AdCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Runs the reload at once unless a disconnected placement show set deferredCallbackPending.
     * Only the first runOrDefer after such a show is postponed, by getDisconnectedAdReloadDelay
     * (60000 ms by default). The flag is consumed even when a deferred reload is already
     * scheduled, and in that case this runnable is dropped. Example: in a disconnected show whose
     * primary misses and whose fail-over succeeds, the primary's reload waits 60000 ms, and the
     * fail-over's reload after dismissal runs at once.
     */
    private void runOrDefer(Runnable runnable) {
        if (!deferredCallbackPending) {
            runnable.run();
            return;
        }
        deferredCallbackPending = false;
        if (callbackScheduled) {
            return;
        }
        callbackScheduled = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> runDeferredCallback(runnable), getDisconnectedAdReloadDelay());
    }

    /**
     * Clears the scheduled flag before running, so the runnable or a later disconnected show can
     * schedule again.
     */
    private void runDeferredCallback(Runnable runnable) {
        callbackScheduled = false;
        runnable.run();
    }

    /**
     * Waits delay ms on mainHandler, creating it on the main looper if init never ran, then tries
     * the show and counts one request for the placement. Fail-overs reached from that show are not
     * counted again.
     */
    public void showInterstitialAdDelayed(Activity activity, String provider, int adPlacement, int delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                AdManager.this.showInterstitialAd(activity, provider, adPlacement);
                AdManager.this.countAdRequest(adPlacement, false);
            }
        }, delay);
    }

    /**
     * Tries failOvers[failOverIndex] for the placement when the index is inside the list; the
     * branches differ only in the placement number. When the index is past the end, nothing is
     * shown, and for the free-time placement 5 the user is told no interstitial is available. An
     * empty setting splits into one empty entry. Example: "facebook,applovin" has length 2, so
     * index 2 ends the chain.
     */
    void showFailOverAd(Activity activity, int adPlacement, int failOverIndex, String[] failOvers) {
        if (adPlacement == 0 && failOverIndex < failOvers.length) {
            // An empty fail-over entry stops the chain here. For placement 5 it ends in the
            // not-available message below.
            if (!failOvers[failOverIndex].isEmpty()) {
                showInterstitialAd(activity, failOvers[failOverIndex], adPlacement);
            }
        } else if (adPlacement == 3 && failOverIndex < failOvers.length) {
            if (!failOvers[failOverIndex].isEmpty()) {
                showInterstitialAd(activity, failOvers[failOverIndex], adPlacement);
            }
        } else if (adPlacement == 4 && failOverIndex < failOvers.length) {
            if (!failOvers[failOverIndex].isEmpty()) {
                showInterstitialAd(activity, failOvers[failOverIndex], adPlacement);
            }
        } else if (adPlacement == 5 && failOverIndex < failOvers.length && !failOvers[failOverIndex].isEmpty()) {
            showInterstitialAd(activity, failOvers[failOverIndex], adPlacement);
        } else if (adPlacement == 1 && failOverIndex < failOvers.length) {
            if (!failOvers[failOverIndex].isEmpty()) {
                showInterstitialAd(activity, failOvers[failOverIndex], adPlacement);
            }
        } else if (adPlacement == 2 && failOverIndex < failOvers.length) {
            if (!failOvers[failOverIndex].isEmpty()) {
                showInterstitialAd(activity, failOvers[failOverIndex], adPlacement);
            }
        } else {
            if (adPlacement == 5) {
                showInterstitialRewardMessage(-1);
            }
        }
    }

    /**
     * Finds the fail-over list and cursor for the placement, then shows the provider's preloaded
     * ad if one is ready. On a miss it reloads that provider, possibly deferred by runOrDefer, and
     * recurses through showFailOverAd with the cursor value read here, so each step tries the next
     * entry. Placements other than 1, 2, 3 and 5 return without doing anything.
     */
    private void showInterstitialAd(Activity activity, String provider, int adPlacement) {
        String[] failOvers;
        int index;
        if (adPlacement == 3) {
            // Reads the cursor as this attempt's fail-over position and advances it, wrapping to 0
            // once it passes the list length. Trace with "facebook,applovin": the primary reads 0
            // and leaves 1, falling over to facebook; facebook reads 1 and leaves 2, falling over
            // to applovin; applovin reads 2, leaves 3, which wraps to 0, and its fail-over index 2
            // is past the end. The else branch covers a cursor that exceeds a list that has since
            // become shorter.
            failOvers = ICSOpenVPNApplication.prefs.getString("failOverLoadingAd", "").split(",");
            index = loadingFailOverIndex;
            if (index <= failOvers.length) {
                loadingFailOverIndex = index + 1;
            } else {
                index = 0;
            }
            if (loadingFailOverIndex > failOvers.length)
                loadingFailOverIndex = 0;
        } else if (adPlacement == 5) {
            failOvers = ICSOpenVPNApplication.prefs.getString("failOverFreeTimeAd", "").split(",");
            index = freeTimeFailOverIndex;
            if (index <= failOvers.length) {
                freeTimeFailOverIndex = index + 1;
            } else {
                index = 0;
            }
            if (freeTimeFailOverIndex > failOvers.length)
                freeTimeFailOverIndex = 0;
        } else if (adPlacement == 1) {
            failOvers = ICSOpenVPNApplication.prefs.getString("failOverConnectedAd", "").split(",");
            index = connectedFailOverIndex;
            if (index <= failOvers.length) {
                connectedFailOverIndex = index + 1;
            } else {
                index = 0;
            }
            if (connectedFailOverIndex > failOvers.length)
                connectedFailOverIndex = 0;
        } else if (adPlacement == 2) {
            failOvers = ICSOpenVPNApplication.prefs.getString("failOverDisconnectedAd", "").split(",");
            index = disconnectedFailOverIndex;
            if (index <= failOvers.length) {
                disconnectedFailOverIndex = index + 1;
            } else {
                index = 0;
            }
            if (disconnectedFailOverIndex > failOvers.length)
                disconnectedFailOverIndex = 0;
        } else {
            return;
        }
        // AdPlacement constants are indexed by the placement number for logging, so their order
        // must follow the numbers used here.
        if (logEnabled)
            Log.d(logTag, "Request to Show Interstitial Ad, Type  " + AdPlacement.values()[adPlacement] + ": " + provider);
        if (provider.equals("google")) {
            // A branch succeeds when its show method finds a ready ad. For the free-time placement
            // the provider is remembered so the dismissal grants free time. The success is
            // recorded and the cursor reset, so the next request starts again from the first
            // fail-over.
            if (showGoogleInterstitial(activity)) {
                if (adPlacement == 5) {
                    pendingRewardTag = provider;
                }
                recordInterstitialShown(adPlacement, provider);
                resetFailOverIndex(adPlacement, provider);
            } else {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show Interstitial Ad, Type  " + AdPlacement.values()[adPlacement] + ": " + provider);
                // The reload runs before the fail-over attempt, so under a disconnected show this
                // first miss is the one whose reload gets postponed.
                runOrDefer(() -> reloadGoogleInterstitialIfIdle());
                showFailOverAd(activity, adPlacement, index, failOvers);
            }
        } else if (provider.equals("adx")) {
            if (showAdxInterstitial(activity)) {
                if (adPlacement == 5) {
                    pendingRewardTag = provider;
                }
                recordInterstitialShown(adPlacement, provider);
                resetFailOverIndex(adPlacement, provider);
            } else {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show Interstitial Ad, Type  " + AdPlacement.values()[adPlacement] + ": " + provider);
                runOrDefer(() -> reloadAdxInterstitialIfIdle());
                showFailOverAd(activity, adPlacement, index, failOvers);
            }
        } else if (provider.equals("facebook")) {
            if (showFacebookInterstitial()) {
                if (adPlacement == 5)
                    pendingRewardTag = provider;
                recordInterstitialShown(adPlacement, provider);
                resetFailOverIndex(adPlacement, provider);
            } else {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show Interstitial Ad, Type  " + AdPlacement.values()[adPlacement] + ": " + provider);
                runOrDefer(() -> reloadFacebookInterstitialIfIdle());
                showFailOverAd(activity, adPlacement, index, failOvers);
            }
        } else if (provider.equals("applovin")) {
            if (showApplovinInterstitial()) {
                if (adPlacement == 5) {
                    pendingRewardTag = provider;
                }
                // A shown AppLovin ad is recorded as applovin, a colon and the mediated network
                // name from the last load, when MAX reported one.
                if (applovinNetworkName.length() > 0) {
                    provider = provider + ":" + applovinNetworkName;
                }
                // For placement 0 a show is recorded only while MainActivity is in the foreground;
                // other placements record it unconditionally.
                if (adPlacement == 0) {
                    if (MainActivity.inForeground) {
                        recordInterstitialShown(adPlacement, provider);
                    } else {
                        if (logEnabled)
                            Log.d(logTag, "Failed To Display Interstitial Ad, Type  " + AdPlacement.values()[adPlacement] + ": " + provider);
                    }
                } else {
                    recordInterstitialShown(adPlacement, provider);
                }
                resetFailOverIndex(adPlacement, provider);
            } else {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show Interstitial Ad, Type  " + AdPlacement.values()[adPlacement] + ": " + provider);
                runOrDefer(() -> reloadApplovinInterstitialIfIdle(activity));
                showFailOverAd(activity, adPlacement, index, failOvers);
            }
        } else if (provider.equals("yandex")) {
            if (showYandexInterstitial(activity)) {
                if (adPlacement == 5) {
                    pendingRewardTag = provider;
                }
                recordInterstitialShown(adPlacement, provider);
                resetFailOverIndex(adPlacement, provider);
            } else {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show Interstitial Ad, Type  " + AdPlacement.values()[adPlacement] + ": " + provider);
                runOrDefer(() -> reloadYandexInterstitialIfIdle());
                showFailOverAd(activity, adPlacement, index, failOvers);
            }
        } else if (provider.equals("chartboost")) {
            if (showChartboostInterstitial(activity)) {
                if (adPlacement == 5) {
                    pendingRewardTag = provider;
                }
                recordInterstitialShown(adPlacement, provider);
                resetFailOverIndex(adPlacement, provider);
            } else {
                // Chartboost and Vungle misses are not logged but otherwise follow the same reload
                // and fail-over path.
                runOrDefer(() -> reloadChartboostInterstitialIfIdle());
                showFailOverAd(activity, adPlacement, index, failOvers);
            }
        } else if (provider.equals("vungle")) {
            if (showVungleInterstitial(activity)) {
                if (adPlacement == 5) {
                    pendingRewardTag = provider;
                }
                recordInterstitialShown(adPlacement, provider);
                resetFailOverIndex(adPlacement, provider);
            } else {
                runOrDefer(() -> reloadVungleInterstitialIfIdle());
                showFailOverAd(activity, adPlacement, index, failOvers);
            }
        }
    }

    /**
     * Appends the provider to the placement's comma-separated list and increments its counter in
     * one commit. A stored empty string splits into one empty entry and is replaced instead of
     * appended, so no leading comma appears. Example: "google" becomes "google,facebook".
     * Placements without keys, such as 7, record nothing.
     */
    void recordInterstitialShown(int adPlacement, String provider) {
        String countId = "";
        String listId = "";
        if (logEnabled)
            Log.d(logTag, "Success to Show Interstitial Ad, Type  " + AdPlacement.values()[adPlacement] + ": " + provider);
        if (adPlacement == 0) {
            countId = "countInterstitialAd";
            listId = "listInterstitialAdProvider";
        } else if (adPlacement == 3) {
            countId = "countLoadingInterstitial";
            listId = "listLoadingAdProvider";
        } else if (adPlacement == 4) {
            countId = "countTransitionInterstitial";
            listId = "listTransitionAdProvider";
        } else if (adPlacement == 5) {
            countId = "countFreeTimeInterstitialAd";
            listId = "listFreeTimeInterstitialAdProvider";
        } else if (adPlacement == 6) {
            countId = "countRewardAdCount";
            listId = "listRewardedAdProvider";
        } else if (adPlacement == 1) {
            countId = "countConnectedInterstitial";
            listId = "listConnectedAdProvider";
        } else if (adPlacement == 2) {
            countId = "countDisconnectedInterstitial";
            listId = "listDisconnectedAdProvider";
        }
        if (!countId.equals("")) {
            int count = ICSOpenVPNApplication.prefs.getInt(countId, 0);
            count++;
            ICSOpenVPNApplication.prefsEditor.putInt(countId, count);
            String[] list = ICSOpenVPNApplication.prefs.getString(listId, "").split(",");
            if (list.length == 0 || (list.length == 1 && list[0].equals(""))) {
                ICSOpenVPNApplication.prefsEditor.putString(listId, provider);
            } else {
                String newListString = TextUtils.join(",", list);
                ICSOpenVPNApplication.prefsEditor.putString(listId, newListString + "," + provider);
            }
            ICSOpenVPNApplication.prefsEditor.commit();
        }
    }

    /**
     * Restarts the placement's fail-over walk from the first entry; placement 4 has no cursor.
     */
    private void resetFailOverIndex(int adPlacement, String provider) {
        if (adPlacement == 0) {
            interstitialFailOverIndex = 0;
        } else if (adPlacement == 3) {
            loadingFailOverIndex = 0;
        } else if (adPlacement == 5) {
            freeTimeFailOverIndex = 0;
        } else if (adPlacement == 1) {
            connectedFailOverIndex = 0;
        } else if (adPlacement == 2) {
            disconnectedFailOverIndex = 0;
        }
    }

    /**
     * Counts one show request per placement in its own preference counter. With rewarded true only
     * placement 6 counts; with false, placements 0, 1, 2, 3, 5 and 7 do. The loading and app-open
     * counters are saved with apply, which writes asynchronously, and the rest with commit.
     */
    public void countAdRequest(int adPlacement, boolean rewarded) {
        if (rewarded) {
            if (adPlacement == 6) {
                int count = ICSOpenVPNApplication.prefs.getInt("countFreeTimeRewardedAdRequest", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("countFreeTimeRewardedAdRequest", count);
                ICSOpenVPNApplication.prefsEditor.commit();
            }
        } else {
            if (adPlacement == 5) {
                int count = ICSOpenVPNApplication.prefs.getInt("countFreeTimeInterstitialAdRequest", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("countFreeTimeInterstitialAdRequest", count);
                ICSOpenVPNApplication.prefsEditor.commit();
            } else if (adPlacement == 1) {
                int count = ICSOpenVPNApplication.prefs.getInt("countConnectedAdRequest", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("countConnectedAdRequest", count);
                ICSOpenVPNApplication.prefsEditor.commit();
            } else if (adPlacement == 2) {
                int count = ICSOpenVPNApplication.prefs.getInt("countDisconnectedAdRequest", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("countDisconnectedAdRequest", count);
                ICSOpenVPNApplication.prefsEditor.commit();
            } else if (adPlacement == 0) {
                int count = ICSOpenVPNApplication.prefs.getInt("countInterstitialAdRequest", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("countInterstitialAdRequest", count);
                ICSOpenVPNApplication.prefsEditor.commit();
            } else if (adPlacement == 3) {
                int count = ICSOpenVPNApplication.prefs.getInt("countLoadingAdRequest", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("countLoadingAdRequest", count);
                ICSOpenVPNApplication.prefsEditor.apply();
            }else if(adPlacement==7){
                int count=ICSOpenVPNApplication.prefs.getInt("countOpenAdRequest", 0);
                count++;
                ICSOpenVPNApplication.prefsEditor.putInt("countOpenAdRequest", count);
                ICSOpenVPNApplication.prefsEditor.apply();
            }
        }
    }

    /**
     * Appends a provider/encoded-message entry to the banner log list and counts it. Commas become
     * spaces and slashes become dashes before encoding, because commas separate entries and the
     * slash separates provider from message. The message bytes come from the platform default
     * charset before ByteEncoder.encode.
     */
    void logBannerAd(String provider, String message) {
        message = message.replace(",", " ").replace("/", "-");
        String entry = provider + "/" + new String(ByteEncoder.encode(message.getBytes()));
        if (logEnabled)
            Log.d(logTag, "BannerAd Log: " + entry);
        int count = ICSOpenVPNApplication.prefs.getInt("countBannerAdLog", 0);
        count++;
        ICSOpenVPNApplication.prefsEditor.putInt("countBannerAdLog", count);
        String[] list = ICSOpenVPNApplication.prefs.getString("listBannerAdLog", "").split(",");
        if (list.length == 0 || (list.length == 1 && list[0].equals(""))) {
            ICSOpenVPNApplication.prefsEditor.putString("listBannerAdLog", entry);
        } else {
            String newListString = TextUtils.join(",", list);
            ICSOpenVPNApplication.prefsEditor.putString("listBannerAdLog", newListString + "," + entry);
        }
        ICSOpenVPNApplication.prefsEditor.commit();
    }

    /**
     * Same entry format and append rule as logBannerAd, kept under the app-open log keys.
     */
    public void logOpenAd(String provider, String message) {
        message = message.replace(",", " ").replace("/", "-");
        String entry = provider + "/" + new String(ByteEncoder.encode(message.getBytes()));
        if (logEnabled)
            Log.d(logTag, "OpenAd Log: " + entry);
        int count = ICSOpenVPNApplication.prefs.getInt("countOpenAdLog", 0);
        count++;
        ICSOpenVPNApplication.prefsEditor.putInt("countOpenAdLog", count);
        String[] list = ICSOpenVPNApplication.prefs.getString("listOpenAdLog", "").split(",");
        if (list.length == 0 || (list.length == 1 && list[0].equals(""))) {
            ICSOpenVPNApplication.prefsEditor.putString("listOpenAdLog", entry);
        } else {
            String newListString = TextUtils.join(",", list);
            ICSOpenVPNApplication.prefsEditor.putString("listOpenAdLog", newListString + "," + entry);
        }
        ICSOpenVPNApplication.prefsEditor.commit();
    }

    /**
     * Same format for interstitial events; the loaders pass "loaded" on success or the network's
     * error text.
     */
    void logInterstitialAd(String provider, String message) {
        message = message.replace(",", " ").replace("/", "-");
        String entry = provider + "/" + new String(ByteEncoder.encode(message.getBytes()));
        if (logEnabled)
            Log.d(logTag, "InterstitialAd Log: " + entry);
        int count = ICSOpenVPNApplication.prefs.getInt("countInterstitialAdLog", 0);
        count++;
        ICSOpenVPNApplication.prefsEditor.putInt("countInterstitialAdLog", count);
        String[] list = ICSOpenVPNApplication.prefs.getString("listInterstitialAdLog", "").split(",");
        if (list.length == 0 || (list.length == 1 && list[0].equals(""))) {
            ICSOpenVPNApplication.prefsEditor.putString("listInterstitialAdLog", entry);
        } else {
            String newListString = TextUtils.join(",", list);
            ICSOpenVPNApplication.prefsEditor.putString("listInterstitialAdLog", newListString + "," + entry);
        }
        ICSOpenVPNApplication.prefsEditor.commit();
    }

    /**
     * Reads the banner spacing and interstitial time. On the first call only, it also splits the
     * per-placement provider lists, clears the primary and fail-over keys, stores the new settings
     * and marks which reserve providers appear anywhere. Integer.parseInt is outside any try, so a
     * non-numeric bannerAdTime or interstitialAdTime throws here.
     */
    public void parseAdConfig() {
        // The banner spacing lands in MainActivity.reconnectDelay, which requestBanner reads.
        MainActivity.reconnectDelay = Integer.parseInt(ICSOpenVPNApplication.prefs.getString("bannerAdTime", "720000"));
        AdManager.interstitialAdTimeMs=Integer.parseInt(ICSOpenVPNApplication.prefs.getString("interstitialAdTime", "720000"));
        final String[] reserveProviders = {"google","facebook","applovin"};
        MainActivity.initialized = true;
        // Provider lists are slash-separated. An empty preference splits into one empty string,
        // which parseAdList skips.
        String[] connectedAds= ICSOpenVPNApplication.prefs.getString("connectedAdList", "").split("/");
        String[] disconnectedAds= ICSOpenVPNApplication.prefs.getString("disconnectedAdList", "").split("/");
        String[] bannerAds= ICSOpenVPNApplication.prefs.getString("bannerAdList", "").split("/");
        String[] loadingAds= ICSOpenVPNApplication.prefs.getString("loadingAdList", "").split("/");
        String[] appOpenAds= ICSOpenVPNApplication.prefs.getString("appOpenAdList", "").split("/");
        String[] rewardedAds= ICSOpenVPNApplication.prefs.getString("rewardedAdList", "").split("/");
        String[] freeTimeAds= ICSOpenVPNApplication.prefs.getString("freeTimeInterstitialAdList", "").split("/");
        if(!AdManager.adListParsed){
            try{
                // The first banner entry becomes the primary provider when none is set yet,
                // otherwise the fail-over provider if that is still empty; the try keeps an error
                // here from stopping the rest of the parse.
                if(bannerAds.length>0){
                    if(primaryBannerProvider.equals(""))primaryBannerProvider=bannerAds[0];
                    else if(failOverBannerProvider.equals(""))failOverBannerProvider=bannerAds[0];
                }
            }catch(Exception e){
            }
            // Clearing every primary and fail-over key first means a placement missing from the
            // new lists ends up with empty settings rather than stale ones.
            ICSOpenVPNApplication.prefsEditor.putString("primaryDisconnectedAd","");
            ICSOpenVPNApplication.prefsEditor.putString("failOverDisconnectedAd","");
            ICSOpenVPNApplication.prefsEditor.putString("primaryConnectedAd","");
            ICSOpenVPNApplication.prefsEditor.putString("failOverConnectedAd","");
            ICSOpenVPNApplication.prefsEditor.putString("primaryInterstitialAd","");
            ICSOpenVPNApplication.prefsEditor.putString("failOverInterstitialAd","");
            ICSOpenVPNApplication.prefsEditor.putString("primaryFreeTimeAd","");
            ICSOpenVPNApplication.prefsEditor.putString("failOverFreeTimeAd","");
            ICSOpenVPNApplication.prefsEditor.putString("primaryLoadingAd","");
            ICSOpenVPNApplication.prefsEditor.putString("failOverLoadingAd","");
            ICSOpenVPNApplication.prefsEditor.putString("primaryAppOpenAd","");
            ICSOpenVPNApplication.prefsEditor.putString("failOverAppOpenAd", "");
            ICSOpenVPNApplication.prefsEditor.putString("primaryRewardedAd","");
            ICSOpenVPNApplication.prefsEditor.putString("failOverRewardedAd","");
            ICSOpenVPNApplication.prefsEditor.commit();
            // Each call stores the primary and fail-overs of its placement. The loading call also
            // saves the app-open order, which is stored again once the app-open list has been
            // parsed.
            parseAdList(loadingAds,3);
            parseAdList(appOpenAds,7);
            parseAdList(rewardedAds,6);
            parseAdList(freeTimeAds, 5);
            parseAdList(connectedAds,1);
            parseAdList(disconnectedAds,2);
            // For google, facebook and applovin in turn, raises the matching adPresenceFlags entry
            // when any of nine stored list strings contains the name. contains is a substring
            // test, so "googleRI" also counts as google. A flag once raised is not lowered here,
            // and the split arrays are only compared with null.
            for (int x = 0; x < 3; x++) {
                String[] connectedAdsCheck = ICSOpenVPNApplication.prefs.getString("connectedAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("connectedAdList", "").split("/"):null;
                String[] disconnectedAdsCheck = ICSOpenVPNApplication.prefs.getString("disconnectedAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("disconnectedAdList", "").split("/"):null;
                String[] freeTimeAdsCheck = ICSOpenVPNApplication.prefs.getString("freeTimeInterstitialAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("freeTimeInterstitialAdList", "").split("/"):null;
                String[] transitionAdsCheck = ICSOpenVPNApplication.prefs.getString("transitionAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("transitionAdList", "").split("/"):null;
                String[] rewardedAdsCheck = ICSOpenVPNApplication.prefs.getString("rewardedAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("rewardedAdList", "").split("/"):null;
                String[] bannerAdsCheck = ICSOpenVPNApplication.prefs.getString("bannerAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("bannerAdList", "").split("/"):null;
                String[] interstitialAdsCheck = ICSOpenVPNApplication.prefs.getString("interstitialAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("interstitialAdList", "").split("/"):null;
                String[] loadingAdsCheck = ICSOpenVPNApplication.prefs.getString("loadingAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("loadingAdList", "").split("/"):null;
                String[] appOpenAdsCheck = ICSOpenVPNApplication.prefs.getString("appOpenAdList", "").contains(reserveProviders[x])?ICSOpenVPNApplication.prefs.getString("appOpenAdList", "").split("/"):null;
                if (connectedAdsCheck != null || disconnectedAdsCheck != null || freeTimeAdsCheck != null || transitionAdsCheck != null || rewardedAdsCheck != null || bannerAdsCheck != null || interstitialAdsCheck != null || loadingAdsCheck != null || appOpenAdsCheck != null) {
                    AdManager.adPresenceFlags[x] = true;
                }
            }
            AdManager.adListParsed = true;
        }
    }

    /**
     * Appends each non-empty provider to the static list of the placement, then saves the list's
     * first entry as primary and the rest as fail-overs. An exception is logged and the rest of
     * that placement is skipped.
     */
    private void parseAdList(String[] adProviders, int adPlacement) {
        try {
            for (int x = 0; x < adProviders.length; x++) {
                if (!adProviders[x].equals("")) {
                    if (adPlacement == 3) {
                        loadingAdList.add(adProviders[x]);
                    } else if (adPlacement == 7) {
                        appOpenAdList.add(adProviders[x]);
                    } else if (adPlacement == 6) {
                        rewardedAdList.add(adProviders[x]);
                    } else if (adPlacement == 5) {
                        freeTimeAdList.add(adProviders[x]);
                    } else if (adPlacement == 1) {
                        connectedAdList.add(adProviders[x]);
                    } else if (adPlacement == 2) {
                        disconnectedAdList.add(adProviders[x]);
                    }
                }
            }
            if (adPlacement == 3) {
                saveAdOrder(loadingAdList, "primaryLoadingAd", "failOverLoadingAd");
                saveAdOrder(appOpenAdList, "primaryAppOpenAd", "failOverAppOpenAd");
            } else if (adPlacement == 7) {
                saveAdOrder(appOpenAdList, "primaryAppOpenAd", "failOverAppOpenAd");
            } else if (adPlacement == 6) {
                saveAdOrder(rewardedAdList, "primaryRewardedAd", "failOverRewardedAd");
            } else if (adPlacement == 5) {
                saveAdOrder(freeTimeAdList, "primaryFreeTimeAd", "failOverFreeTimeAd");
            } else if (adPlacement == 1) {
                saveAdOrder(connectedAdList, "primaryConnectedAd", "failOverConnectedAd");
            } else if (adPlacement == 2) {
                saveAdOrder(disconnectedAdList, "primaryDisconnectedAd", "failOverDisconnectedAd");
            }

        } catch (Exception e) {
            Log.e("AdModule", "SetAd: " + e.getMessage());
        }
    }

    /**
     * Stores the first entry as primary and removes it, then joins the rest with commas as
     * fail-overs, leaving the list holding only fail-overs. Example: [google, facebook, applovin]
     * gives primary google and fail-overs "facebook,applovin". A one-entry list leaves the
     * fail-over key as parseAdConfig cleared it, and an empty list stores nothing. Saved with
     * apply.
     */
    private void saveAdOrder(List adsList, String primaryAd, String failoverAd) {
        if (!adsList.isEmpty()) {
            ICSOpenVPNApplication.prefsEditor.putString(primaryAd, (String) adsList.get(0));
            adsList.remove(0);
        }
        if (!adsList.isEmpty()) {
            ICSOpenVPNApplication.prefsEditor.putString(failoverAd, TextUtils.join(",", adsList));
        }
        ICSOpenVPNApplication.prefsEditor.apply();
    }

    /**
     * Startup order matters. parseAdConfig produces the keys that the banner ids, queues and
     * rewarded preload read, and the sizes and ids must be set before any banner is created. The
     * interstitial fail-over cursors restart at 0; the app-open cursor is not reset here.
     */
    public void initAds(Activity activity) {
        parseAdConfig();
        setBannerAdUnitIds(ICSOpenVPNApplication.prefs.getString("googleBannerAdId", ""),
                ICSOpenVPNApplication.prefs.getString("facebookBannerAdId", ""),
                ICSOpenVPNApplication.prefs.getString("adxBannerAdId", ""),
                ICSOpenVPNApplication.prefs.getString("yandexBannerAdId", ""));
        // Google and Adx use medium rectangles, Facebook a rectangle 250 high, and Yandex a sticky
        // banner 320 wide.
        setBannerSizes(AdSize.MEDIUM_RECTANGLE, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250, AdSize.MEDIUM_RECTANGLE,BannerAdSize.sticky(activity,320));
        interstitialFailOverIndex = 0;
        loadingFailOverIndex = 0;
        connectedFailOverIndex = 0;
        disconnectedFailOverIndex = 0;
        freeTimeFailOverIndex = 0;
        initAdQueues(activity);
    }
    /**
     * Runs once per process. It starts the interstitial preload with the google, facebook and
     * applovin switches from adPresenceFlags and the other four networks switched on, then
     * preloads the rewarded primary and its fail-overs.
     */
    public void initAdQueues(Activity activity) {
        if (!bannerQueueInitialized) {
            bannerQueueInitialized = true;
            startInterstitialPreload(activity, adPresenceFlags[0], adPresenceFlags[1], adPresenceFlags[2], true, true, true, true);
            String[] rewardFailOvers = ICSOpenVPNApplication.prefs.getString("failOverRewardedAd", "").split(",");
            loadRewardedAds(activity, ICSOpenVPNApplication.prefs.getString("primaryRewardedAd", ""), rewardFailOvers);
        }
    }

    /**
     * Uses MainActivity.premiumBanner as the container and the primaryBannerProvider set by
     * parseAdConfig.
     */
    public void showBanner(Activity activity) {
        if (bannerRequested == false) {
            bannerRequested = true;
            loadBanner(activity, primaryBannerProvider, MainActivity.premiumBanner);
        }
    }
    /**
     * Stores the network switches and the activity, rebuilds the provider queue from the connected
     * and disconnected settings, and starts loading from its first entry.
     */
    public void startInterstitialPreload(Activity activity, Boolean google, Boolean facebook, Boolean applovin, Boolean adx, Boolean yandex, Boolean chartboost, Boolean vungle) {
        this.googleEnabled = google;
        this.facebookEnabled = facebook;
        this.applovinEnabled = applovin;
        this.adxEnabled = adx;
        this.yandexEnabled = yandex;
        this.chartboostEnabled = chartboost;
        this.vungleEnabled = vungle;
        currentActivity = activity;
        AdManager.priorityQueueReady = true;
        buildAdQueue();
        adQueueIndex = 0;
        if (logEnabled)
            Log.d(logTag, "Interstitial priority queue: " + primaryAdQueue);
        loadNextInQueue();
    }


    /**
     * Merges the connected primary and fail-overs, then the disconnected ones, into one list that
     * keeps first-seen order without duplicates. Example: connected google with fail-overs
     * "facebook,google" and disconnected applovin give [google, facebook, applovin]. Other
     * placements do not feed the queue.
     */
    private void buildAdQueue() {
        LinkedHashSet<String> providerOrder = new LinkedHashSet<>();

        String primaryConnected = ICSOpenVPNApplication.prefs.getString("primaryConnectedAd", "");
        addProvider(providerOrder, primaryConnected);
        addProviders(providerOrder, ICSOpenVPNApplication.prefs.getString("failOverConnectedAd", "").split(","));

        String primaryDisconnected = ICSOpenVPNApplication.prefs.getString("primaryDisconnectedAd", "");
        addProvider(providerOrder, primaryDisconnected);
        addProviders(providerOrder, ICSOpenVPNApplication.prefs.getString("failOverDisconnectedAd", "").split(","));

        primaryAdQueue = new ArrayList<>(providerOrder);
    }

    /**
     * Trims the name and skips null or blank entries, so " google" and "google" count as the same
     * provider.
     */
    private void addProvider(LinkedHashSet<String> providerOrder, String provider){
        if (provider != null) {
            String trimmedProvider = provider.trim();
            if (!trimmedProvider.isEmpty()) {
                providerOrder.add(trimmedProvider);
            }
        }
    }

    private void addProviders(LinkedHashSet<String> providerOrder, String[] fallbackProviders){
        for (String provider : fallbackProviders) {
            addProvider(providerOrder,provider);
        }
    }

    /**
     * Starts the load of the provider at adQueueIndex, or moves on when it is disabled, already
     * loading or unknown. A started load pauses the walk: only a failed load, a missing unit id or
     * missing consent calls loadNextProvider. Preloading therefore stops at the first provider
     * that loads, and the walk ends once the index passes the end of the queue.
     */
    private void loadNextInQueue() {
        if (adQueueIndex >= primaryAdQueue.size()) {
            return;
        }
        String provider = (String) primaryAdQueue.get(adQueueIndex);
        if (provider.equals("google") && googleEnabled) {
            if (!googleInterstitialLoading) {
                loadGoogleInterstitial();
            } else {
                loadNextProvider();
            }
        } else if (provider.equals("adx") && adxEnabled) {
            if (!adxInterstitialLoading) {
                loadAdxInterstitial();
            } else {
                loadNextProvider();
            }
        } else if (provider.equals("facebook") && facebookEnabled) {
            if (!facebookInterstitialLoading) {
                loadFacebookInterstitial();
            } else {
                loadNextProvider();
            }
        } else if (provider.equals("applovin") && applovinEnabled) {
            if (!applovinInterstitialLoading) {
                // AppLovin is loaded with MainActivity.instance rather than the activity saved in
                // currentActivity.
                loadApplovinInterstitial(MainActivity.instance);
            } else {
                loadNextProvider();
            }
        } else if (provider.equals("yandex") && yandexEnabled) {
            if (!yandexInterstitialLoading) {
                loadYandexInterstitial();
            } else {
                loadNextProvider();
            }
        } else if (provider.equals("chartboost") && Boolean.TRUE.equals(chartboostEnabled)) {
            if (!chartboostLoading) {
                loadChartboostInterstitial();
            } else {
                loadNextProvider();
            }
        } else if (provider.equals("vungle") && Boolean.TRUE.equals(vungleEnabled)) {
            if (!vungleLoading) {
                loadVungleInterstitial();
            } else {
                loadNextProvider();
            }
        } else {
            loadNextProvider();
        }
    }

    /**
     * Shared by all load-failure paths, including reloads started after a missed show, so any such
     * failure advances the queue.
     */
    private void loadNextProvider() {
        adQueueIndex = adQueueIndex + 1;
        loadNextInQueue();
    }

    private void reloadAdxInterstitialIfIdle() {
        if (!adxInterstitialLoading) {
            loadAdxInterstitial();
        }
    }

    /**
     * Requires consent; without it the queue advances at once. The loading flag is set before the
     * interval wait so reload helpers skip Adx while the request is pending. The unit id is read
     * now, so a change during the wait is not seen.
     */
    private void loadAdxInterstitial() {
        if (consentInformation.canRequestAds()) {
            long intervalMs = getRemainingDelay("adxPreviousInterstitialAdTime", "adxAdInterval");
            adxInterstitialLoading = true;
            String interstitialAdId = ICSOpenVPNApplication.prefs.getString("adxInterstitialAdId", "");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (!interstitialAdId.equals("")) {
                        InterstitialAd.load(ICSOpenVPNApplication.getAppContext(), interstitialAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                if (logEnabled) {
                                    Log.d(logTag, "InterstitialAd Adx: Loaded");
                                }
                                logInterstitialAd("adx", "loaded");
                                adxInterstitialLoading = false;
                                // The field is static and replaced on each successful load.
                                adxInterstitial = interstitialAd;
                                adxInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // A tag set for a rewarded Adx show takes precedence over
                                        // the free-time tag. The pending placement show is then
                                        // completed and Adx reloaded, postponed if a disconnected
                                        // show asked for it.
                                        if(pendingInterstitialTag.equals("adxI")){
                                            pendingInterstitialTag="";
                                            showRewardAdMessage(3);
                                        }else if (pendingRewardTag.equals("adx")) {
                                            pendingRewardTag = "";
                                            showInterstitialRewardMessage(0);
                                        }
                                        completePendingShow(pendingShowType);
                                        runOrDefer(() -> AdManager.this.reloadAdxInterstitialIfIdle());
                                    }
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Code to be invoked when the ad showed full screen content.
                                        adxInterstitial = null;
                                    }
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                    }
                                    @Override
                                    public void onAdImpression() {
                                        super.onAdImpression();
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                adxInterstitialLoading = false;
                                adxInterstitial = null;
                                logInterstitialAd("adx", adError.getMessage());
                                // The failure moves the preload queue on to its next provider.
                                loadNextProvider();
                                if (logEnabled)
                                    Log.d(logTag, "InterstitialAd Adx: Failed " + adError.getMessage());
                            }
                        });
                        // Stamped when the request is sent, so the adxAdInterval wait of the next
                        // load counts from here.
                        ICSOpenVPNApplication.prefsEditor.putString("adxPreviousInterstitialAdTime", getCurrentTime());
                        ICSOpenVPNApplication.prefsEditor.commit();
                        if (logEnabled)
                            Log.d(logTag, "InterstitialAd Adx: Sent Request");
                    } else {
                        adxInterstitialLoading = false;
                        loadNextProvider();
                    }
                }
            }, intervalMs);
        } else {
            loadNextProvider();
        }
    }

    /**
     * True only when MAX reports an ad ready; the MAX object is kept and reloaded rather than
     * replaced.
     */
    private boolean showApplovinInterstitial() {
        if (applovinInterstitial != null && applovinInterstitial.isReady()) {
            applovinInterstitial.showAd();
            return true;
        }
        return false;
    }

    private void reloadApplovinInterstitialIfIdle(Activity activity) {
        if (!applovinInterstitialLoading) {
            loadApplovinInterstitial(activity);
        }
    }

    /**
     * Creates the MAX interstitial and its listener only while the static field is null, so the
     * activity captured by the first call stays with them. Every call then waits the
     * otherAdInterval gap and loads. The request time is stamped even when the unit id is empty.
     */
    private void loadApplovinInterstitial(Activity activity) {
        String interstitialAdId = ICSOpenVPNApplication.prefs.getString("applovinInterstitialAdId", "");
        long intervalMs = getRemainingDelay("applovinPreviousInterstitialAdRequestTime", "otherAdInterval");
        applovinInterstitialLoading = true;
        if (!interstitialAdId.equals("") && AdManager.applovinInterstitial == null) {
            applovinInterstitial = new MaxInterstitialAd(interstitialAdId, activity);
            applovinInterstitial.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    applovinInterstitialLoading = false;
                    applovinNetworkName = ad.getNetworkName();
                    if (logEnabled)
                        Log.d(logTag, "InterstitialAd Applovin: Loaded");
                    logInterstitialAd("applovin", "loaded");
                }
                @Override
                public void onAdDisplayed(MaxAd ad) {
                }
                @Override
                public void onAdHidden(MaxAd ad) {
                    if(pendingInterstitialTag.equals("applovinI")){
                        pendingInterstitialTag="";
                        showRewardAdMessage(3);
                    }else if (pendingRewardTag.equals("applovin")) {
                        pendingRewardTag = "";
                        showInterstitialRewardMessage(0);
                    }
                    // After the ad closes, the pending show completes and a new ad loads if none
                    // is loading, possibly deferred.
                    completePendingShow(pendingShowType);
                    runOrDefer(() -> this.retryLoad(activity));
                }
                @Override
                public void onAdClicked(MaxAd ad) {
                }
                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    applovinInterstitialLoading = false;
                    applovinNetworkName = "";
                    if (logEnabled)
                        Log.d(logTag, "InterstitialAd Applovin: Failed " + error.getMessage());
                    logInterstitialAd("applovin", error.getMessage());
                    loadNextProvider();
                }
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A failed display does not complete the pending placement show, so the
                    // showPlacementAd timeout finishes it; this handler only schedules a reload.
                    if (logEnabled)
                        Log.d(logTag, "InterstitialAd Applovin On  : DisplayFailed");
                    runOrDefer(() -> this.reloadAfterDisplayFailed(activity));
                }
                private void retryLoad(Activity activity) {
                    if (!applovinInterstitialLoading) {
                        AdManager.this.loadApplovinInterstitial(activity);
                    }
                }
                private void reloadAfterDisplayFailed(Activity activity) {
                    if (!applovinInterstitialLoading) {
                        AdManager.this.loadApplovinInterstitial(activity);
                    }
                }
            });
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!interstitialAdId.equals("")) {
                    applovinNetworkName = "";
                    applovinInterstitial.loadAd();
                    if (logEnabled)
                        Log.d(logTag, "InterstitialAd Applovin: Sent Request");
                } else {
                    applovinInterstitialLoading = false;
                    loadNextProvider();
                }
                ICSOpenVPNApplication.prefsEditor.putString("applovinPreviousInterstitialAdRequestTime", getCurrentTime());
                ICSOpenVPNApplication.prefsEditor.commit();
            }
        }, intervalMs);
    }

    /**
     * Sets the rewarded loading flag now and posts ApplovinRewardedLoader after the interval taken
     * from the applovinRewardedAdRequestTime and otherRewardedAdRequestTime keys.
     */
    private void loadApplovinRewarded(Activity activity) {
        String rewardedAdId = ICSOpenVPNApplication.prefs.getString("applovinRewardedAdId", "");
        long interval = getRemainingDelay("applovinRewardedAdRequestTime", "otherRewardedAdRequestTime");
        applovinRewardedLoading = true;
        new Handler(Looper.getMainLooper()).postDelayed(
                new ApplovinRewardedLoader(this, rewardedAdId, activity),
                interval);
    }

    /**
     * Static entry to the private loader; the instance to use is passed in.
     */
    static void requestApplovinRewarded(AdManager adManager, Activity activity) {
        adManager.loadApplovinRewarded(activity);
    }

    static MaxRewardedAd getApplovinRewardedAd() {
        return applovinRewardedAd;
    }

    static void setApplovinRewardedAd(MaxRewardedAd rewardedAd) {
        applovinRewardedAd = rewardedAd;
    }

    private void reloadChartboostInterstitialIfIdle() {
        if (!chartboostLoading) {
            loadChartboostInterstitial();
        }
    }

    /**
     * Builds a new Chartboost Interstitial after the otherAdInterval wait and caches it; the cache
     * result arrives in onAdLoaded.
     */
    private void loadChartboostInterstitial() {
        String interstitialAdId = ICSOpenVPNApplication.prefs.getString("chartboostInterstitialAdId", "");
        long intervalMs = getRemainingDelay("chartboostPreviousInterstitialAdRequestTime", "otherAdInterval");
        chartboostLoading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!interstitialAdId.equals("")) {
                    chartboostInterstitial = new Interstitial(interstitialAdId, new InterstitialCallback() {
                        @Override
                        public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
                            chartboostLoading = false;
                            // Chartboost reports a load failure through a non-null cacheError on
                            // onAdLoaded; only that case advances the queue.
                            if (cacheError != null) {
                                if (logEnabled)
                                    Log.d(logTag, "InterstitialAd Chartboost: Failed " + cacheError.getCode());
                                logInterstitialAd("chartboost", String.valueOf(cacheError.getCode()));
                                loadNextProvider();
                            } else {
                                if (logEnabled)
                                    Log.d(logTag, "InterstitialAd Chartboost: Loaded");
                                logInterstitialAd("chartboost", "loaded");
                            }
                        }

                        @Override
                        public void onAdExpired(ExpiredEvent expiredEvent) {
                            if (logEnabled)
                                Log.d(logTag, "InterstitialAd Chartboost: Expired");
                            // An expired ad is dropped and a new one cached, possibly deferred.
                            chartboostInterstitial = null;
                            runOrDefer(() -> this.retryLoad());
                        }

                        @Override
                        public void onAdShown(ShowEvent event, ShowError error) {
                            // A show error is only logged, and the pending placement show is left
                            // to its timeout.
                            if (error != null) {
                                if (logEnabled)
                                    Log.d(logTag, "InterstitialAd Chartboost: ShowFailed " + error.getException().getMessage());
                            }
                        }

                        @Override
                        public void onAdRequestedToShow(ShowEvent event) {
                        }

                        @Override
                        public void onAdClicked(ClickEvent event, ClickError error) {
                        }

                        @Override
                        public void onImpressionRecorded(ImpressionEvent event) {
                        }

                        @Override
                        public void onAdDismiss(DismissEvent event) {
                            if(pendingInterstitialTag.equals("chartboostI")){
                                pendingInterstitialTag="";
                                showRewardAdMessage(3);
                            }else if (pendingRewardTag.equals("chartboost")) {
                                pendingRewardTag = "";
                                showInterstitialRewardMessage(0);
                            }
                            completePendingShow(pendingShowType);
                            runOrDefer(() -> this.retryShow());
                        }

                        private void retryShow() {
                            if (!chartboostLoading) {
                                AdManager.this.loadChartboostInterstitial();
                            }
                        }

                        private void retryLoad() {
                            if (!chartboostLoading) {
                                AdManager.this.loadChartboostInterstitial();
                            }
                        }
                    }, null);
                    chartboostInterstitial.cache();
                    if (logEnabled)
                        Log.d(logTag, "InterstitialAd Chartboost: Sent Request");
                } else {
                    chartboostLoading = false;
                    loadNextProvider();
                }
                ICSOpenVPNApplication.prefsEditor.putString("chartboostPreviousInterstitialAdRequestTime", getCurrentTime());
                ICSOpenVPNApplication.prefsEditor.commit();
            }
        }, intervalMs);
    }

    /**
     * True only for a cached ad; the reference is kept after the show and replaced by the next
     * load.
     */
    private boolean showChartboostInterstitial(Activity activity) {
        if (chartboostInterstitial != null && chartboostInterstitial.isCached()) {
            chartboostInterstitial.show();
            return true;
        }
        return false;
    }

    private void reloadVungleInterstitialIfIdle() {
        if (!vungleLoading) {
            loadVungleInterstitial();
        }
    }

    /**
     * Same shape as loadChartboostInterstitial: a new Vungle InterstitialAd after the
     * otherAdInterval wait, with the request time stamped even for an empty id.
     */
    private void loadVungleInterstitial() {
        String interstitialAdId = ICSOpenVPNApplication.prefs.getString("vungleInterstitialAdId", "");
        long intervalMs = getRemainingDelay("vunglePreviousInterstitialAdRequestTime", "otherAdInterval");
        vungleLoading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!interstitialAdId.equals("")) {
                    vungleInterstitialAd = new com.vungle.ads.InterstitialAd(ICSOpenVPNApplication.getAppContext(), interstitialAdId, new AdConfig());
                    vungleInterstitialAd.setAdListener(new com.vungle.ads.InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(BaseAd baseAd) {
                            vungleLoading = false;
                            if (logEnabled) Log.d(logTag, "InterstitialAd Vungle: Loaded, creativeId=" + baseAd.getCreativeId());
                            logInterstitialAd("vungle", "loaded");
                        }
                        @Override
                        public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
                            vungleLoading = false;
                            vungleInterstitialAd = null;
                            // A failed load both schedules a retry and advances the queue. The
                            // retry goes through getRemainingDelay, and because the request time
                            // was stamped when load was called, it waits out the whole
                            // otherAdInterval. Example: with an interval of 30000, the retry is
                            // sent about 30000 ms after the failed request.
                            runOrDefer(() -> this.retryLoad());
                            if (logEnabled) Log.d(logTag, "InterstitialAd Vungle: Failed " + adError.getErrorMessage());
                            logInterstitialAd("vungle", adError.getErrorMessage());
                            loadNextProvider();
                        }
                        @Override
                        public void onAdEnd(BaseAd baseAd) {
                            if (pendingInterstitialTag.equals("vungleI")) {
                                pendingInterstitialTag = "";
                                showRewardAdMessage(3);
                            } else if (pendingRewardTag.equals("vungle")) {
                                pendingRewardTag = "";
                                showInterstitialRewardMessage(0);
                            }
                            completePendingShow(pendingShowType);
                            vungleInterstitialAd = null;
                            runOrDefer(() -> this.retryShow());
                        }
                        @Override
                        public void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
                            if (logEnabled) Log.d(logTag, "InterstitialAd Vungle: ShowFailed " + adError.getErrorMessage());
                            // A play failure only drops the ad; neither a reload nor the pending
                            // show completion happens here.
                            vungleInterstitialAd = null;
                        }
                        @Override public void onAdStart(BaseAd baseAd) {}
                        @Override public void onAdImpression(BaseAd baseAd) {}
                        @Override public void onAdClicked(BaseAd baseAd) {}
                        @Override public void onAdLeftApplication(BaseAd baseAd) {}

                        private void retryShow() {
                            if (!vungleLoading) {
                                AdManager.this.loadVungleInterstitial();
                            }
                        }

                        private void retryLoad() {
                            if (!vungleLoading) {
                                AdManager.this.loadVungleInterstitial();
                            }
                        }
                    });
                    vungleInterstitialAd.load();
                    if (logEnabled) Log.d(logTag, "InterstitialAd Vungle: Sent Request");
                } else {
                    vungleLoading = false;
                    loadNextProvider();
                }
                ICSOpenVPNApplication.prefsEditor.putString("vunglePreviousInterstitialAdRequestTime", getCurrentTime());
                ICSOpenVPNApplication.prefsEditor.commit();
            }
        }, intervalMs);
    }

    private boolean showVungleInterstitial(Activity activity) {
        // canPlayAd is checked so an ad that loaded but can no longer play falls through to the
        // fail-over.
        if (vungleInterstitialAd != null && vungleInterstitialAd.canPlayAd()) {
            vungleInterstitialAd.play(activity);
            return true;
        }
        return false;
    }

    private void reloadYandexInterstitialIfIdle() {
        if (!yandexInterstitialLoading) {
            loadYandexInterstitial();
        }
    }

    /**
     * A new loader is created for each request after the yandexAdInterval wait; the loaded ad is
     * kept until it is dismissed.
     */
    private void loadYandexInterstitial() {
        long intervalMs = getRemainingDelay("yandexPreviousInterstitialAdTime", "yandexAdInterval");
        yandexInterstitialLoading = true;
        String interstitialAdId = ICSOpenVPNApplication.prefs.getString("yandexInterstitialAdId", "");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!interstitialAdId.equals("")) {
                    yandexInterstitialLoader = new InterstitialAdLoader(ICSOpenVPNApplication.getAppContext());
                    com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder(interstitialAdId).build();
                    yandexInterstitialLoader.loadAd(adRequest, new InterstitialAdLoadListener() {
                        @Override
                        public void onAdFailedToLoad(AdRequestError adRequestError) {
                            yandexInterstitialLoading = false;
                            yandexInterstitial = null;
                            if (logEnabled)
                                Log.d(logTag, "InterstitialAd Yandex: Failed " + adRequestError.getDescription());
                            logInterstitialAd("yandex", adRequestError.getDescription());
                            loadNextProvider();
                        }

                        @Override
                        public void onAdLoaded(com.yandex.mobile.ads.interstitial.InterstitialAd interstitialAd) {
                            if (logEnabled)
                                Log.d(logTag, "InterstitialAd Yandex: Loaded");
                            yandexInterstitialLoading = false;
                            yandexInterstitial = interstitialAd;
                            logInterstitialAd("yandex", "loaded");
                            yandexInterstitial.setAdEventListener(new InterstitialAdEventListener() {
                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdDismissed() {
                                    if (pendingInterstitialTag.equals("yandexI")) {
                                        pendingInterstitialTag = "";
                                        showRewardAdMessage(3);
                                    } else if (pendingRewardTag.equals("yandex")) {
                                        pendingRewardTag = "";
                                        showInterstitialRewardMessage(0);
                                    }
                                    completePendingShow(pendingShowType);
                                    yandexInterstitial = null;
                                    runOrDefer(() -> this.retryShow());
                                }

                                @Override
                                public void onAdFailedToShow(com.yandex.mobile.ads.common.AdError adError) {
                                    // Show failure clears both the ad and the loading flag so the
                                    // reload can proceed; the pending placement show is left to
                                    // its timeout.
                                    yandexInterstitial = null;
                                    yandexInterstitialLoading = false;
                                    runOrDefer(() -> this.retryLoad());
                                }

                                @Override
                                public void onAdImpression(ImpressionData impressionData) {
                                }

                                @Override
                                public void onAdShown() {
                                }

                                private void retryShow() {
                                    if (!yandexInterstitialLoading) {
                                        AdManager.this.loadYandexInterstitial();
                                    }
                                }

                                private void retryLoad() {
                                    if (!yandexInterstitialLoading) {
                                        AdManager.this.loadYandexInterstitial();
                                    }
                                }
                            });
                        }
                    });
                    ICSOpenVPNApplication.prefsEditor.putString("yandexPreviousInterstitialAdTime", getCurrentTime());
                    ICSOpenVPNApplication.prefsEditor.commit();
                    if (logEnabled)
                        Log.d(logTag, "InterstitialAd Yandex: Sent Request");
                } else {
                    yandexInterstitialLoading = false;
                    loadNextProvider();
                }
            }
        }, intervalMs);
    }

    /**
     * Any held ad counts as ready; it is cleared in onAdDismissed, not when shown.
     */
    private boolean showYandexInterstitial(Activity activity) {
        if (yandexInterstitial != null) {
            yandexInterstitial.show(activity);
            return true;
        }
        return false;
    }

    private void reloadGoogleInterstitialIfIdle() {
        if (!googleInterstitialLoading) {
            loadGoogleInterstitial();
        }
    }

    /**
     * Same flow as loadAdxInterstitial with Google's keys: consent check, googleAdInterval wait,
     * request, time stamp.
     */
    private void loadGoogleInterstitial() {
        if (consentInformation.canRequestAds()) {
            long intervalMs = getRemainingDelay("googlePreviousInterstitialAdTime", "googleAdInterval");
            googleInterstitialLoading = true;
            String interstitialAdId = ICSOpenVPNApplication.prefs.getString("googleInterstitialAdId", "");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (!interstitialAdId.equals("")) {
                        InterstitialAd.load(ICSOpenVPNApplication.getAppContext(), interstitialAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                if (logEnabled) {
                                    Log.d(logTag, "InterstitialAd Google: Loaded");
                                }
                                logInterstitialAd("google", "loaded");
                                googleInterstitialLoading = false;
                                googleInterstitial = interstitialAd;
                                googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        if (pendingInterstitialTag.equals("googleI")) {
                                            pendingInterstitialTag = "";
                                            showRewardAdMessage(3);
                                        } else if (pendingRewardTag.equals("google")) {
                                            pendingRewardTag = "";
                                            showInterstitialRewardMessage(0);
                                        }
                                        completePendingShow(pendingShowType);
                                        // Checked here and again in retry, because a load may
                                        // start during the deferral delay.
                                        if (!googleInterstitialLoading) {
                                            runOrDefer(() -> retry());
                                        }
                                    }

                                    private void retry() {
                                        if (!googleInterstitialLoading) {
                                            AdManager.this.loadGoogleInterstitial();
                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Code to be invoked when the ad showed full screen content.
                                        googleInterstitial = null;
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                googleInterstitialLoading = false;
                                googleInterstitial = null;
                                if (logEnabled)
                                    Log.d(logTag, "InterstitialAd Google: Failed " + adError.getMessage());

                                // Builds a diagnostic text: the top-level message, then for each
                                // mediation adapter its source name ("Not Found" when blank) and
                                // its error code, message, domain and cause, or "No Error".
                                // logInterstitialAd later turns its commas into spaces and its
                                // slashes into dashes.
                                StringBuilder sb = new StringBuilder();
                                sb.append("AdRequestError: " + adError.getMessage());
                                ResponseInfo responseInfo = adError.getResponseInfo();
                                if (responseInfo != null) {
                                    List<AdapterResponseInfo> adapterInfos = responseInfo.getAdapterResponses();
                                    if (adapterInfos != null && !adapterInfos.isEmpty()) {
                                        sb.append("AdapterErrors:");
                                        for (AdapterResponseInfo adapterInfo : adapterInfos) {
                                            if(adapterInfo == null)continue;
                                            String adapterName = adapterInfo.getAdSourceName();
                                            if(adapterName == null || adapterName.trim().isEmpty())
                                                adapterName = "Not Found";
                                            com.google.android.gms.ads.AdError adapterError = adapterInfo.getAdError();
                                            sb.append("\n").append(adapterName).append(":");
                                            if (adapterError != null) {
                                                sb.append("Code:").append(adapterError.getCode());
                                                sb.append("|Message:").append(adapterError.getMessage());
                                                sb.append("|Domain:").append(adapterError.getDomain());
                                                if(adapterError.getCause()!=null)
                                                    sb.append("|Cause:").append(adapterError.getCause());
                                            }
                                            else{
                                                sb.append("No Error");
                                            }
                                        }
                                    }else{
                                        sb.append("AdapterErrors:").append("No adapter responses");
                                    }
                                }else{
                                    sb.append("AdapterErrors:").append("ResponseInfo is null");
                                }
                                if (logEnabled)
                                    Log.d(logTag, "InterstitialAd Google: " + sb);
                                logInterstitialAd("google", sb.toString());
                                loadNextProvider();
                            }
                        });
                        ICSOpenVPNApplication.prefsEditor.putString("googlePreviousInterstitialAdTime", getCurrentTime());
                        ICSOpenVPNApplication.prefsEditor.commit();
                        if (logEnabled)
                            Log.d(logTag, "InterstitialAd Google: Sent Request");
                    } else {
                        googleInterstitialLoading = false;
                        loadNextProvider();
                    }
                }
            }, intervalMs);
        } else {
            loadNextProvider();
        }
    }

    private boolean showGoogleInterstitial(Activity activity) {
        if (googleInterstitial != null) {
            googleInterstitial.show(activity);
            return true;
        }
        return false;
    }

    private boolean showAdxInterstitial(Activity activity) {
        if (adxInterstitial != null) {
            adxInterstitial.show(activity);
            return true;
        }
        return false;
    }

    /**
     * Uses facebookInterstitialListener, which init sets to this instance, so load and dismiss
     * events reach onAdLoaded, onError and onInterstitialDismissed of this class.
     */
    private void createFacebookInterstitial(String interstitialAdId) {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(ICSOpenVPNApplication.getAppContext(), interstitialAdId);
        facebookInterstitialLoadConfig = facebookInterstitial.buildLoadAdConfig()
                .withAdListener(facebookInterstitialListener)
                .build();
    }

    /**
     * Reuses the Audience Network object and creates it only when it is missing, for example after
     * the poll dropped an invalidated ad. The first call also starts a poll that runs every 600000
     * ms (10 minutes) for the life of the process; it drops an invalidated ad and reloads,
     * possibly deferred.
     */
    private void loadFacebookInterstitial() {
        String interstitialAdId = ICSOpenVPNApplication.prefs.getString("facebookInterstitialAdId", "");
        long intervalMs = getRemainingDelay("facebookPreviousInterstitialAdRequestTime", "otherAdInterval");
        facebookInterstitialLoading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!interstitialAdId.equals("")) {
                    if (facebookInterstitial == null)
                        createFacebookInterstitial(interstitialAdId);
                    facebookInterstitial.loadAd(facebookInterstitialLoadConfig);
                    if (logEnabled)
                        Log.d(logTag, "InterstitialAd Facebook: Sent Request");
                } else {
                    facebookInterstitialLoading = false;
                    loadNextProvider();
                }
                ICSOpenVPNApplication.prefsEditor.putString("facebookPreviousInterstitialAdRequestTime", getCurrentTime());
                ICSOpenVPNApplication.prefsEditor.commit();
            }
        }, intervalMs);
        if (!facebookPollingStarted) {
            facebookPollingStarted = true;
            // The poll replaces mainHandler, which showInterstitialAdDelayed also posts to, with a
            // main-looper handler.
            mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                private void reloadIfIdle() {
                    if (!facebookInterstitialLoading) {
                        AdManager.this.loadFacebookInterstitial();
                    }
                }

                public void run() {
                    if (facebookInterstitial != null) {
                        if (logEnabled)
                            Log.d(logTag, "Check Invalidate Ad : Facebook");
                        if (facebookInterstitial.isAdInvalidated()) {
                            facebookInterstitial = null;
                            runOrDefer(() -> this.reloadIfIdle());
                        }
                    }
                    // Reposts itself each time, so the check repeats for as long as the process
                    // runs.
                    mainHandler.postDelayed(this, 600000L);
                }
            }, 600000L);
        }
    }

    private void reloadFacebookInterstitialIfIdle() {
        if (!facebookInterstitialLoading) {
            loadFacebookInterstitial();
        }
    }

    /**
     * Unlike reloadFacebookInterstitialIfIdle, this does not check the loading flag.
     */
    private void reloadFacebookInterstitial() {
        loadFacebookInterstitial();
    }

    /**
     * Requires a loaded ad that Audience Network has not invalidated.
     */
    private boolean showFacebookInterstitial() {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
            facebookInterstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        facebookInterstitialLoading = false;
        if (logEnabled)
            Log.d(logTag, "InterstitialAd Facebook: Loaded");
        logInterstitialAd("facebook", "loaded");
    }

    /**
     * A Facebook interstitial load failure advances the preload queue.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        facebookInterstitialLoading = false;
        if (logEnabled)
            Log.d(logTag, "InterstitialAd Facebook: Failed " + adError.getErrorMessage());
        logInterstitialAd("facebook", adError.getErrorMessage());
        loadNextProvider();
    }

    /**
     * Completes the pending show and schedules the reload before handling rewards. A rewarded-tag
     * match returns early, so the free-time interstitial reward is not granted as well.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        completePendingShow(pendingShowType);
        runOrDefer(() -> reloadFacebookInterstitial());
        if (pendingInterstitialTag.equals("facebookI")) {
            pendingInterstitialTag = "";
            showRewardAdMessage(3);
            return;
        }
        if (pendingRewardTag.equals("facebook")) {
            pendingRewardTag = "";
            showInterstitialRewardMessage(0);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Milliseconds left before a network may send its next request: the stored interval minus the
     * time since the stored previous request, or 0. Example: an interval of 60000 and a previous
     * request 20000 ms ago give 40000. With no previous stamp, the year-2000 default gives 0. An
     * empty interval key means 0, and a non-numeric one throws from parseInt. A date parse error
     * leaves diff at 0, so the full interval is waited. A stored time in the future gives more
     * than the interval.
     */
    long getRemainingDelay(String previousTimeKey, String intervalKey) {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        int interval = 0;
        long diff = 0;
        if (!ICSOpenVPNApplication.prefs.getString(intervalKey, "").isEmpty())
            interval = Integer.parseInt(ICSOpenVPNApplication.prefs.getString(intervalKey, "0"));
        try {
            Date nowDate = dateFormat.parse(getCurrentTime());
            Date previousTime = dateFormat.parse(ICSOpenVPNApplication.prefs.getString(previousTimeKey, "01/01/2000 00:00:00"));
            diff = getTimeDifference(previousTime, nowDate, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        long delay = 0;
        if (diff < interval)
            delay = interval - diff;
        return delay;
    }

    /**
     * Converts from timeUnit to the same timeUnit, so the millisecond difference comes back
     * unchanged; callers here pass MILLISECONDS.
     */
    public static long getTimeDifference(Date previousDate, Date nowDate, TimeUnit timeUnit) {
        long diffInMills = nowDate.getTime() - previousDate.getTime();
        return timeUnit.convert(diffInMills, timeUnit);
    }

    /**
     * Initializes AppLovin with MAX mediation when asked, and Vungle in every case using the
     * vungleAppId preference; the initialization results are only logged or ignored.
     */
    public void initSdks(Activity activity, Boolean applovin) {
        if (applovin) {
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(
                            "\u00abSDK-key\u00bb")
                    .setMediationProvider("max")
                    .build();

            AppLovinSdk.getInstance(activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                }
            });
        }
        VungleAds.init(ICSOpenVPNApplication.getAppContext(), ICSOpenVPNApplication.prefs.getString("vungleAppId",""), new InitializationListener() {
            @Override
            public void onSuccess() {
                Log.d(AdManager.this.logTag, "Vungle SDK init onSuccess()");
            }
            @Override
            public void onError(VungleError error) {
                Log.d(AdManager.this.logTag, "Vungle onError(): " + error.getErrorMessage());
            }
        });
    }

    public void markLoadingAdReady(Activity activity) {
        if (MainActivity.loadingAdReady == false) {
            MainActivity.loadingAdReady = true;
        }
    }

    /**
     * Tries the app-open ad of adId and, when the show fails, the next fail-over through
     * recursion, counting a placement 7 request on every call. Each provider has its own last-show
     * stamp and must wait appOpenAdInterval (default 30000 ms); only that wait returns false. The
     * stamp is written before the show, so a failed show still starts the wait, and the result of
     * a fail-over call is ignored. An unknown id returns true without showing anything.
     */
    public boolean showAppOpenAd(String adId, boolean fromSplash) {
        ICSOpenVPNApplication.adManager.countAdRequest(7,false);
        String[] failOvers= ICSOpenVPNApplication.prefs.getString("failOverAppOpenAd", "").split(",");
        // Same cursor scheme as showInterstitialAd but without wrapping: a cursor beyond the list
        // length is used as 0 for this call, and a successful show resets it.
        int failOverIndex = adOpenFailOverIndex;
        if (failOverIndex <= failOvers.length) {
            adOpenFailOverIndex = failOverIndex + 1;
        } else {
            failOverIndex = 0;
        }
        if (logEnabled)
            Log.d(logTag, "Request to Show OpenAd Ad: " + adId);
        if(adId.equals("google")) {
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            // Long.parseLong is not guarded, so a non-numeric appOpenAdInterval throws.
            long appOpenAdInterval = Long.parseLong(ICSOpenVPNApplication.prefs.getString("appOpenAdInterval", "30000"));

            long diff = 0;
            try {
                Date d2 = df.parse(getCurrentTime());
                Date d1 = df.parse(ICSOpenVPNApplication.prefs.getString("appOpenAdShowTime", "01/01/2000 00:00:00"));
                diff = AdManager.getTimeDifference(d1, d2, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            // Example: with an interval of 30000 and a last Google app-open 12000 ms ago, it
            // returns false without touching the stamp; after 30000 ms or more the stamp is
            // renewed and the show attempted.
            if (diff < appOpenAdInterval) {
                return false;
            }
            ICSOpenVPNApplication.prefsEditor.putString("appOpenAdShowTime", getCurrentTime());
            ICSOpenVPNApplication.prefsEditor.commit();
            // SplashActivity.instance does the show itself, so it must exist whenever a Google,
            // Adx, Yandex or Vungle app-open ad is requested.
            if (!SplashActivity.instance.showGoogleAd()) {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show OpenAd Ad: " + adId);
                if(failOverIndex < failOvers.length && !failOvers[failOverIndex].isEmpty())
                    showAppOpenAd(failOvers[failOverIndex], fromSplash);
            } else {
                recordAppOpenShown(adId);
                adOpenFailOverIndex = 0;
            }
        } else if(adId.equals("adx")) {
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            long appOpenAdInterval = Long.parseLong(ICSOpenVPNApplication.prefs.getString("appOpenAdInterval", "30000"));

            long diff = 0;
            try {
                Date d2 = df.parse(getCurrentTime());
                Date d1 = df.parse(ICSOpenVPNApplication.prefs.getString("appOpenAdShowTimeAdx", "01/01/2000 00:00:00"));
                diff = AdManager.getTimeDifference(d1, d2, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            if (diff < appOpenAdInterval) {
                return false;
            }
            ICSOpenVPNApplication.prefsEditor.putString("appOpenAdShowTimeAdx", getCurrentTime());
            ICSOpenVPNApplication.prefsEditor.commit();
            if (!SplashActivity.instance.showAdxAd()) {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show OpenAd Ad: " + adId);
                if(failOverIndex < failOvers.length && !failOvers[failOverIndex].isEmpty())
                    showAppOpenAd(failOvers[failOverIndex], fromSplash);
            } else {
                recordAppOpenShown(adId);
                adOpenFailOverIndex = 0;
            }
        }else if(adId.equals("yandex")) {
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            long appOpenAdInterval = Long.parseLong(ICSOpenVPNApplication.prefs.getString("appOpenAdInterval", "30000"));

            long diff = 0;
            try {
                Date d2 = df.parse(getCurrentTime());
                Date d1 = df.parse(ICSOpenVPNApplication.prefs.getString("appOpenAdShowTimeYandex", "01/01/2000 00:00:00"));
                diff = AdManager.getTimeDifference(d1, d2, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            if (diff < appOpenAdInterval) {
                return false;
            }
            ICSOpenVPNApplication.prefsEditor.putString("appOpenAdShowTimeYandex", getCurrentTime());
            ICSOpenVPNApplication.prefsEditor.commit();
            if (!SplashActivity.instance.showYandexAd()) {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show OpenAd Ad: " + adId);
                if(failOverIndex < failOvers.length && !failOvers[failOverIndex].isEmpty())
                    showAppOpenAd(failOvers[failOverIndex], fromSplash);
            } else {
                recordAppOpenShown(adId);
                adOpenFailOverIndex = 0;
            }
        }else if(adId.equals("vungle")) {
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            long appOpenAdInterval = Long.parseLong(ICSOpenVPNApplication.prefs.getString("appOpenAdInterval", "30000"));

            long diff = 0;
            try {
                Date d2 = df.parse(getCurrentTime());
                Date d1 = df.parse(ICSOpenVPNApplication.prefs.getString("appOpenAdShowTimeVungle", "01/01/2000 00:00:00"));
                diff = AdManager.getTimeDifference(d1, d2, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            if (diff < appOpenAdInterval) {
                return false;
            }
            ICSOpenVPNApplication.prefsEditor.putString("appOpenAdShowTimeVungle", getCurrentTime());
            ICSOpenVPNApplication.prefsEditor.commit();
            if (!SplashActivity.instance.showVungleAd()) {
                if (logEnabled)
                    Log.d(logTag, "Failed to Show OpenAd Ad: " + adId);
                if(failOverIndex < failOvers.length && !failOvers[failOverIndex].isEmpty())
                    showAppOpenAd(failOvers[failOverIndex], fromSplash);
            } else {
                recordAppOpenShown(adId);
                adOpenFailOverIndex = 0;
            }
        }
        return true;
    }

    /**
     * Same counter and comma-list scheme as recordInterstitialShown, under the countOpenAd and
     * listOpenAdProvider keys.
     */
    void recordAppOpenShown(String type){
        if (logEnabled)
            Log.d(logTag, "Success to Show OpenAd: " + type );
        int count = ICSOpenVPNApplication.prefs.getInt("countOpenAd", 0);
        count++;
        ICSOpenVPNApplication.prefsEditor.putInt("countOpenAd", count);
        String[] list = ICSOpenVPNApplication.prefs.getString("listOpenAdProvider", "").split(",");
        if (list.length == 0 || (list.length == 1 && list[0].equals(""))) {
            ICSOpenVPNApplication.prefsEditor.putString("listOpenAdProvider", type);
        } else {
            String newListString = TextUtils.join(",", list);
            ICSOpenVPNApplication.prefsEditor.putString("listOpenAdProvider", newListString + "," + type);
        }
        ICSOpenVPNApplication.prefsEditor.commit();
    }

    /**
     * Preloads the rewarded primary and each fail-over. Google rewarded and rewarded-interstitial
     * loads are skipped while one is loading, but AppLovin is requested each time it appears. An
     * empty primary loads nothing and leaves primaryAdSet as it was.
     */
    public void loadRewardedAds(Activity activity, String primary, String[] failOvers) {
        if (!primary.equals("")) {
            primaryAdSet = true;
        }
        if (primary.equals("google")) {
            if (!googleRewardedLoading) {
                AdManager.this.loadGoogleRewarded();
            }
        } else if (primary.equals("googleRI")) {
            if (!googleRewardInterstitialLoading) {
                AdManager.this.loadGoogleRewardedInterstitial();
            }
        } else if (primary.equals("applovin")) {
            AdManager.this.loadApplovinRewarded(activity);
        }
        for (String provider : failOvers) {
            if (provider.equals("google")) {
                if (!googleRewardedLoading) {
                    AdManager.this.loadGoogleRewarded();
                }
            } else if (provider.equals("googleRI")) {
                if (!googleRewardInterstitialLoading) {
                    AdManager.this.loadGoogleRewardedInterstitial();
                }
            } else if (provider.equals("applovin")) {
                AdManager.this.loadApplovinRewarded(activity);
            }
        }
    }

    // The free-time rewarded ad: the first of the primary and the fail-overs that has loaded is
    // shown; the earned reward adds the first free-time duration when the ad is closed.
    public void showRewardedAd(Activity activity) {
        // Counted as a placement 6 request whether or not an ad is found.
        countAdRequest(6, true);
        rewardEarned = false;
        List<String> providers = new ArrayList<>();
        providers.add(ICSOpenVPNApplication.prefs.getString("primaryRewardedAd", ""));
        // The primary comes first, so it wins whenever its ad is ready; empty entries match no
        // branch.
        java.util.Collections.addAll(providers, ICSOpenVPNApplication.prefs.getString("failOverRewardedAd", "").split(","));
        for (String provider : providers) {
            if (provider.equals("google") && googleRewardedAd != null) {
                // The reference is cleared before showing, so the ad cannot be shown twice and
                // loadGoogleRewarded, which requires the field to be null, can fetch the next one
                // from the close callback.
                RewardedAd ad = googleRewardedAd;
                googleRewardedAd = null;
                ad.setFullScreenContentCallback(rewardedAdClosed(() -> loadGoogleRewarded()));
                ad.show(activity, rewardItem -> rewardEarned = true);
            } else if (provider.equals("googleRI") && googleRewardInterstitialAd != null) {
                RewardedInterstitialAd ad = googleRewardInterstitialAd;
                googleRewardInterstitialAd = null;
                ad.setFullScreenContentCallback(rewardedAdClosed(() -> loadGoogleRewardedInterstitial()));
                ad.show(activity, rewardItem -> rewardEarned = true);
            } else if (provider.equals("applovin") && getApplovinRewardedAd() != null && getApplovinRewardedAd().isReady()) {
                // This method attaches no close callback to the AppLovin ad, so the
                // rewardedAdClosed message and reload do not apply to it.
                getApplovinRewardedAd().showAd();
            } else {
                continue;
            }
            // Recorded as placement 6; the loop ends after the first ad shown.
            recordInterstitialShown(6, provider);
            return;
        }
        // With nothing ready, the user is told the ad is loading if any rewarded load is in
        // progress, and that none is available otherwise.
        showRewardAdMessage(googleRewardedLoading || googleRewardInterstitialLoading || applovinRewardedLoading ? 1 : -1);
    }

    /**
     * On close, grants free time through showRewardAdMessage(3) if the reward listener fired, or
     * shows the watch-fully message (2), then runs reload.
     */
    FullScreenContentCallback rewardedAdClosed(Runnable reload) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                showRewardAdMessage(rewardEarned ? 3 : 2);
                reload.run();
            }
        };
    }

    /**
     * Requires consent. Waits the googleRewardedAdRequestTime interval, then sends a request only
     * while no ad is held; the request time is stamped only when a request is sent.
     */
    private void loadGoogleRewarded() {
        if (consentInformation.canRequestAds()) {
            String rewardedAdId = ICSOpenVPNApplication.prefs.getString("googleRewardedAdId", "");
            long intervalMs = getRemainingDelay("googlePreviousRewardedAdRequestTime", "googleRewardedAdRequestTime");
            googleRewardedLoading = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (!rewardedAdId.equals("") && googleRewardedAd == null) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        RewardedAd.load(ICSOpenVPNApplication.getAppContext(), rewardedAdId, adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                googleRewardedAd = ad;
                                googleRewardedLoading = false;
                                if (logEnabled)
                                    Log.d(logTag, "RewardedAd Google: Loaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                googleRewardedAd = null;
                                googleRewardedLoading = false;
                                if (logEnabled)
                                    Log.d(logTag, "RewardedAd Google: Failed " + adError.getMessage());
                            }
                        });
                        if (logEnabled)
                            Log.d(logTag, "RewardedAd Google: Sent Request");
                        ICSOpenVPNApplication.prefsEditor.putString("googlePreviousRewardedAdRequestTime", getCurrentTime());
                        ICSOpenVPNApplication.prefsEditor.commit();
                    }
                }
            }, intervalMs);
        }
    }

    /**
     * Shares the googleRewardedAdRequestTime interval with the rewarded loader but keeps its own
     * previous-request stamp; the unit id is read again when the runnable runs.
     */
    public void loadGoogleRewardedInterstitial() {
        long intervalMs = getRemainingDelay("googlePreviousRewardInterstitialAdRequestTime", "googleRewardedAdRequestTime");
        googleRewardInterstitialLoading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!ICSOpenVPNApplication.prefs.getString("googleRewardInterstitialAdId", "").equals("") && googleRewardInterstitialAd == null) {
                    RewardedInterstitialAd.load(ICSOpenVPNApplication.getAppContext(),
                            ICSOpenVPNApplication.prefs.getString("googleRewardInterstitialAdId", ""),
                            new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            googleRewardInterstitialLoading = false;
                            googleRewardInterstitialAd = ad;
                            if (logEnabled)
                                Log.d(logTag, "RewardedAd GoogleRewardInterstitial: Loaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            if (logEnabled)
                                Log.d(logTag, "RewardedAd GoogleRewardInterstitial: Failed " + adError.getMessage());
                            googleRewardInterstitialAd = null;
                            googleRewardInterstitialLoading = false;
                        }
                    });
                    if (logEnabled)
                        Log.d(logTag, "RewardedAd GoogleRewardInterstitial: Sent Request");
                    ICSOpenVPNApplication.prefsEditor.putString("googlePreviousRewardInterstitialAdRequestTime", getCurrentTime());
                    ICSOpenVPNApplication.prefsEditor.commit();
                }
            }
        }, intervalMs);
    }

    /**
     * Codes: 1 means loading, 2 not watched fully and -1 not available; 3 adds free time with
     * MainActivity.addFreeTime(6), matching the rewarded placement number. Any other code shows a
     * generic error using the application context.
     */
    void showRewardAdMessage(int value) {
        if (value == 1) {
            Toast.makeText(MainActivity.currentActivity, "Reward ad is loading, please try again later", Toast.LENGTH_LONG).show();
        } else if (value == 2) {
            Toast.makeText(MainActivity.currentActivity, "You need to watch full ad to get reward.", Toast.LENGTH_LONG).show();
        } else if (value == -1) {
            Toast.makeText(MainActivity.currentActivity, "Reward ad is not available right now, please try again later", Toast.LENGTH_LONG).show();
        } else if (value == 3) {
            MainActivity.addFreeTime(6);
        } else {
            Toast.makeText(ICSOpenVPNApplication.getAppContext(), "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Code 0 adds free time with MainActivity.addFreeTime(5), matching the free-time placement
     * number. Codes 1 and -1 tell the user the interstitial is loading or unavailable, and
     * anything else gives a generic error.
     */
    void showInterstitialRewardMessage(int value) {
        if (value == 0) {
            MainActivity.addFreeTime(5);
        } else if (value == 1) {
            Toast.makeText(MainActivity.currentActivity, "Interstitial ad is loading, please try again later", Toast.LENGTH_LONG).show();
        } else if (value == -1) {
            Toast.makeText(MainActivity.currentActivity, "Interstitial ad is not available right now, please try again later", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainActivity.currentActivity, "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run before any banner is created, since the create methods read these static sizes;
     * initAds calls it.
     */
    public void setBannerSizes(AdSize googleBannerSize, com.facebook.ads.AdSize fbBannerSize, AdSize adxBannerSize, BannerAdSize yandexBannerSize) {
        AdManager.googleBannerSize = googleBannerSize;
        AdManager.facebookBannerSize = fbBannerSize;
        AdManager.adxBannerSize = adxBannerSize;
        AdManager.yandexBannerSize = yandexBannerSize;
    }

    /**
     * The create and load methods read these static ids; initAds fills them from preferences.
     */
    public void setBannerAdUnitIds(String googleBannerAdId, String fbBannerAdId, String adxBannerAdId, String yandexBannerAdId) {

        AdManager.googleBannerAdUnitId = googleBannerAdId;
        AdManager.facebookBannerAdUnitId = fbBannerAdId;
        AdManager.adxBannerAdUnitId = adxBannerAdId;
        AdManager.yandexBannerAdUnitId = yandexBannerAdId;
    }
}
