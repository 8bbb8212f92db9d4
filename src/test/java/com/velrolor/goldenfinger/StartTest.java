/*
 * Robolectric tests that drive the app's screens against the server replacement from AppTest and
 * the State it holds. They cover the splash and first-run guide, phone-code login with routing to
 * the buyer or seller main screen, settings, log out and a forced version update. Each step's
 * effect is read from the customservice and goldenfinger SharedPreferences files, from State, from
 * toasts or from the latest dialog. The screens each step starts are taken in order with next().
 * Server answers arrive later than the clicks that ask for them, so each step waits with until()
 * for a visible effect before asserting.
 */
package com.velrolor.goldenfinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrolor.goldenfinger.buyers.Activity.BuyersMainActivity;
import com.velrolor.goldenfinger.buyers.Activity.BuyersSetActivity;
import com.velrolor.goldenfinger.buyers.Activity.HelpActivity;
import com.velrolor.goldenfinger.buyers.Activity.NoviceHelpActivity;
import com.velrolor.goldenfinger.buyers.Fragment.FeedbackFragment;
import com.velrolor.goldenfinger.seller.SellerMainActivity;
import com.velrolor.goldenfinger.seller.SettingsActivity;
import com.velrolor.goldenfinger.util.Constant;
import com.velrolor.goldenfinger.util.TipUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import xmsmt.State;

/** Start, login and routing, settings and log out. */
public class StartTest extends AppTest {

