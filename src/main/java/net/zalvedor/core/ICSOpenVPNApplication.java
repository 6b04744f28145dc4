/*
 * Runs process-wide setup for the VPN app: loads native libraries, opens the shared preferences,
 * clears the cache directory when its stored timestamp has expired, creates notification channels
 * and drives app-open ads. Ad loading walks an ordered provider list built from preferences, where
 * requestOpenAd builds a fresh slot for the provider at providerIndex and asks it to load, and a
 * load failure calls advanceProvider to try the next one. After a shown ad is dismissed,
 * scheduleReload posts a delayed resetAndRequest that starts again from the first provider. The
 * four inner slot classes keep the same state (loaded ad, loading and showing flags, load time)
 * and write the shared static flags canShowAd and adLoadFailed from their callbacks. When the
 * process comes to the foreground, onStart checks the started screen, the connect button text and
 * the time since the last loading ad before handing off to MainActivity.showLoadingAd.
 */
package net.zalvedor.core;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.YandexAds;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import helpers.AppHelper;
import locale.LocaleHelper;
import net.zalvedor.Ads.AdManager;
import net.zalvedor.Ads.SplashActivity;
import net.zalvedor.R;
import net.zalvedor.activities.MainActivity;
import setup.AppSetup;

public class ICSOpenVPNApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver, DefaultLifecycleObserver {

    /**
     * Returns the context stored at the top of onCreate, so it is null until the application has
     * been created.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Set in onCreate from the private "MyPrefsVPN" file; the ad, cache and lifecycle code all
     * read it, so they must run after onCreate has assigned it.
     */
    public static SharedPreferences prefs;
    /**
     * One editor shared by every writer in this class; each write is followed by commit, so the
     * stored value is persisted before the next step reads it.
     */
    public static SharedPreferences.Editor prefsEditor;
    public static boolean autoConnect = false;
    static {
        // Runs once when the class is loaded, before onCreate; if any library can't be found,
        // loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("openvpn");
        System.loadLibrary("osslutil");
        System.loadLibrary("osslspeedtest");
        System.loadLibrary("ovpnutil");
        System.loadLibrary("ovpn3");
        System.loadLibrary("ovpnexec");
    }
    /**
     * Each slot field is replaced with a new instance every time requestOpenAd reaches that
     * provider; the show methods create one only when the field is still null.
     */
    private AdxAdSlot adxSlot;
    private GoogleAdSlot googleSlot;
    private VungleAdSlot vungleSlot;
    private YandexAdSlot yandexSlot;
    public static boolean initialized = false;
    public static AdManager adManager;
    /**
     * Milliseconds since the stored cacheTime, computed in onCreate; set to 0 once it reaches
     * cacheClearTime, and 0 is what makes clearCacheIfExpired delete the cache.
     */
    public static long cacheAge;
    /**
     * Set to false by any slot when its ad reports that it is on screen, and back to true when
     * showing fails.
     */
    public static boolean canShowAd = true;
    /**
     * One flag shared by every provider: cleared when a request is sent and when an ad loads, set
     * when a load fails, so it reflects whichever callback ran last.
     */
    public static boolean adLoadFailed = false;
    public boolean dismissEnabled=true;
    /**
     * When false, every show-failure callback asks MainActivity to show its loading ad instead.
     */
    public boolean refreshOnFail=true;
    public boolean loggingEnabled=false;
    /**
     * Last Activity passed to onActivityStarted; onStart compares its class with MainActivity's.
     */
    private Activity currentActivity;
    private static Context appContext;
    MainActivity mainActivity=null;
    private AppStartupHelper startupHelper;
    /**
     * Subtracts date1 from date2 in milliseconds and converts with TimeUnit.convert, which
     * truncates: 90,000 ms in MINUTES gives 1. The result is negative when date2 is earlier.
     */
    public static long elapsedTime(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }


    // ── Generic ad-slot priority queue ────────────────────────────────────────
    // The queue is built from primaryAppOpenAd + failOverAppOpenAd preferences
    // and advances on any load failure or unknown provider.

    private List<String> adProviders = new ArrayList<>();
    /**
     * Position in adProviders of the provider now being tried; once it reaches the list size the
     * chain stops until resetAndRequest sets it back to 0.
     */
    private int providerIndex = 0;

