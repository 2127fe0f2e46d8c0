/*
 * Handles event callbacks that carry an event code, a result code and a data object. When event 3
 * succeeds, it posts the phone and code as JSON to the login endpoint and saves the returned
 * cookies in preferences, then opens DiscoverActivity. When event 3 fails, it hides the loading UI
 * and shows an error toast. The HTTP call blocks whatever thread delivers the callback, and all UI
 * work is posted through runOnUiThread. Cookies saved here are sent back as Cookie headers on the
 * next login request.
 */
package app.login.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import app.common.AppHolder;
import app.data.PreferenceStore;
import app.sync.HttpClient;

import com.bellanor.riverbankwallpaper.pages.discover.ui.DiscoverActivity;
import com.bellanor.riverbankwallpaper.pages.user.ui.LoginActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultHandler extends d.a.a {

    /**
     * Supplies the phone, verificationCode, cookies list and loading views, and is the target for
     * runOnUiThread.
     */
    public final LoginActivity activity;

    public LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int event, int result, Object data) {

        // 根据返回的result处理不同的业务逻辑
        if (result == -1) {

            // 提交验证码成功
            if (event == 3) {

                Log.e("tester", "EVENT_SUBMIT_VERIFICATION_CODE");
                JSONObject jsonObject = new JSONObject();
                // A JSONException is only logged, so the request can still go out with missing
                // fields.
                try {
                    jsonObject.put("telephone", activity.phone);
                    jsonObject.put("captcha", activity.verificationCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("tester", "jsonObject fail =  " + e.getMessage());
                }

                boolean status;
                Map<String, List<String>> httpResponseHeaderMap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL("https://server.example/march-server/UserManage/Login")
                            .openConnection();
                    // 带上之前保存的cookie
                    int cookieNum = PreferenceStore.getInt("Set-Cookie-Num");
                    if (cookieNum > 0) {
                        for (int i = 0; i < cookieNum; i++) {
                            String key = "Set-Cookie" + i;
                            connection.addRequestProperty("Cookie",
                                    PreferenceStore.context.getSharedPreferences("NiceToSeeYou", Context.MODE_PRIVATE)
                                            .getString(key, ""));
                        }
                    }
                    // Connect and read each time out after 5 seconds. A timeout lands in the
                    // catch, which leaves the header map null, so the login counts as failed.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setDoOutput(true);
                    OutputStream outputStream = connection.getOutputStream();
                    DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                    dataOutputStream.writeBytes(jsonObject.toString());
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    outputStream.close();
                    // Headers are kept only for HTTP 200. Any other code leaves the map null and
                    // the login fails; the response body is never read.
                    if (connection.getResponseCode() == 200) {
                        httpResponseHeaderMap = connection.getHeaderFields();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e(HttpClient.TAG, "Exception = " + exception.getMessage());
                } finally {
                    // Runs whether the request succeeded or threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // success
                if (httpResponseHeaderMap != null && httpResponseHeaderMap.containsKey("Set-Cookie")) {
                    status = true;
                    List<String> cookies = httpResponseHeaderMap.get("Set-Cookie");
                    // The new count is written before the entries, and each entry is committed
                    // separately. Old entries beyond the new count stay in storage but are no
                    // longer read: after a count of 3 drops to 2, Set-Cookie2 remains unused.
                    PreferenceStore.putInt("Set-Cookie-Num", cookies.size());
                    for (int i = 0; i < cookies.size(); i++) {
                        String key = "Set-Cookie" + i;
                        String value = cookies.get(i);

                        Context context = PreferenceStore.context;
                        SharedPreferences store = context.getSharedPreferences("NiceToSeeYou", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = store.edit();
                        editor.putString(key, value);
                        editor.commit();
                    }
                    // Each cookie value is also appended to activity.cookies.
                    for (String cookie : cookies) {
                        // Values are appended to whatever activity.cookies already holds.
                        activity.cookies.add(cookie);
                        Log.e(LoginActivity.TAG, "value = [hidden]");
                    }

                } else {  // Failed to get cookie
                    status = false;
                    Log.e(LoginActivity.TAG, "no Set-Cookie");
                }

                // status is assigned exactly once on each branch, so it is effectively final and
                // the anonymous Runnable can capture it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status) {
                            activity.startActivity(new Intent(activity, DiscoverActivity.class));
                            // Finishing removes the login screen from the back stack, so pressing
                            // Back from DiscoverActivity does not return to it.
                            activity.finish();
                        } else {
                            AppHolder.showToast(activity, "登录失败，请重试", null);
                        }
                    }
                });

            } else if (event == 2) {
                //获取验证码成功

                Log.e("tester", "EVENT_GET_VERIFICATION_CODE");
            } else if (event == 1) {
                //返回支持发送验证码的国家列表

                Log.e("tester", "EVENT_GET_SUPPORTED_COUNTRIES");
            }
        } else {

            // Only a failed code submission changes the UI; failures of other events are just
            // logged below.
            if (event == 3) {
                //验证码验证失败
                Log.e("tester", "EVENT_SUBMIT_VERIFICATION_CODE");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 隐藏加载动画，显示不足500毫秒时延迟隐藏
                        AVLoadingIndicatorView loadingView = activity.loadingView;
                        loadingView.d = true;
                        loadingView.removeCallbacks(loadingView.f);
                        long currentTimeMillis = System.currentTimeMillis();
                        long startTime = loadingView.a;
                        // Example: if the indicator appeared 200 ms ago, loadingView.e_3 is posted
                        // to run after 300 ms. At 600 ms, or when startTime is -1, the indicator
                        // is hidden at once.
                        long shownTime = currentTimeMillis - startTime;
                        if (shownTime < 500L && startTime != -1L) {
                            if (!loadingView.b) {
                                loadingView.postDelayed(loadingView.e_3, 500L - shownTime);
                                loadingView.b = true;
                            }
                        } else {
                            loadingView.setVisibility(View.GONE);
                        }
                        // The overlay layout is hidden right away, even when hiding the indicator
                        // itself is delayed.
                        activity.loginLoadingLayout.setVisibility(View.GONE);
                        AppHolder.showToast(activity, "验证码错误，请重新输入", null);
                    }
                });
            }
            //打印错误信息
            ((Throwable) data).printStackTrace();
            // Every failure result reaches this cast, so data must be a Throwable here or a
            // ClassCastException is thrown.
            Log.e("tester", ((Throwable) data).getMessage());
        }
    }
}
