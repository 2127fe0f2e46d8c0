/*
 * Runs a login screen with two modes: phone number plus SMS code, or account plus password.
 * onCreate binds the views and click listeners, and one onClick switch handles every tap. Sending
 * a code needs the agreement toggle, a valid phone and no running countdown. It then starts a
 * CountdownThread, registers resultHandler on d_2.a once, and starts a k thread with code 2. Login
 * in phone mode checks the phone and a six-digit code, then starts a k thread with code 3 and
 * shows the loading layout. sendingCode and countdownThread are shared between the UI thread and
 * the countdown, and onDestroy stops the countdown and removes resultHandler.
 */
package com.bellanor.riverbankwallpaper.pages.user.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mob.MobSDK;
import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.common.WebviewActivity;
import com.wang.avi.AVLoadingIndicatorView;

import d.a.d_2;
import d.a.k;

import app.common.AppHolder;
import app.login.ui.LoginResultHandler;
import app.state.StatusHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 登陆Activity
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String TAG = LoginActivity.class.getSimpleName();
    public LinearLayout loginLoadingLayout;    // 加载动画组件
    public AVLoadingIndicatorView loadingView; // 加载动画组件
    public boolean agreed = false;         // 当前用户是否同意服务协议
    public ImageView agreeIcon;            // 服务协议同意提示内部图标
    public TextView loginButton;           // 登陆/点击
    public TextView loginTypeText;         // 切换手机号/密码登录
    public TextView forgetPasswordText;    // 忘记密码
    public EditText telephoneInput;        // 手机号 (手机验证码登录)
    public EditText telephoneOrEmailInput; // 邮箱 (密码登录)
    public EditText passwordInput;         // 密码 (密码登录)
    public LinearLayout phoneVerificationLayout;   // 手机验证
    public EditText verificationCodeInput; // 验证码
    public TextView sendVerificationButton;    // 获取/重新发送验证码Button
    public String phone;                   // 手机号
    public String verificationCode;        // 验证码
    /**
     * Set on the UI thread when a countdown starts and cleared there when it ends. While true,
     * further taps on the send button do nothing.
     */
    public boolean sendingCode = false;    // 验证码发送中
    public List<String> cookies = new ArrayList<>();
    /**
     * Every path that replaces or drops this reference sets stopRequested first: onDestroy,
     * close/back, switching to password mode and a new send. The old thread then ends its loop and
     * resets the button.
     */
    public CountdownThread countdownThread;
    /**
     * The toggle in onClick only ever sets 0 or 1, and isZero() selects the phone-code branch
     * everywhere.
     */
    public StatusHolder loginMode = new StatusHolder(); // 登陆模式（0：手机号登录 1：密码登录）
    public final LoginResultHandler resultHandler = new LoginResultHandler(this); // one per screen, so a resend does not register another

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature is requested after super.onCreate but before setContentView, because
        // window features cannot be requested once content has been added.
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // SDK >= 23，设置状态栏颜色
        if (RiverBankApplication.sdkVersion >= Build.VERSION_CODES.M) {
            AppHolder.setStatusBar(this, true, R.color.colorWhite);
        }

        // All view fields below are looked up only after this layout is set, and onClick uses them
        // without null checks, so this order must hold.
        setContentView(R.layout.activity_login);
        loginLoadingLayout = findViewById(R.id.login_loading);
        loadingView = findViewById(R.id.loading_view);
        // 为关闭界面的Button注册监听
        findViewById(R.id.close_login).setOnClickListener(this);
        findViewById(R.id.back_login).setOnClickListener(this);

        telephoneInput = findViewById(R.id.telephone);
        telephoneOrEmailInput = findViewById(R.id.telephone_or_email);
        passwordInput = findViewById(R.id.password);
        phoneVerificationLayout = findViewById(R.id.phone_verification_layout);
        verificationCodeInput = findViewById(R.id.verification_code);
        sendVerificationButton = findViewById(R.id.send_verification);
        sendVerificationButton.setOnClickListener(this);

        agreeIcon = findViewById(R.id.agree_user_service);
        agreeIcon.setOnClickListener(this);
        findViewById(R.id.agree_user_service_text).setOnClickListener(this);

        findViewById(R.id.user_service_agreement).setOnClickListener(this);
        findViewById(R.id.user_privacy_agreement).setOnClickListener(this);

        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        loginTypeText = findViewById(R.id.change_login_type);
        // These two are not given listeners here; the mode switch in onClick only changes their
        // text and visibility.
        forgetPasswordText = findViewById(R.id.forget_password);
    }

    @Override
    public void onDestroy() {
        // The countdown and the result handler stay with this screen only.
        if (countdownThread != null) {
            // The flag is read by the thread once per second, so the countdown ends at its next
            // check, up to one sleep later; the thread is not interrupted.
            countdownThread.stopRequested = true;
            countdownThread = null;
        }
        // Removal uses the same d_2.a() guard and the same lock as the registration in onClick.
        if (d_2.a()) {
            synchronized (d_2.a.a_3) {
                d_2.a.a_3.remove(resultHandler);
            }
        }
        super.onDestroy();
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here, so the close button runs the back button's code: stop the
            // countdown, then finish.
            case R.id.close_login:
                // 点击关闭按钮
            case R.id.back_login:
                // 点击向后退Button
                if (countdownThread != null) {
                    countdownThread.stopRequested = true;
                    countdownThread = null;
                }
                finish();
                break;

            case R.id.user_service_agreement:
                // 点击了服务协议
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                // Both agreement links open WebviewActivity and differ only in the FILE_NAME
                // extra.
                intent.putExtra("FILE_NAME", "service.html");
                this.startActivity(intent);
                break;

            case R.id.user_privacy_agreement:
                // 点击了隐私协议
                intent = new Intent(LoginActivity.this, WebviewActivity.class);
                intent.putExtra("FILE_NAME", "privacy.html");
                this.startActivity(intent);
                break;

            // The icon and the text both flip the same flag, and the send button checks that flag
            // before doing anything else.
            case R.id.agree_user_service:
            case R.id.agree_user_service_text:
                // 点击了同意服务协议Button或相关文本
                agreed = !agreed;
                // 根据用户同意状态改变图标
                agreeIcon.setImageResource(agreed ? R.drawable.ic_right : R.drawable.checkout_empty);
                break;

            case R.id.change_login_type:
                // 点击切换手机号/密码登录模式
                loginMode.value = loginMode.value == 0 ? 1 : 0;
                // 在两个页面间切换
                if (loginMode.isZero()) {
                    // 界面切换到手机号
                    telephoneInput.setVisibility(View.VISIBLE);
                    phoneVerificationLayout.setVisibility(View.VISIBLE);

                    telephoneOrEmailInput.setVisibility(View.GONE);
                    passwordInput.setVisibility(View.GONE);
                    forgetPasswordText.setVisibility(View.GONE);

                    loginTypeText.setText(R.string.use_password_validate);
                } else {
                    // 界面切换到密码
                    telephoneInput.setVisibility(View.GONE);
                    phoneVerificationLayout.setVisibility(View.GONE);

                    telephoneOrEmailInput.setVisibility(View.VISIBLE);
                    passwordInput.setVisibility(View.VISIBLE);
                    forgetPasswordText.setVisibility(View.VISIBLE);

                    loginTypeText.setText(R.string.use_phone_verification_validate);
                    // Leaving phone mode stops the countdown, so on return the send button is
                    // reset and can be tapped again.
                    if (countdownThread != null) {
                        countdownThread.stopRequested = true;
                        countdownThread = null;
                    }
                }
                break;

            case R.id.send_verification:
                // 点击发送验证码Button
                if (!agreed) {
                    AppHolder.showToast(LoginActivity.this, "请同意《服务协议》和《隐私协议》", null);
                    break;
                }
                // A tap while a countdown runs, or in password mode, falls through to break with
                // no message.
                if (loginMode.isZero() && !sendingCode) {
                    phone = telephoneInput.getText().toString();
                    if (!AppHolder.isValidPhone(phone)) {
                        AppHolder.showToast(this, "手机号格式错误!", null);
                        break;
                    }

                    // The new thread is stored before start, so onDestroy, close and the mode
                    // switch can stop it at once.
                    if (countdownThread != null) {
                        countdownThread.stopRequested = true;
                        countdownThread = null;
                    }
                    countdownThread = new CountdownThread();
                    // The flag is set here on the UI thread before start, so a second tap that
                    // arrives before run() begins is already ignored.
                    sendingCode = true;
                    countdownThread.start();

                    if (!AppHolder.isValidPhone(phone)) {
                        break;
                    }
                    // This is reached only after the agreement check at the top of this case has
                    // passed.
                    MobSDK.submitPolicyGrantResult(true, null);
                    // 注册短信验证结果回调（不重复注册）
                    if (d_2.a()) {
                        d.a.e_2 smsSdk = d_2.a;
                        synchronized (smsSdk.a_3) {
                            if (!smsSdk.a_3.contains(resultHandler)) {
                                smsSdk.a_3.add(resultHandler);
                            }
                        }
                    }
                    // 请求发送验证码
                    if (d_2.a()) {
                        // The request runs on a new k thread built from d_2.a with code 2 and
                        // these five parameters; login later uses code 3 with the typed code.
                        Object[] params = {"86", phone, null, null, null};
                        d.a.e_2 smsSdk = d_2.a;
                        new k(smsSdk, 2, params).start();
                    }
                    Log.e("dana", "getVerificationCode " + phone);
                }
                break;

            case R.id.login:
                // 点击了登陆Button

                if (loginMode.isZero()) {
                    // 手机号登录
                    phone = telephoneInput.getText().toString();
                    // The code must match ^\d{6}$: "123456" passes, while "12345", "1234567" and
                    // "12a456" each show the format toast and stop here.
                    verificationCode = verificationCodeInput.getText().toString();
                    // 判断手机号与验证码格式是否正确
                    if (!AppHolder.isValidPhone(phone)) {
                        // 手机号格式错误
                        AppHolder.showToast(LoginActivity.this, "手机号格式错误!", null);
                        break;
                    } else {
                        // 验证码不能为空且长度要为6
                        if (verificationCode == null || !Pattern.matches("^\\d{6}$", verificationCode)) {
                            // 验证码格式错误
                            AppHolder.showToast(LoginActivity.this, "验证码格式错误!", null);
                            break;
                        }
                    }
                    // 提交验证码
                    if (d_2.a()) {
                        String[] params = {"86", phone, verificationCode};
                        d.a.e_2 smsSdk = d_2.a;
                        // The same k thread type is started with code 3 and three parameters. The
                        // loading layout is shown right after, while the request runs on its own
                        // thread.
                        new k(smsSdk, 3, params).start();
                    }
                    Log.e("dana", "submitVerificationCode");
                    loginLoadingLayout.setVisibility(View.VISIBLE);
                    loadingView.show();
                }
                break;
        }
    }

    /**
     * Counts down on its own thread and changes the send button only through runOnUiThread. It has
     * two endings: a stop request restores the first send label, and a full run shows the resend
     * label.
     */
    public class CountdownThread extends Thread {

        /**
         * This is volatile because the UI thread writes it while this thread reads it at the top
         * of each second.
         */
        public volatile boolean stopRequested = false;
        public int secondsLeft;

        @Override
        public void run() {
            sendingCode = true;
            // The loop runs from 60 down to 0 inclusive, which gives 61 label updates ("60s" to
            // "0s") and about 61 seconds before the resend label.
            for (secondsLeft = 60; secondsLeft >= 0; secondsLeft--) {
                if(stopRequested) {
                    Log.e(TAG, "stopWaiting");
                    final String buttonText = "发送验证码";

                    // sendingCode is cleared on the UI thread, the same thread that set it in
                    // onClick, so the next tap can send again.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            sendingCode = false;
                            sendVerificationButton.setText(buttonText);
                            sendVerificationButton.setClickable(true);
                        }
                    });

                    return;
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        sendVerificationButton.setText("再次获取(" + secondsLeft + "s)");
                    }
                });

                // An interrupted sleep is only logged and the loop goes on, so interrupting this
                // thread does not end the countdown.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG, "CaptchaThread fail = " + e.getMessage());
                }
            }

            // This is reached only when the count finishes without a stop request; a stopped run
            // returns earlier with the other label.
            final String buttonText = "重新发送";

            runOnUiThread(new Runnable() {
                public void run() {
                    sendingCode = false;
                    sendVerificationButton.setText(buttonText);
                    sendVerificationButton.setClickable(true);
                }
            });
        }
    }
}