    /**
     * Reads the delay as a string preference: "60000" gives one minute, while a missing value or
     * text that isn't a number gives the 120,000 ms (two minute) default.
     */
    private long getReloadDelay() {
        try {
            return Long.parseLong(prefs.getString("openAdReloadDelay", String.valueOf(2 * 60 * 1000)));
        } catch (NumberFormatException e) {
            return 2 * 60 * 1000;
        }
    }

    /**
     * Main-thread handler, so the delayed reload runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /** Build (or rebuild) the provider queue from preferences. */
    private void loadProviderOrder() {
        // A LinkedHashSet keeps first-seen order and drops repeats: primary "google" with failover
        // "adx, google ,yandex" gives [google, adx, yandex].
        LinkedHashSet<String> ordered = new LinkedHashSet<>();
        addProviderId(ordered, prefs.getString("primaryAppOpenAd", ""));
        // An empty failover preference splits into one empty string, which addProviderId skips.
        for (String provider : prefs.getString("failOverAppOpenAd", "").split(",")) {
            addProviderId(ordered, provider);
        }
        adProviders = new ArrayList<>(ordered);
    }

    /**
     * Trims each name and ignores null or blank ones; names are matched case-sensitively by the
     * switch in requestOpenAd.
     */
    private void addProviderId(LinkedHashSet<String> ordered, String provider) {
        if (provider == null) return;
        String trimmed = provider.trim();
        if (!trimmed.isEmpty()) ordered.add(trimmed);
    }

    /**
     * Starts over from the highest-priority provider and re-reads both preferences, so a changed
     * order takes effect on the next reload.
     */
    public void resetAndRequest(Context context) {
        providerIndex = 0;
        loadProviderOrder();
        requestOpenAd(context);
    }

    public void requestOpenAd(Context context) {
        // Premium users get no open-ad requests at all, and the queue state is left as it was.
        if (prefs.getBoolean("premium", false)) return;
        // Builds the list lazily on the first request; if the preferences name no provider it
        // stays empty, and index 0 is then caught by the exhausted check below.
        if (adProviders.isEmpty()) {
            loadProviderOrder();
        }
        if (providerIndex >= adProviders.size()) {
            Log.d("AdModule", "OpenAd priority queue exhausted — no more providers to try");
            return;
        }
        String slot = adProviders.get(providerIndex);
        Log.d("AdModule", "Requesting open ad (priority " + providerIndex + "): " + slot);
        // Each known case makes a new slot, whose ad is still null, so isReady is false and loadAd
        // runs; any ad held by the previous slot object is no longer referenced by the field.
        switch (slot) {
            case "google":
                googleSlot = new GoogleAdSlot();
                if (!googleSlot.isReady()) googleSlot.loadAd(context);
                break;
            case "adx":
                adxSlot = new AdxAdSlot();
                if (!adxSlot.isReady()) adxSlot.loadAd(context);
                break;
            case "yandex":
                yandexSlot = new YandexAdSlot();
                if (!yandexSlot.isReady()) yandexSlot.loadAd(context);
                break;
            case "vungle":
                vungleSlot = new VungleAdSlot();
                if (!vungleSlot.isReady()) vungleSlot.loadAd(context);
                break;
            // An unknown name is skipped by moving to the next index and recursing into this
            // method.
            default:
                advanceProvider(context);
                return;
        }
    }

    /** Advance to the next provider priority slot and request it. */
    private void advanceProvider(Context context) {
        // Reached from every slot's load-failure callback and from the unknown-name case; the
        // index only moves forward here.
        this.providerIndex++;
        this.requestOpenAd(context);
    }

    /**
     * Keeps at most one delayed reload queued; reloadAd clears it when the posted task runs.
     */
    private boolean reloadPending = false;

    /**
     * A second call while a reload is queued does nothing. The context is held weakly so the
     * delayed task doesn't keep an activity alive for the whole delay.
     */
    public void scheduleReload(Context context) {
        if (reloadPending) return;
        reloadPending = true;
        WeakReference<Context> weakContext = new WeakReference<>(context);
        handler.postDelayed(() -> reloadAd(weakContext), getReloadDelay());
    }

