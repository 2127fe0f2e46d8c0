/*
 * Drives the phone login screen against MarchServer, installed once as the proxy for the whole
 * class. Tests cover form checks, the code countdown and login-mode switch, a correct code that
 * logs in and stores session cookies, a wrong code, and a refusal from the server. sendCode picks
 * the issued code out of the newest SMS log entry so it can be typed back into the form. open()
 * clears the collection at d.a.d_2.a.a_3, whose size the login test checks, and stopCountdown
 * flags any countdown thread to stop after each test.
 */
package com.bellanor.riverbankwallpaper.pages.user.ui;

import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.common.WebviewActivity;
import com.bellanor.riverbankwallpaper.pages.discover.ui.DiscoverActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.MarchServer;

/**
 * Conscrypt is off here: as the first security provider it breaks the JDK's own TLS, which the
 * in-process stand-in uses to answer the https login.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {

    private static final String PHONE = "13812345678";
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Routing is set up once per class, because every test's requests go to the same server.
        MarchServer.useAsProxy();
    }

    @Before
    public void open() {
        // The holder is null before anything has created it, hence the check. Clearing it keeps
        // entries from an earlier test out of the size assertions.
        if (d.a.d_2.a != null) {
            d.a.d_2.a.a_3.clear();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void stopCountdown() {
        if (activity.countdownThread != null) {
            // Stops the countdown a send started, so it does not keep running after the test ends.
            activity.countdownThread.stopRequested = true;
        }
    }

    /** Enters the phone and sends; returns the code the SMS stand-in issued (from its log). */
    private String sendCode() throws Exception {
        // Counting existing SMS logs first makes the wait accept only a message logged by this
        // send, not one left by an earlier call.
        int before = ShadowLog.getLogsForTag("SMS").size();
        activity.telephoneInput.setText(PHONE);
        activity.sendVerificationButton.performClick();
        String message = waitFor(() -> {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMS");
            return logs.size() > before ? logs.get(logs.size() - 1).msg : null;
        });
        assertTrue(message, message.contains(PHONE));
        // After checking the message names the phone number, the code is taken as its last six
        // characters.
        return message.substring(message.length() - 6);
    }

    @Test
    public void formChecksCountsDownSwitchesModeAndOpensAgreements() throws Exception {
        // Sending before agreeing to the terms is refused with a toast. The agreement is then
        // ticked for the rest of the test.
        activity.sendVerificationButton.performClick();
        assertEquals("请同意《服务协议》和《隐私协议》", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.agree_user_service).performClick();
        activity.telephoneInput.setText("2381234567");
        activity.sendVerificationButton.performClick();
        // This 10-digit number must be rejected by the phone format check, with no code sent.
        assertEquals("手机号格式错误!", ShadowToast.getTextOfLatestToast());

        sendCode();
        // A successful send starts the countdown, which relabels the send button with the retry
        // text.
        waitFor(() -> activity.sendVerificationButton.getText().toString().startsWith("再次获取("));
        // Five digits fail the code format check before the loading layout is ever shown.
        activity.verificationCodeInput.setText("12345");
        activity.loginButton.performClick();
        assertEquals("验证码格式错误!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.loginLoadingLayout.getVisibility());

        // Switching to password mode shows the phone-or-email and password inputs and hides the
        // verification layout. Once sendingCode clears, the send button gets its original label
        // back.
        activity.loginTypeText.performClick();
        assertEquals(View.VISIBLE, activity.telephoneOrEmailInput.getVisibility());
        assertEquals(View.VISIBLE, activity.passwordInput.getVisibility());
        assertEquals(View.GONE, activity.phoneVerificationLayout.getVisibility());
        waitFor(() -> !activity.sendingCode && activity.sendVerificationButton.getText().toString().equals("发送验证码"));

        // Both agreement links open WebviewActivity, differing only in the FILE_NAME extra.
        activity.findViewById(R.id.user_service_agreement).performClick();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("service.html", service.getStringExtra("FILE_NAME"));
        activity.findViewById(R.id.user_privacy_agreement).performClick();
        assertEquals("privacy.html", shadowOf(activity).getNextStartedActivity().getStringExtra("FILE_NAME"));
    }

    @Test
    public void issuedCodeLogsInStoresTheCookiesAndOpensDiscover() throws Exception {
        activity.findViewById(R.id.agree_user_service_text).performClick();
        sendCode();
        waitFor(() -> activity.sendingCode);
        // Toggling the mode away and back mid-send resets the send state. The test waits for that
        // before sending again.
        activity.loginTypeText.performClick();
        activity.loginTypeText.performClick();
        waitFor(() -> !activity.sendingCode);
        String code = sendCode(); // sent again: still one handler, so one login and one Discover
        // Size 1 after two sends shows the second send added no second entry to d.a.d_2.a.a_3.
        assertEquals(1, d.a.d_2.a.a_3.size());
        activity.verificationCodeInput.setText(code);
        activity.loginButton.performClick();

        // Polls until the login result starts an activity, since getNextStartedActivity returns
        // null until then.
        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(DiscoverActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = activity.getSharedPreferences("NiceToSeeYou", 0);
        // One Set-Cookie header was stored under indexed keys, with the session cookie at index 0.
        assertEquals(1, prefs.getInt("Set-Cookie-Num", 0));
        assertTrue(prefs.getString("Set-Cookie0", "").startsWith("MARCH_SESSION="));
        // the closed screen leaves no handler with the SMS service
        controller.pause().stop().destroy();
        assertTrue(d.a.d_2.a.a_3.isEmpty());
    }

    @Test
    public void wrongCodeShowsItsMessage() throws Exception {
        activity.findViewById(R.id.agree_user_service_text).performClick();
        String code = sendCode();
        // Adding 1 modulo 1000000 and zero-padding always gives a different six-digit code; for
        // example, 999999 becomes 000000.
        activity.verificationCodeInput.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        activity.loginButton.performClick();

        assertEquals("验证码错误，请重新输入", waitFor(ShadowToast::getTextOfLatestToast));
        // After the error, the loading layout is hidden again and no activity has been started.
        assertEquals(View.GONE, activity.loginLoadingLayout.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginRefusedByTheServerStoresNothingAndSaysSo() throws Exception {
        // A verified code whose login the server refuses (no telephone in the request: 400).
        Thread verified = new Thread(() -> activity.resultHandler.a(3, -1, null));
        verified.start();
        verified.join(10000);

        assertEquals("登录失败，请重试", waitFor(ShadowToast::getTextOfLatestToast));
        // After the refusal no cookie count is stored and no activity is started.
        assertEquals(0, activity.getSharedPreferences("NiceToSeeYou", 0).getInt("Set-Cookie-Num", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