    /**
     * customservice holds the splash screen's hotline answer; goldenfinger holds the login state
     * (token, loginType, userId and the IM token).
     */
    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void splash() {
        answered(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // The key sta appears only once the hotline answer has been stored, so this waits for the
        // server instead of for a fixed time.
        until("the hotline answer", () -> prefs("customservice").contains("sta"));
        // Runs main-looper work posted up to 3 seconds ahead, so the screen the splash hands off
        // to has been started by the time the caller asks next() for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static Dialog dialogShown() {
        // Waits rather than asserts, because the dialogs checked here come up only after a click
        // or a server answer has been handled.
        until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's positive button (the dialog handles it on the looper). */
    private static void press(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Callers check the button's effect right after this returns, so the work it queued has to
        // run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the server for a code for the phone and waits for the answer. */
    private static LoginActivity requestCode(String tel) {
        startMain();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_activity_login_phone, tel);
        click(login, R.id.btn_activity_login_get_authcode);
        // An issued code in State is not enough, because the app has not yet handled the answer;
        // the hidden progress dialog shows that it has, which the name-and-sex visibility checks
        // rely on.
        until("the code answer", () -> State.authCodeFor(tel) != null && !TipUtil.mProgressDialog.isShowing());
        return login;
    }

    @Test
    public void firstRunShowsGuideThenLoginAfterwardsMain() {
        splash();
        // On the first run the splash goes to the guide, the guide's start button opens main, and
        // main opens login because no token is stored.
        assertEquals("1", prefs("customservice").getString("sta", ""));
        assertEquals(State.data().getJSONObject("start").getString("hotLine"), prefs("customservice").getString("tel", ""));
        click(next(GuidePageActivity.class), R.id.btn_activity_guide_page_start);
        next(MainActivity.class);
        next(LoginActivity.class);

        // The second splash skips the guide and goes straight to main, so the first run must have
        // been recorded.
        splash();
        next(MainActivity.class);
    }

    @Test
    public void loginWithTheIssuedCodeRoutesTheSellerAndConnectsIm() {
        String tel = "13800000002";
        LoginActivity login = requestCode(tel);
        // The name-and-sex block stays hidden for a phone that State already knows; an unknown
        // phone shows it, as the sign-up test checks.
        assertEquals(View.GONE, login.findViewById(R.id.ll_activity_login_name_and_sex).getVisibility());
        type(login, R.id.et_activity_login_authcode, State.authCodeFor(tel));
        click(login, R.id.btn_activity_login_loginbtn);
        until("the login answer", () -> !prefs("goldenfinger").getString("token", "").isEmpty());
        assertEquals(State.user(tel).token, prefs("goldenfinger").getString("token", ""));
        assertEquals("1", prefs("goldenfinger").getString("loginType", ""));
        assertEquals("小李的店", prefs("goldenfinger").getString("tenantName", ""));
        // The code is used up by a successful login.
        assertNull(State.authCodeFor(tel));

        next(MainActivity.class);
        // The IM connection stores userId 1002 from the IM token im-1002, and only then does main
        // route this seller to SellerMainActivity.
        until("the IM connection", () -> "1002".equals(prefs("goldenfinger").getString("userId", "")));
        assertEquals("im-1002", prefs("goldenfinger").getString("rongyunToken", ""));
        next(SellerMainActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login); // the closed login screen ends its countdown
    }

    @Test
    public void aWrongCodeIsRefusedThenTheNewPhoneSignsUpAsFemale() {
        String tel = "13900000009";
        LoginActivity login = requestCode(tel);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_activity_login_name_and_sex).getVisibility());
        type(login, R.id.et_activity_login_nickname, "新人");
        RadioGroup sex = (RadioGroup) login.findViewById(R.id.rg_activity_login_ragroup);
        assertEquals("女", ((RadioButton) sex.getChildAt(1)).getText().toString());
        tap(sex.getChildAt(1));
        // Picks a code that is sure to differ from the issued one: if State issued 000000, the
        // wrong code is 111111.
        String wrong = State.authCodeFor(tel).equals("000000") ? "111111" : "000000";
        type(login, R.id.et_activity_login_authcode, wrong);
        click(login, R.id.btn_activity_login_loginbtn);
        until("the refusal", () -> "验证码错误".equals(toast()));
        // A refused code stores no token, creates no user and starts no screen.
        assertEquals("", prefs("goldenfinger").getString("token", ""));
        assertNull(State.user(tel));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The same issued code still works after the wrong try, so a refusal does not use it up.
        type(login, R.id.et_activity_login_authcode, State.authCodeFor(tel));
        click(login, R.id.btn_activity_login_loginbtn);
        until("the sign-up", () -> State.user(tel) != null);
        // The user appears in State before the app has stored the token from the answer, so this
        // waits a second time.
        until("the new user's token kept", () -> State.user(tel).token.equals(prefs("goldenfinger").getString("token", "")));
        next(MainActivity.class);
        // The second radio button, checked above to read 女, signs the user up as female.
        assertEquals("female", State.user(tel).sex);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login); // the closed login screen ends its countdown
    }

    @Test
    public void anUnknownTokenSendsTheSellerBackToLogin() {
        signIn("13800000002");
        // commit() writes at once, so the main screen started next reads the replaced token, which
        // the server does not know.
        prefs("goldenfinger").edit().putString("token", "token-gone").commit();
        startMain();
        next(SellerMainActivity.class);
        until("the relogin answer", () -> ShadowToast.showedToast("登录已失效，请重新登录"));
        next(LoginActivity.class);
    }

    @Test
    public void settingsShowAndClearTheCacheOpenHelpAndFeedbackAndLogOut() throws Exception {
        signIn("13800000001");
        File cache = new File(Constant.SYSTEM_CACHE_PATH);
        cache.mkdirs();
        // 2048 bytes in the cache folder are shown as 2.00KB; clearing it shows 0B and removes the
        // file.
        Files.write(new File(cache, "a.jpg").toPath(), new byte[2048]);
        startMain();
        BuyersMainActivity main = next(BuyersMainActivity.class);
        click(main, R.id.id_tab_me);
        click(main, R.id.ll_seller_activity_me_fragment_settings);
        BuyersSetActivity set = next(BuyersSetActivity.class);
        assertEquals("2.00KB", text(set, R.id.tv_seller_activity_settings_delete_cache));
        // The version line is filled in later than the cache size, so it is waited for.
        until("the version shown", () -> text(set, R.id.tv_seller_activity_settings_version_name).equals("当前版本为：1.0"));

        click(set, R.id.ll_seller_activity_settings_delete_cache);
        press(dialogShown());
        assertEquals("0B", text(set, R.id.tv_seller_activity_settings_delete_cache));
        assertFalse(new File(cache, "a.jpg").exists());

        click(set, R.id.llytFeedback);
        assertNotNull(next(FeedbackFragment.class).findViewById(R.id.btnSubmit));
        click(set, R.id.llytNoviceHelp);
        assertEquals("新手帮助", text(next(NoviceHelpActivity.class), R.id.img_title));

        ArrayList<View> exit = new ArrayList<View>();
        // The log-out view is found by its text.
        set.getWindow().getDecorView().findViewsWithText(exit, "退出登录", View.FIND_VIEWS_WITH_TEXT);
        exit.get(0).performClick();
        assertFalse(prefs("goldenfinger").contains("token"));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The screen started on log out clears the back stack above it, and main then sends the
        // user on to login.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        next(MainActivity.class);
        next(LoginActivity.class);
    }

    @Test
    public void aNewerForcedVersionStopsBothMainScreens() {
        String url = "http://127.0.0.1/xmsmt/download/app-2.apk";
        // Announces version 2 with its download url, above the 1.0 that settings show.
        State.setClientVersion("2", url, "1");
        signIn("13800000001");
        startMain();
        BuyersMainActivity buyer = next(BuyersMainActivity.class);
        // Both main screens show the forced dialog on start; it cannot be cancelled, so the test
        // closes it directly.
        forcedDialogShown().dismiss();
        click(buyer, R.id.id_tab_me);
        click(buyer, R.id.ll_seller_activity_me_fragment_settings);
        BuyersSetActivity set = next(BuyersSetActivity.class);
        set.findViewById(R.id.ll_seller_activity_settings_version).performClick();
        leaveBeforeTheVersionAnswer(set);
        startMain();
        synchronized (State.class) { // the server holds its answers until the screen is up
            // The buyer screen is built from the intent startMain started, while State is locked,
            // so its version answer is still pending when the screen is left.
            buyer = Robolectric.buildActivity(BuyersMainActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        }
        leaveBeforeTheVersionAnswer(buyer);

        signIn("13800000002");
        startMain();
        SellerMainActivity seller = next(SellerMainActivity.class);
        forcedDialogShown().dismiss();
        click(seller, R.id.id_tab_me);
        click(seller, R.id.ll_seller_activity_me_fragment_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.ll_seller_activity_settings_version);
        // The positive button starts an ACTION_VIEW intent for the download url given to State.
        press(forcedDialogShown());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());
        settings.findViewById(R.id.ll_seller_activity_settings_version).performClick();
        leaveBeforeTheVersionAnswer(settings);
    }

    /** Leaves the screen once the version answer it asked for is back but not yet handled: no dialog comes up on the closed screen. */
    private static void leaveBeforeTheVersionAnswer(Activity screen) {
        // Taken before leaving, so that a dialog opened for the late answer would show up as a
        // different latest dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        arrived(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        answered(screen);
        // Compared by identity: any dialog opened after the screen was destroyed fails the test,
        // and if no dialog had been shown before, the latest must still be null.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sellerSettingsOpenTheHelpPage() {
        click(seller(R.id.id_tab_me), R.id.ll_seller_activity_me_fragment_settings);
        click(next(SettingsActivity.class), R.id.llytNoviceHelp);
        HelpActivity help = next(HelpActivity.class);
        assertEquals("帮助", text(help, R.id.img_title));
        // The help screen's WebView loads this fixed page.
        assertEquals("http://help.shop.example/help/Help-a.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static Dialog forcedDialogShown() {
        Dialog dialog = dialogShown();
        // Returns the dialog so the caller can either dismiss it or press its positive button.
        assertEquals("亲~您的软件版本过低，请及时更新", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }
}