    /**
     * Falls back to the application context if the activity has been collected, which the Vungle
     * slot rejects because it needs an Activity.
     */
    private void reloadAd(WeakReference<Context> weakContext) {
        reloadPending = false;
        Context ctx = weakContext.get();
        resetAndRequest(ctx != null ? ctx : getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through LocaleHelper.wrap before the framework attaches it, so
        // this application's resources come from the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }


    /**
     * Called once when a show attempt ends: at once if no ad is ready, otherwise on dismiss or on
     * failure to show.
     */
    public interface GoogleShowCallback { void onFinished(); }

    /**
     * Holds at most one loaded open ad, which counts as usable for four hours after it loaded.
     */
    private class GoogleAdSlot {
        private AppOpenAd appOpenAd = null;
        private boolean loading = false;
        private boolean showing = false;
        private long loadTime = 0L;

        boolean isReady() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        boolean isShowing() {
            return showing;
        }

        /**
         * Returns true only when showing starts. If nothing is ready, the callback runs straight
         * away and a load begins, so a later call can succeed.
         */
        boolean showAd(final Activity activity, final GoogleShowCallback callback) {
            if (showing) {
                Log.d("AdModule", "The app open ad is already showing.");
                return false;
            }
            if (!isReady()) {
                Log.d("AdModule", "The app open ad is not ready yet.");
                callback.onFinished();
                loadAd(activity);
                return false;
            }
            Log.d("AdModule", "Will show ad.");
            // The content callback is set before show so that dismiss and failure events reach the
            // caller's callback.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // A shown ad can't be reused, so it is dropped; the delayed reload then
                    // restarts the provider queue from the top.
                    appOpenAd = null;
                    showing = false;
                    callback.onFinished();
                    scheduleReload(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    showing = false;
                    // Show failure resets canShowAd but schedules no reload, so a new ad comes
                    // only from another request.
                    canShowAd = true;
                    MainActivity mainActivity = MainActivity.getInstance();
                    if (!refreshOnFail) {
                        mainActivity.showLoadingAd();
                    }
                    Log.d("AdModule", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    callback.onFinished();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("AdModule", "onAdShowedFullScreenContent.");
                    canShowAd = false;
                }
            });
            // Marked as showing before show is called so that isAnyAdShowing already blocks
            // onStart while the ad is on screen.
            showing = true;
            appOpenAd.show(activity);
            return true;
        }

        /**
         * Loaded 3 h 59 min ago gives 14,340,000 ms, below 4 × 3,600,000 = 14,400,000, so it is
         * true; with loadTime still 0 the difference is the whole epoch time and it is false.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000L;
            return dateDifference < numMilliSecondsPerHour * numHours;
        }

        /**
         * Returns early without consent, while a load is in flight, when an ad is already ready,
         * or when no unit id is stored; none of these early returns advances the queue.
         */
        public void loadAd(final Context context) {
            if (!AdManager.consentInformation.canRequestAds()) return;
            if (loading || isReady()) return;
            String adId = prefs.getString("googleAppOpenAdId", "");
            if (adId.isEmpty()) return;
            loading = true;
            if (AdManager.logEnabled)
                Log.d("AdModule", "AppOpenAd Google: Sent Request");
            adLoadFailed = false;
            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(final AppOpenAd ad) {
                            appOpenAd = ad;
                            loading = false;
                            loadTime = (new Date()).getTime();
                            adLoadFailed = false;
                            if (AdManager.logEnabled)
                                Log.d("AdModule", "AppOpenAd Google: Loaded");
                            // Reports the outcome to the shared AdManager under the provider name
                            // "google".
                            adManager.logOpenAd("google", "loaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            loading = false;
                            adLoadFailed = true;
                            if (AdManager.logEnabled)
                                Log.d("AdModule", "AppOpenAd Google: Failed " + loadAdError.getMessage());
                            adManager.logOpenAd("google", loadAdError.getMessage());
                            // Advance queue: try the next provider
                            advanceProvider(context);
                        }
                    };
            AdRequest request = new AdRequest.Builder().build();
            // Loading is asynchronous; the result arrives later through loadCallback.
            AppOpenAd.load(context, adId, request, loadCallback);
        }
    }

    public interface AdxShowCallback { void onFinished(); }

    /**
     * Same flow as the Google slot, but it reads the "adxAppOpenAdId" unit id and reports results
     * under "adx".
     */
    private class AdxAdSlot {
        private AppOpenAd appOpenAd = null;
        private boolean loading = false;
        private boolean showing = false;
        private long loadTime = 0L;

        boolean isReady() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        boolean isShowing() {
            return showing;
        }

        /**
         * Returns true only when showing starts; when nothing is ready it runs the callback at
         * once and starts a load.
         */
        boolean showAd(final Activity activity, final AdxShowCallback callback) {
            if (showing) {
                Log.d("AdModule", "The app open ad is already showing.");
                return false;
            }
            if (!isReady()) {
                Log.d("AdModule", "The app open ad is not ready yet.");
                callback.onFinished();
                loadAd(activity);
                return false;
            }
            Log.d("AdModule", "Will show ad.");
            // Dismissal clears the ad and schedules a reload; a show failure clears it and
            // restores canShowAd without scheduling one.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    showing = false;
                    callback.onFinished();
                    scheduleReload(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    showing = false;
                    canShowAd = true;
                    MainActivity mainActivity = MainActivity.getInstance();
                    if (!refreshOnFail) {
                        mainActivity.showLoadingAd();
                    }
                    Log.d("AdModule", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    callback.onFinished();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("AdModule", "onAdShowedFullScreenContent.");
                    canShowAd = false;
                }
            });
            showing = true;
            appOpenAd.show(activity);
            return true;
        }

        /**
         * Same four-hour freshness test as the Google slot: loaded 5 h ago gives 18,000,000 ms,
         * which is not below 14,400,000, so the ad is no longer ready.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000L;
            return dateDifference < numMilliSecondsPerHour * numHours;
        }

        /**
         * Skips the request without consent, while loading, when ready, or when "adxAppOpenAdId"
         * is empty; a load failure moves the queue to the next provider.
         */
        public void loadAd(final Context context) {
            if (!AdManager.consentInformation.canRequestAds()) return;
            if (loading || isReady()) return;
            String adId = prefs.getString("adxAppOpenAdId", "");
            if (adId.isEmpty()) return;
            loading = true;
            if (AdManager.logEnabled)
                Log.d("AdModule", "AppOpenAd Adx: Sent Request");
            adLoadFailed = false;
            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(final AppOpenAd ad) {
                            appOpenAd = ad;
                            loading = false;
                            loadTime = (new Date()).getTime();
                            adLoadFailed = false;
                            if (AdManager.logEnabled)
                                Log.d("AdModule", "AppOpenAd Adx: Loaded");
                            adManager.logOpenAd("adx", "loaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            loading = false;
                            adLoadFailed = true;
                            if (AdManager.logEnabled)
                                Log.d("AdModule", "AppOpenAd Adx: Failed " + loadAdError.getMessage());
                            adManager.logOpenAd("adx", loadAdError.getMessage());
                            // Advance queue: try the next provider
                            advanceProvider(context);
                        }
                    };
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, adId, request, loadCallback);
        }
    }

    public interface VungleShowCallback { void onFinished(); }

    /**
     * Uses an interstitial as the open ad. Its listener is attached at load time rather than at
     * show time, so showAd stores the activity and callback in fields for that listener to use
     * later.
     */
    private class VungleAdSlot {
        private Activity currentActivity;
        private VungleShowCallback showCallback;

        private com.vungle.ads.InterstitialAd vungleAd = null;
        private boolean loading = false;
        private boolean showing = false;
        private long loadTime = 0L;

        boolean isReady() {
            // Also asks the ad object whether it can still play, on top of the four-hour freshness
            // check.
            return vungleAd != null && vungleAd.canPlayAd() && wasLoadTimeLessThanNHoursAgo(4);
        }

        boolean isShowing() {
            return showing;
        }

        boolean showAd(final Activity activity, final VungleShowCallback callback) {
            if (showing) {
                return false;
            }
            if (!isReady()) {
                callback.onFinished();
                loadAd(activity);
                return false;
            }
            // Saved for the listener: onAdEnd and onAdFailedToPlay take the callback and clear it,
            // so it runs at most once per show.
            this.showCallback = callback;
            this.currentActivity = activity;
            showing = true;
            vungleAd.play(activity);
            return true;
        }

        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000L;
            return dateDifference < numMilliSecondsPerHour * numHours;
        }

        public void loadAd(final Context context) {
            if (loading || isReady()) return;
            // A plain Context, such as the application context used by the reload fallback, makes
            // this return without loading or advancing the queue.
            if (!(context instanceof Activity)) {
                Log.d("AppOpenAdManagerVungle", "Skipping Vungle open ad load: no Activity context available yet");
                return;
            }
            Activity activity = (Activity) context;
            String adId = prefs.getString("vungleAppOpenAdId", "");
            if (adId.isEmpty()) return;
            loading = true;
            adLoadFailed = false;
            Log.d("AppOpenAdManagerVungle", "request.");
            // A new ad object is made for each load, and its listener is tied to this slot's
            // fields.
            vungleAd = new com.vungle.ads.InterstitialAd(activity, adId, new com.vungle.ads.AdConfig());
            vungleAd.setAdListener(new com.vungle.ads.InterstitialAdListener() {
                @Override
                public void onAdLoaded(com.vungle.ads.BaseAd ad) {
                    loading = false;
                    loadTime = (new Date()).getTime();
                    adLoadFailed = false;
                    Log.d("AppOpenAdManagerVungle", "onAdLoaded.");
                    adManager.logOpenAd("vungle", "loaded");
                }

                @Override
                public void onAdStart(com.vungle.ads.BaseAd ad) {
                    Log.d("AppOpenAdManagerVungle", "onAdShowedFullScreenContent.");
                    // Playback started, which is the Vungle counterpart of the Google slot's
                    // onAdShowedFullScreenContent.
                    canShowAd = false;
                }

                @Override
                public void onAdClicked(com.vungle.ads.BaseAd ad) {
                }

                @Override
                public void onAdLeftApplication(com.vungle.ads.BaseAd ad) {
                }

                @Override
                public void onAdImpression(com.vungle.ads.BaseAd ad) {
                }

                @Override
                public void onAdEnd(com.vungle.ads.BaseAd ad) {
                    // Ends a show: the played ad can't be reused, the stored callback runs once,
                    // and a reload is queued through the activity that showed it.
                    vungleAd = null;
                    showing = false;
                    VungleShowCallback cb = showCallback;
                    showCallback = null;
                    if (cb != null) cb.onFinished();
                    scheduleReload(currentActivity);
                }

                @Override
                public void onAdFailedToLoad(com.vungle.ads.BaseAd ad, com.vungle.ads.VungleError error) {
                    loading = false;
                    adLoadFailed = true;
                    Log.d("AppOpenAdManagerVungle", "onAdFailedToLoad: " + error.getErrorMessage());
                    adManager.logOpenAd("vungle", error.getErrorMessage());
                    // Advance queue: try the next provider
                    advanceProvider(context);
                }

                @Override
                public void onAdFailedToPlay(com.vungle.ads.BaseAd ad, com.vungle.ads.VungleError error) {
                    // A play failure clears the ad and restores canShowAd but queues no reload.
                    vungleAd = null;
                    showing = false;
                    canShowAd = true;
                    MainActivity mainActivity = MainActivity.getInstance();
                    if (!refreshOnFail) {
                        mainActivity.showLoadingAd();
                    }
                    Log.d("AppOpenAdManagerVungle", "onAdFailedToShowFullScreenContent: " + error.getErrorMessage());
                    VungleShowCallback cb = showCallback;
                    showCallback = null;
                    if (cb != null) cb.onFinished();
                }
            });
            // Starts the asynchronous load; the outcome comes through the listener set above.
            vungleAd.load();
        }
    }

    @Override
    public void onCreate() {
        // Assigned before the test check so that getAppContext works under Robolectric too.
        appContext = getApplicationContext();

        // Under Robolectric the rest of setup is skipped, so prefs stays null there.
        if("robolectric".equals(Build.FINGERPRINT)) {
            return;
        }

        // LocaleHelper is initialised before super.onCreate.
        LocaleHelper.init(this);
        super.onCreate();
        prefs = getSharedPreferences("MyPrefsVPN", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Default expiry is 86,400,000 ms, which is 24 hours.
        long cacheClearTime = prefs.getLong("cacheClearTime", 1000 * 60 * 60 * 24);
        // Uses the same pattern and locale as currentTimestamp so stored strings parse back
        // exactly, at one-second precision.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        try {
            Date currentTime = formatter.parse(currentTimestamp());
            // On first run the current time is stored, so the age comes out at about 0 and the
            // cache is cleared.
            if (prefs.getString("cacheTime","").equals(""))  {
                prefsEditor.putString("cacheTime", currentTimestamp());
                prefsEditor.commit();
            }
            Date cacheTime = formatter.parse(prefs.getString("cacheTime",currentTimestamp()));
            // Stored 25 h ago gives 90,000,000 ms, at least 86,400,000, so cacheAge becomes 0 and
            // the cache is cleared; stored 5 h ago gives 18,000,000 ms and nothing is cleared.
            cacheAge = elapsedTime(cacheTime, currentTime, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        // If parsing failed above, the exception is swallowed and cacheAge keeps its earlier
        // static value, which is 0 in a fresh process.
        if(cacheAge >= cacheClearTime)
            cacheAge = 0;

        // Both flags are static, so the check runs at most once per process even if onCreate runs
        // again.
        if (!cacheInitialized) {
            if (clearCacheIfExpired(getAppContext())) {
                cacheInitialized = true;
            }
        }

        // Lets onActivityStarted record the front Activity that onStart later inspects.
        registerActivityLifecycleCallbacks(this);
        AppSetup.init(this);

        // AdManager is set up once per process. An exception from the Yandex init or the observer
        // registration is swallowed, and onStart then never runs.
        if (adManager == null) {
            adManager = AdManager.getInstance();
            adManager.init(getAppContext(), true, true, false);
            try {
                YandexAds.initialize(this, () -> {
                });
                // Registers this class with the process lifecycle, so onStart(LifecycleOwner) runs
                // when the app comes to the foreground.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            } catch (Exception e) {

            }
        }

        // Notification channels exist only from API 26, and only then do notifications need them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }

        startupHelper = new AppStartupHelper();
        startupHelper.init(getApplicationContext());

        AppHelper.getInstance(this).attach(this);
    }

    /**
     * Creates three channels with minimum, low and high importance. Creating a channel whose id
     * already exists updates its name and description but keeps settings the user has changed.
     */
    private void createNotificationChannels() {
        NotificationManager mNotificationManager =
                (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
        // Background message
        NotificationChannel bgChan = new NotificationChannel(
                "openvpn_bg",
                getString(R.string.channel_name_background),
                NotificationManager.IMPORTANCE_MIN );
        bgChan.setDescription(getString(R.string.notifychannel_background));
        bgChan.enableLights(false);
        bgChan.setLightColor(Color.DKGRAY);
        mNotificationManager.createNotificationChannel(bgChan);

        NotificationChannel notChan = new NotificationChannel(
                "openvpn_newstat",
                getString(R.string.channel_name_status),
                NotificationManager.IMPORTANCE_LOW);
        notChan.setDescription(getString(R.string.notifychannel_networkstatus));
        notChan.enableLights(true);
        notChan.setLightColor(Color.BLUE);
        mNotificationManager.createNotificationChannel(notChan);

        NotificationChannel extChan = new NotificationChannel(
                "openvpn_userreq",
                getString(R.string.channel_name_userreq),
                NotificationManager.IMPORTANCE_HIGH);

        extChan.setDescription(getString(R.string.notifychannel_userreq));
        extChan.enableVibration(true);
        extChan.setLightColor(Color.CYAN);
        mNotificationManager.createNotificationChannel(extChan);
    }

    static boolean cacheInitialized = false;
    static boolean cacheCleared = false;
    /**
     * Deletes a directory's contents depth-first but leaves the directory itself; a null or
     * non-directory argument does nothing, and failed deletes are ignored.
     */
    static void deleteRecursively(File file)
    {
        if (file==null || !file.isDirectory())
            return;

        for (File child : file.listFiles())
        {
            if (child.isDirectory())
                deleteRecursively(child);
            child.delete();
        }
    }

    /**
     * Deletes the cache only when cacheAge is 0 and no clear has run in this process, restamping
     * cacheTime first so the next launch measures from now. It always returns true, so onCreate
     * marks the cache initialised after one call.
     */
    private boolean clearCacheIfExpired(Context context)
    {
        Log.i("AdModule", "deleteCache: will be " + cacheAge);
        if(cacheAge == 0) {
            if (!cacheCleared) {
                prefsEditor.putString("cacheTime", currentTimestamp());
                prefsEditor.commit();
                Log.i("AdModule", "deleteCache: delete");
                deleteRecursively(context.getCacheDir());
            }
        }
        cacheCleared = true;
        return true;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    public void onActivityStarted(Activity activity) {
        // The last started Activity is kept, so onStart knows which screen comes back.
        currentActivity = activity;
        // Fills SplashActivity.activeActivity from getInstance only while it is still null.
        if (SplashActivity.activeActivity == null) {
            SplashActivity.activeActivity = SplashActivity.getInstance();
        }
    }

    public void onActivityResumed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // MainActivity's instance is looked up once and then cached in the field.
        if (mainActivity == null) mainActivity=MainActivity.getInstance();
        // No loading ad is offered while any app-open ad is on screen.
        if (isAnyAdShowing()) {
            return;
        }
        // The same log line covers the premium case, not only a missing activity.
        if (prefs.getBoolean("premium", false) || currentActivity == null) {
            Log.e("LifecycleObserver", "currentActivity is null in onStart");
            return;
        }

        // Compares simple class names. When another screen is in front, it goes on only if the
        // connect button text contains the tap_to_disc string.
        if (!currentActivity.getClass().getSimpleName().equals(mainActivity.getClass().getSimpleName())) {
            if(MainActivity.buttonText==null) {
                return;
            }
            if (!MainActivity.buttonText.getText().toString().contains(getString(R.string.tap_to_disc)))
                return;
        }

        // Matches the literal English text "Connecting", not a string resource.
        if (MainActivity.buttonText.getText().toString().contains("Connecting")) {
            return;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        // The interval is stored as a string in milliseconds, with 30,000 as the default.
        long loadingAdInterval = Long.parseLong(prefs.getString("loadingAdInterval", "30000"));
        long sinceLastShown = 0L;
        try {
            Date currentTime = formatter.parse(currentTimestamp());
            // The default last-shown time is long past, so the first check after install passes
            // the interval test.
            Date adShowTime = formatter.parse(prefs.getString("loading_ad_show_time", "01/01/2000 00:00:00"));
            sinceLastShown = elapsedTime(adShowTime, currentTime, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        // Shown 20 s ago with the 30000 ms default gives sinceLastShown 20000, so this returns. A
        // parse failure leaves it 0, which also returns.
        if (sinceLastShown < loadingAdInterval) {
            return;
        }

        // The last-shown time that the interval test reads is not written in this method.
        mainActivity.showLoadingAd();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    /**
     * Formats local time to the second in the same pattern the parsers use.
     */
    String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        return sdf.format(Calendar.getInstance().getTime());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app locale after a configuration change.
        LocaleHelper.applyLocale(this);
    }

    /**
     * A slot that is still null hasn't been created yet, so it can't be showing.
     */
    public boolean isAnyAdShowing() {
        if (googleSlot != null && googleSlot.isShowing()) return true;
        if (adxSlot != null && adxSlot.isShowing()) return true;
        if (yandexSlot != null && yandexSlot.isShowing()) return true;
        if (vungleSlot != null && vungleSlot.isShowing()) return true;
        return false;
    }

    /**
     * A slot created here has no ad yet, so showAd runs the callback, starts a load and returns
     * false.
     */
    public boolean showGoogleAd(Activity activity, GoogleShowCallback callback) {
        if (googleSlot == null) googleSlot = new GoogleAdSlot();
        return googleSlot.showAd(activity, callback);
    }

    /**
     * As with the Google slot, a first call on a new slot only triggers a load.
     */
    public boolean showAdxAd(Activity activity, AdxShowCallback callback) {
        if (adxSlot == null) adxSlot = new AdxAdSlot();
        return adxSlot.showAd(activity, callback);
    }

    /**
     * Creates the slot if needed; its load needs an Activity, which the activity passed here
     * supplies.
     */
    public boolean showVungleAd(Activity activity, VungleShowCallback callback) {
        if (vungleSlot == null) vungleSlot = new VungleAdSlot();
        return vungleSlot.showAd(activity, callback);
    }

    /**
     * Creates the slot if needed, then defers to its showAd.
     */
    public boolean showYandexAd(Activity activity, YandexShowCallback callback) {
        if (yandexSlot == null) yandexSlot = new YandexAdSlot();
        return yandexSlot.showAd(activity, callback);
    }


    public interface YandexShowCallback { void onFinished(); }

    /**
     * The event listener is attached at show time and detached on dismiss, so callbacks from a
     * finished ad don't reach a later show.
     */
    private class YandexAdSlot {
        private com.yandex.mobile.ads.appopenad.AppOpenAd appOpenAd = null;
        private AppOpenAdLoader loader = null;
        private boolean loading = false;
        private boolean showing = false;
        private long loadTime = 0L;

        boolean isReady() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        boolean isShowing() {
            return showing;
        }

        /**
         * Returns true only when showing starts; when nothing is ready it runs the callback at
         * once and starts a load.
         */
        boolean showAd(final Activity activity, final YandexShowCallback callback) {
            if (showing) {
                Log.d("AdModule", "The app open ad is already showing.");
                return false;
            }
            if (!isReady()) {
                Log.d("AdModule", "The app open ad is not ready yet.");
                callback.onFinished();
                loadAd(activity);
                return false;
            }
            Log.d("AdModule", "Will show ad.");
            appOpenAd.setAdEventListener(new AppOpenAdEventListener() {
                @Override
                public void onAdShown() {
                    Log.d("AdModule", "onAdShowedFullScreenContent.");
                    canShowAd = false;
                }

                @Override
                public void onAdDismissed() {
                    // The listener is removed before the reference is dropped, so the finished ad
                    // sends no more events here.
                    if (appOpenAd != null) {
                        appOpenAd.setAdEventListener(null);
                        appOpenAd = null;
                    }
                    showing = false;
                    callback.onFinished();
                    scheduleReload(activity);
                }

                @Override
                public void onAdFailedToShow(com.yandex.mobile.ads.common.AdError adError) {
                    // A show failure restores canShowAd and queues no reload.
                    appOpenAd = null;
                    showing = false;
                    canShowAd = true;
                    MainActivity mainActivity = MainActivity.getInstance();
                    if (!refreshOnFail) {
                        mainActivity.showLoadingAd();
                    }
                    Log.d("AdModule", "onAdFailedToShowFullScreenContent: " + adError.getDescription());
                    callback.onFinished();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression(@androidx.annotation.Nullable ImpressionData impressionData) {
                }
            });
            showing = true;
            appOpenAd.show(activity);
            return true;
        }

        /**
         * Same four-hour freshness window as the other slots.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000L;
            return dateDifference < numMilliSecondsPerHour * numHours;
        }

        /**
         * Unlike the Google and Adx slots, there is no consent check here; it returns early only
         * while loading, when ready, or when no unit id is stored.
         */
        public void loadAd(final Context context) {
            if (loading || isReady()) return;
            String adId = prefs.getString("yandexAppOpenAdId", "");
            if (adId.isEmpty()) return;
            loading = true;
            if (AdManager.logEnabled)
                Log.d("AdModule", "AppOpenAd Yandex: Sent Request");
            adLoadFailed = false;
            // A new loader is made for each request, and the field keeps a reference to it.
            loader = new AppOpenAdLoader(context);
            AppOpenAdLoadListener loadListener = new AppOpenAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull com.yandex.mobile.ads.appopenad.AppOpenAd ad) {
                    appOpenAd = ad;
                    loading = false;
                    loadTime = (new Date()).getTime();
                    adLoadFailed = false;
                    if (AdManager.logEnabled)
                        Log.d("AdModule", "AppOpenAd Adx: Loaded");
                    adManager.logOpenAd("yandex", "loaded");
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adError) {
                    loading = false;
                    adLoadFailed = true;
                    if (AdManager.logEnabled)
                        Log.d("AdModule", "AppOpenAd Adx: Failed " + adError.getDescription());
                    adManager.logOpenAd("yandex", adError.getDescription());
                    // Advance queue: try the next provider
                    advanceProvider(context);
                }
            };
            // The unit id is passed into the request builder instead of the loader.
            com.yandex.mobile.ads.common.AdRequest request = new com.yandex.mobile.ads.common.AdRequest.Builder(adId).build();
            loader.loadAd(request, loadListener);
        }
    }
}
