/*
 * Hosts a Cordova web app beside a native SIP calling layer. onCreate starts SIP and resets the
 * phone manager, builds a frame stacking the web view, a hidden call panel and a hidden banner,
 * loads the start page, places the call-detail fragment in the panel, then passes the launch
 * intent to CommandExecutor; onNewIntent does the same for later intents. Native code drives the
 * page by loading javascript: URLs that call window.way.Talkie.command.
 */
package cn.x8p.web;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.x8p.gap.banner.BannerSetup;
import cn.x8p.talkie.command.CommandExecutor;
import cn.x8p.talkie.phone.EntryService;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.util.MiscUtil;
import cn.x8p.talkie.ui.CallDetailFragment;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    private PhoneManager mPhoneManager = null;

    /**
     * Stays activity unless checkMode finds the launch intent was an activity command, when it
     * becomes intent; only onCreate runs checkMode.
     */
    String mode = "activity";
    private BannerSetup bannerClient;

    public String getMode() {
        return mode;
    }

    public BannerSetup getBannerClient() {
        return bannerClient;
    }

    public void setBannerClient(BannerSetup bannerClient) {
        this.bannerClient = bannerClient;
    }

    /**
     * Set at the start of onCreate and cleared in onDestroy, so it is null before creation and
     * after teardown.
     */
    public static MainActivity instance = null;

    protected FrameLayout frame;
    protected LinearLayout adbanner;

    public LinearLayout getAdBanner() {
        return adbanner;
    }

    protected LinearLayout talkie;

    public LinearLayout getTalkie() {
        return talkie;
    }

    public CallDetailFragment mCallDetailFragment = null;


    public void switchCallDetail() {
        // Needs appView, which exists only after init has run.
        appView.loadUrl("javascript:window.way.Talkie.command('CallDetail', [])");
    }

    public void switchSetting() {
        appView.loadUrl("javascript:window.way.Talkie.command('Setting', [])");
    }

    public void JsLog(String s){
        // escape the text so it stays inside the single-quoted JavaScript string
        String escaped = s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // A null message is formatted as the text null.
        String cmd = String.format("javascript:window.way.Talkie.command('Log', ['%1$s'])", escaped);
        appView.loadUrl(cmd);
    }

    @Override
    public void init() {
        // super.init creates appView, which the frame needs; children added later draw above the
        // web view in the FrameLayout.
        super.init();

        frame = Control.createFrame(this);
        setContentView(frame);

        frame.addView(this.appView.getView());

        talkie = Control.createTalkie(this);
        talkie.setVisibility(View.GONE);
        // A fixed id lets onCreate add the call-detail fragment into this container by id.
        talkie.setId(12345);
        frame.addView(talkie);

        adbanner = Control.createBanner(this);
        adbanner.setVisibility(View.GONE);
        frame.addView(adbanner);
    }


    @Override
    public void onDestroy() {
        instance = null;

        // SIP is stopped and the banner released before Cordova's own teardown in super.onDestroy.
        EntryService.destroySip(getBaseContext(), true);

        if (bannerClient != null) {
            bannerClient.finalize(this);
        }
        super.onDestroy();
    }

    public void checkMode() {
        Intent mIntent = getIntent();
        if (CommandExecutor.isFromActivityCommand(mIntent)) {
            this.mode = "intent";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // instance, mode and SIP are set up before super.onCreate and init run.
        instance = this;


        checkMode();

        EntryService.startSip(getBaseContext(), true);

        mPhoneManager = PhoneFactory.findPhoneManager();
        mPhoneManager.reset();

        super.onCreate(savedInstanceState);
        init();


        super.loadUrl(Config.getStartUrl());

        // Runs only if setBannerClient was called before this point.
        if (bannerClient != null) {
            bannerClient.init(this);
        }

        mCallDetailFragment = new CallDetailFragment();
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.add(this.talkie.getId(), mCallDetailFragment);
        t.commit();

        // Passes the current screen rotation in degrees, read from the window manager, to the
        // receiver dispatcher.
        int degrees = MiscUtil.findRotation(getWindowManager());
        mPhoneManager.getReceiverDispatcher().changeOrientation(degrees);

        FragmentManager fragmentManager = getFragmentManager();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // refreshUi lets CommandExecutor bring the page to its call-detail view after handling
            // the intent.
            CommandExecutor.execCommand(this, mIntent, fragmentManager, mPhoneManager, new CommandExecutor.UiControl() {
                @Override
                public void refreshUi() {
                    switchCallDetail();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent; checkMode is not rerun, so mode keeps
        // its launch value.
        setIntent(intent);

        FragmentManager fragmentManager = getFragmentManager();

        Intent mIntent = getIntent();
        if (mIntent != null) {
            CommandExecutor.execCommand(this, mIntent, fragmentManager, mPhoneManager, new CommandExecutor.UiControl() {
                @Override
                public void refreshUi() {
                    switchCallDetail();
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Volume keys go to the audio controller first and are consumed if it handles them. Back
        // or Home ends the call with terminate(null) and finishes the activity, yet the key still
        // reaches the superclass.
        if (mPhoneManager.getAudioController().onKeyVolumeAdjust(keyCode, event)) {
            ret = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                mPhoneManager.getCallController().terminate(null);
                finish();
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Logs the hash code of each signing certificate of this package; throws if the package lookup
     * fails.
     */
    void printSignatures() throws PackageManager.NameNotFoundException {
        Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(),
                PackageManager.GET_SIGNATURES).signatures;
        for (Signature sig : sigs) {
            Log.i("App", "Signature : " + sig.hashCode());
        }
    }

    /**
     * Builds the layouts init uses; sizes and margins are raw pixels.
     */
    public static class Control {
        public static LinearLayout createBanner(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setVisibility(View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);
            // A 50-pixel strip across the width, with margins of 50 left, right and bottom and 42
            // on top.
            FrameLayout.LayoutParams amlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50);
            amlp.setMargins(50, 42, 50, 50);
            layout.setLayoutParams(amlp);
            layout.setBackgroundColor(Color.GRAY);
            return layout;
        }

        public static LinearLayout createTalkie(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setVisibility(View.GONE);
            layout.setOrientation(LinearLayout.VERTICAL);

            FrameLayout.LayoutParams amlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Fills the frame except 85 pixels at top and bottom and 1 at each side.
            amlp.setMargins(1, 85, 1, 85);
            layout.setLayoutParams(amlp);
            layout.setBackgroundColor(Color.GRAY);
            return layout;
        }


        public static FrameLayout createFrame(Context context) {
            FrameLayout layout = new FrameLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            layout.setLayoutParams(layoutParams);
            return layout;
        }
    }
}
