/*
 * Runs three screens in one activity: a home menu, an internet speed test and an embedded web view
 * that tries a list of router admin addresses. The bottom navigation switches between them by
 * toggling which layout is visible. Speed test progress callbacks drive the speedometer, the
 * progress bar and two text fields. The admin screen loads the addresses one at a time, and
 * background threads act as watchdogs that call the error handler when a page stalls. The index
 * that loads can be saved to shared preferences, and one shared dialog builder serves the support,
 * save and reset prompts.
 */
package com.dravador.routeradminspeedtest;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.example.internet_speed_testing.InternetSpeedBuilder;
import com.example.internet_speed_testing.ProgressionModel;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.dravador.aboutscreen.Utils.AboutUsScreen;

import dmax.dialog.SpotsDialog;

import im.delight.android.webview.AdvancedWebView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NavigationActivity extends AppCompatActivity {
    /**
     * Index into URL of the admin address being tried. onPageError advances it, and the save
     * dialog persists it as "selected_index".
     */
    public static int SELECTED_INDEX;
    public String[] URL = new String[0];
    SharedPreferences preferences;
    /**
     * Builder of the dialog currently open, or null. showDialogWithMessage only shows a dialog
     * when this is null, so callers clear it to force a new one.
     */
    AlertDialog.Builder adb;
    /**
     * Loading indicator shown while admin pages load. It is created in setUpViews, so onDestroy
     * relies on onCreate having run.
     */
    android.app.AlertDialog dialog = null;
    private View layoutAdmin, layoutSpeed, layoutMenu;
    private String TAG = "URLT";
    private TextView tvDownloadSpeed, tvUploadSpeed, tvToolbarTitle;
    private boolean isTestInProgress = false;
    private InternetSpeedBuilder builder;
    PointerSpeedometer pointerSpeedometer;
    NumberProgressBar mNumberProgressBar;
    private BottomNavigationView navigation;
    private AdvancedWebView mWebView;
    /**
     * Watchdog flags read by sleeper threads after their delay. Each web view event sets or clears
     * them, so a thread that wakes to a cleared flag does nothing.
     */
    private boolean isStuckOnPageStarted = false, isStuckOnError = false, isPageFinishedLoading = false;
    /**
     * Counts page starts so a stall watchdog only fires for the most recent start. An older thread
     * sees a newer count and stays silent.
     */
    private int pageStarts = 0;
    AdView mAdView;
    private LayoutInflater inflater;

    private InterstitialAd mInterstitialAd;

    /**
     * The first three values name the tabs kept in selectedTab. The last three select the prompt
     * kind in showDialogWithMessage.
     */
    private static final int NAVIGATION_TAB = 0, SPEED_TAB = 1, ADMIN_TAB = 2, TYPE_SUPPORT = 0, TYPE_DEFAULT_URL = 1, TYPE_RESET = 2;
    private int selectedTab = NAVIGATION_TAB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Preferences must exist before the navigation set-up, because selecting the admin tab
        // reads the saved index from them.
        setUpPreferences();
        URL = getResources().getStringArray(R.array.urls);
        setUpInternetSpeedBuilder();
        loadBannerAd();
        loadInterstitialAd();
        setUpToolbar();
        // Views are looked up before setUpNavigation. Selecting an item there can run the
        // listener, which changes layout visibility.
        setUpViews();
        setUpNavigation();
        setUpNumberProgressBar();
    }

    private void setUpPreferences() {
        // Holds only the saved admin index. The reset prompt clears the whole file.
        preferences = getSharedPreferences("default_url", MODE_PRIVATE);
    }

    private void setUpNumberProgressBar() {
        mNumberProgressBar = findViewById(R.id.cvNumberProgress);
        mNumberProgressBar.setReachedBarColor(Color.BLACK);
        mNumberProgressBar.setUnreachedBarColor(ContextCompat.getColor(this, R.color.gray));
        mNumberProgressBar.setProgressTextColor(Color.BLACK);
    }

    private void setUpInternetSpeedBuilder() {
        // A fresh builder is made again after each finished test, so every test starts from a new
        // instance.
        builder = new InternetSpeedBuilder(this);
    }

    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // After an interstitial closes, a new one is requested so the support button has an ad
        // ready next time.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    private void loadBannerAd() {
        MobileAds.initialize(this, getString(R.string.adMob_app_id));
        mAdView = findViewById(R.id.adView);
        // Kept hidden until onAdLoaded, so no empty banner space shows when no ad arrives.
        mAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        });
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tvTitle);
        tvToolbarTitle.setText(R.string.app_name);
    }

    private void setUpNavigation() {
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Opens on the speed test tab.
        navigation.setSelectedItemId(R.id.speed_test);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Exactly one of the three layouts is left visible per tab. Returning true marks the
            // item as selected, and false leaves unknown ids unselected.
            switch (item.getItemId()) {
                case R.id.speed_test:
                    selectedTab = SPEED_TAB;
                    layoutMenu.setVisibility(View.GONE);
                    layoutSpeed.setVisibility(View.VISIBLE);
                    layoutAdmin.setVisibility(View.GONE);
                    if (tvToolbarTitle != null)
                        tvToolbarTitle.setText(getString(R.string.speed_test));

                    return true;

                case R.id.router_admin:
                    selectedTab = ADMIN_TAB;
                    layoutMenu.setVisibility(View.GONE);
                    layoutSpeed.setVisibility(View.GONE);
                    layoutAdmin.setVisibility(View.VISIBLE);
                    if (tvToolbarTitle != null)
                        tvToolbarTitle.setText(R.string.router_admin);

                    // The admin page is reloaded every time this tab is chosen. It starts from the
                    // saved index, or from 0 when none is saved.
                    loadAdminRouter();
                    return true;

                case R.id.home_navigation:
                    selectedTab = NAVIGATION_TAB;
                    layoutMenu.setVisibility(View.VISIBLE);
                    layoutSpeed.setVisibility(View.GONE);
                    layoutAdmin.setVisibility(View.GONE);

                    if (tvToolbarTitle != null)
                        tvToolbarTitle.setText(getString(R.string.home));

                    return true;
            }
            return false;
        }
    };

    public void aboutUs(View view) {
        AboutUsScreen.Builder builder = new AboutUsScreen.Builder(this);
        builder.setToolbarTextColor(ContextCompat.getColor(this, R.color.black));
        builder.setToolbarBackButtonColor(ContextCompat.getColor(this, R.color.black));
        builder.setTitleEnabled(false);
        builder.setLogoDrawable(R.mipmap.clogo_five_tw);
        builder.setVersionNo("1.0.1");
        builder.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.offWhite));
        builder.setDescription("We believe in hard work, hope you can see that is this app. Checkout our other apps by clicking more apps button.");
        builder.setLinkButtonBackgroundColor(ContextCompat.getColor(this, R.color.white));
        builder.setLinkButtonTextColor(ContextCompat.getColor(this, R.color.black));
        builder.showScreen();
    }

    private void setUpViews() {
        layoutAdmin = findViewById(R.id.layoutAdmin);
        layoutSpeed = findViewById(R.id.layoutSpeed);
        layoutMenu = findViewById(R.id.layoutMenu);
        tvDownloadSpeed = findViewById(R.id.tvDownloadSpeed);
        tvUploadSpeed = findViewById(R.id.tvUploadSpeed);
        pointerSpeedometer = findViewById(R.id.pointerSpeedometer);
        pointerSpeedometer.setBackgroundCircleColor(Color.WHITE);
        pointerSpeedometer.setUnit("Mb/s");
        pointerSpeedometer.setPointerColor(Color.BLACK);
        pointerSpeedometer.setCenterCircleColor(Color.BLACK);
        pointerSpeedometer.setSpeedometerColor(Color.BLACK);
        pointerSpeedometer.setAlpha(0.7f);
        pointerSpeedometer.setIndicatorColor(Color.BLACK);
        pointerSpeedometer.setMarkColor(Color.BLACK);
        pointerSpeedometer.setTextColor(Color.BLACK);
        pointerSpeedometer.setSpeedTextColor(Color.BLACK);
        pointerSpeedometer.setUnitTextColor(Color.BLACK);
        pointerSpeedometer.setIndicatorLightColor(ContextCompat.getColor(this, R.color.gray));
        pointerSpeedometer.setWithTremble(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pointerSpeedometer.setElevation(5f);
        }

        // One spinner dialog is reused for every admin load.
        dialog = new SpotsDialog.Builder().setContext(this).build();

        setUpWebView();
    }

    private void setUpWebView() {
        mWebView = layoutAdmin.findViewById(R.id.webview);
        mWebView.setCookiesEnabled(true);
        // Lets pages load http resources inside https pages, which admin pages may mix.
        mWebView.setMixedContentAllowed(true);
        mWebView.setThirdPartyCookiesEnabled(true);
        mWebView.setDesktopMode(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.zoomBy(100);
        }
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(true);
        mWebView.getSettings().setNeedInitialFocus(true);
        mWebView.getSettings().setSupportZoom(true);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the web view after the activity resumes.
        if (mWebView != null)
            mWebView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause runs.
        if (mWebView != null)
            mWebView.onPause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null)
            mWebView.onDestroy();
        dialog.dismiss();
        // Clearing the flags makes any sleeping watchdog thread skip its callback when it wakes
        // after the activity is gone.
        isStuckOnPageStarted = isStuckOnError = isPageFinishedLoading = false;

        super.onDestroy();
    }

    public void startTest(View view) {
        // builder is null only if setUpInternetSpeedBuilder has not run.
        if (builder == null)
            return;

        // isTestInProgress only turns true in the first progress callback. Until then a second tap
        // is not blocked here.
        if (isTestInProgress) {
            Snackbar.make(layoutSpeed, "Please Wait", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The listener is set again on each start. The builder is replaced when a test ends, so
        // each new builder needs its own listener.
        builder.setOnEventInternetSpeedListener(new InternetSpeedBuilder.OnEventInternetSpeedListener() {
            @Override
            public void onTotalProgress(int total, ProgressionModel progressionModel) {
                Log.i(TAG, "onTotalProgress: count " + total);
                // This branch treats a zero count with total progress above 95 as the end of the
                // test. Otherwise it is a progress update.
                if (total == 0 && progressionModel.getProgressTotal() > 95.0f) {
                    if (pointerSpeedometer.getSpeed() != 0.0f) {
                        // Swings the needle back to zero over 2000 ms. The bar is forced to 100,
                        // since the last update may have shown less.
                        pointerSpeedometer.speedTo(0.0f, 2000);
                        mNumberProgressBar.setProgress(100);
                    }
                    Log.i(TAG, "onTotalProgress: " + progressionModel);
                    // Replaces the builder so the next tap starts a new test. The finished one's
                    // listener is dropped with it.
                    setUpInternetSpeedBuilder();
                    isTestInProgress = false;
                } else {
                    Log.i(TAG, "onTotalProgress: " + progressionModel);
                    // The quotient keeps the speed's own scale and rounds up. For example, 3000000
                    // at scale 0 / 1048576 = 2.86..., which shows as 3.
                    tvDownloadSpeed.setText(String.valueOf(progressionModel.getDownloadSpeed().divide(new BigDecimal(1048576), RoundingMode.CEILING)));
                    tvUploadSpeed.setText(String.valueOf(progressionModel.getUploadSpeed().divide(new BigDecimal(1048576), RoundingMode.CEILING)));
                    isTestInProgress = true;
                    // first half of the test shows the download speed, second half the upload speed
                    if (progressionModel.getProgressTotal() <= 50f)
                        pointerSpeedometer.speedTo(Float.parseFloat(progressionModel.getDownloadSpeed().divide(new BigDecimal(1048576), RoundingMode.CEILING).toString()), 100);
                    else
                        pointerSpeedometer.speedTo(Float.parseFloat(progressionModel.getUploadSpeed().divide(new BigDecimal(1048576), RoundingMode.CEILING).toString()), 100);

                    // The float progress is truncated toward zero. For example, 49.8 shows as 49.
                    mNumberProgressBar.setProgress((int) progressionModel.getProgressTotal());
                }

            }

            @Override
            public void onDownloadProgress(int count, ProgressionModel progressionModel) {
            }

            @Override
            public void onUploadProgress(int count, ProgressionModel progressionModel) {
            }
        });

        // Starts the test against a fixed remote file. The speeds reported come only through the
        // listener above.
        builder.start("http://2.testdebit.info/fichiers/5Mo.dat", 1);
    }

    /**
     * Clearing the builder makes showDialogWithMessage build and show a new dialog.
     */
    public void showAdd(View view) {
        adb = null;
        // TYPE_SUPPORT gives OK/CANCEL buttons. OK shows the interstitial if one is loaded.
        showDialogWithMessage("Thanks for your support.", getString(R.string.add_message), TYPE_SUPPORT);
    }

    public void rateApp(View view) {
        String appPackageName = "com.dravador.routeradminspeedtest";
        // Opens this package's store page with an ACTION_VIEW intent. Whatever app handles the
        // https link shows it.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void loadAdminRouter() {
        // The spinner is made non-cancelable. Only the finish timer or the last-address error path
        // dismisses it.
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        // With no saved index, loading starts at 0, and onPageError walks forward through URL from
        // there.
        SELECTED_INDEX = preferences.getInt("selected_index", 0);
        String finalUrl = "http://" + URL[SELECTED_INDEX];
        mWebView.loadUrl(finalUrl);
        // The listener is replaced on every tab visit, so only the latest one handles events.
        mWebView.setListener(NavigationActivity.this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(final String url, Bitmap favicon) {
                Log.i(TAG, "onPageStarted: " + url);
                // Marks this load as pending. The watchdog below fails it if nothing clears the
                // flag within 5000 ms.
                isStuckOnPageStarted = true;
                isStuckOnError = false;
                isPageFinishedLoading = false;
                // Each start records its own sequence number. For example, if page 1 starts and a
                // redirect starts page 2 within 5 s, the first thread sees 1 != 2 and stays quiet.
                final int pageStart = ++pageStarts;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            // Still stuck after 5 s on the newest start, so this is reported as an
                            // error. That moves on to the next address.
                            if (isStuckOnPageStarted && pageStart == pageStarts) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Calls the error path on the UI thread, because it
                                        // touches the web view and the dialog.
                                        onPageError(402, "stuckOnPageStarted", url);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onPageFinished(final String url) {
                Log.i(TAG, "onPageFinished: " + url);
                isStuckOnError = false;
                isStuckOnPageStarted = false;
                // The finish is treated as settled only if no new start, error or download clears
                // this flag during the wait.
                isPageFinishedLoading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With a saved index the wait is 5 s. Without one it is 15 s, which
                            // leaves time for redirects or a failure to show before the save
                            // prompt appears.
                            if (preferences.getInt("selected_index", -1) != -1) {
                                Thread.sleep(5000);
                            } else {
                                Thread.sleep(15000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            if (isPageFinishedLoading) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog.isShowing())
                                            dialog.dismiss();

                                        // The save prompt only appears when nothing is saved yet.
                                        // It is skipped for the local error page, whose file: URL
                                        // does not start with "http".
                                        if (preferences.getInt("selected_index", -1) == -1 && url.startsWith("http"))
                                            showDialogWithMessage("Save as default?", getString(R.string.default_url), TYPE_DEFAULT_URL);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onPageError(int errorCode, String description, final String failingUrl) {
                // Runs for real web view errors and for the synthetic 402 calls from the
                // watchdogs.
                Log.i(TAG, "onPageError: selected: " + SELECTED_INDEX + " : url: " + URL[SELECTED_INDEX]);

                isStuckOnPageStarted = false;
                isPageFinishedLoading = false;

                // Reached once the last address has been tried. For example, with three addresses,
                // a failure at index 2 (2 >= 2) shows the bundled error page and resets to 0. A
                // failure at index 1 loads index 2 instead.
                if (SELECTED_INDEX >= URL.length - 1) {
                    mWebView.loadUrl("file:///android_asset/error.html");
                    SELECTED_INDEX = 0;
                    if (dialog.isShowing())
                        dialog.dismiss();
                } else {
                    String newUrl = "http://" + URL[++SELECTED_INDEX];
                    Log.i(TAG, "onPageError: loading new url: " + newUrl);
                    // Stops the failing load before starting the next address.
                    mWebView.stopLoading();
                    mWebView.loadUrl(newUrl);
                }

                // If no page starts or finishes within 5 s, the watchdog below calls onPageError
                // again, which advances once more.
                isStuckOnError = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            // A later onPageStarted or onPageFinished clears this flag, so a retry
                            // only fires when the new address shows no sign of life.
                            if (isStuckOnError) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPageError(402, "stuckOnPageError", failingUrl);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
                Log.i(TAG, "onDownloadRequested: " + url);
                // A download or external link clears every flag. Any pending watchdog then neither
                // reports an error nor dismisses the spinner.
                isStuckOnPageStarted = false;
                isStuckOnError = false;
                isPageFinishedLoading = false;
            }

            @Override
            public void onExternalPageRequest(String url) {
                Log.i(TAG, "onExternalPageRequest: " + url);
                isStuckOnPageStarted = false;
                isStuckOnError = false;
                isPageFinishedLoading = false;
            }
        });
    }

    private void showDialogWithMessage(String title, String message, final int type) {

        // The dialog is shown only when this call creates the builder. If one already exists, the
        // call only reconfigures it, and no second dialog appears.
        boolean newDialog = false;
        if (adb == null) {
            adb = new AlertDialog.Builder(NavigationActivity.this);
            inflater = getLayoutInflater();
            newDialog = true;
            // Clearing the builder on dismiss lets the next call show a new dialog.
            adb.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    adb = null;
                }
            });
        }

        // Inflated without a parent because the dialog supplies the container.
        View layout = inflater.inflate(R.layout.support_dialog, null);

        TextView tvDialogText = layout.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);

        adb.setTitle(title);
        adb.setView(layout);
        adb.setIcon(R.drawable.ic_home_black_24dp);
        String posButtonText = "YES", negButtonText = "NO";
        // Support prompts use OK/CANCEL. Save and reset prompts use YES/NO.
        if (type == TYPE_SUPPORT) {
            posButtonText = "OK";
            negButtonText = "CANCEL";
        }
        adb.setPositiveButton(posButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (type == TYPE_SUPPORT) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Snackbar.make(layoutMenu, "Thanks for your support, but ad isn't loaded yet!", Snackbar.LENGTH_SHORT).show();
                    }
                } else if (type == TYPE_RESET) {
                    if (preferences != null) {
                        // Removes every key in the file, including "selected_index". The next
                        // admin load then starts at 0 and offers to save again.
                        preferences.edit().clear().apply();
                    }
                    // When the admin tab is open, selecting it again runs the listener, which
                    // reloads from the cleared index.
                    if (selectedTab == ADMIN_TAB)
                        navigation.setSelectedItemId(R.id.router_admin);

                    adb = null;
                    Snackbar.make(layoutMenu, "Your router settings has been cleared.", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (preferences != null) {
                        Snackbar.make(layoutMenu, "Your router settings has been saved, you can reset setting from reset button at top right corner.", Snackbar.LENGTH_SHORT).show();
                        // Saves whichever address index loaded last. The error path advances
                        // SELECTED_INDEX, so this can differ from the one first tried.
                        preferences.edit().putInt("selected_index", SELECTED_INDEX).apply();
                    }
                }

            }
        });
        adb.setNegativeButton(negButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cleared here because the dismiss listener also does so. Either way, the next
                // prompt builds a new dialog.
                adb = null;
                if (type == TYPE_SUPPORT) {
                    Snackbar.make(layoutMenu, "No problem, we are still cool!, You can also support by rating the app on Google Play ", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        if (newDialog)
            adb.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.resetMenu) {
            // The builder is cleared first so the reset prompt is shown even if another dialog's
            // builder is still held.
            adb = null;
            showDialogWithMessage("Reset Admin URL?", "Do you want to reset admin url?", TYPE_RESET);
        }
        // Returns true for every item, so no menu selection is passed on to the superclass.
        return true;
    }
}
