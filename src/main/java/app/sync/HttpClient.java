/*
 * Sends a JSON body by POST and returns the response text, or an empty string when the status is
 * not 200 or any exception occurs. Cookies saved in preferences go with each request, timeouts are
 * five seconds, and the connection is disconnected in every case.
 */
package app.sync;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.data.PreferenceStore;

import org.json.JSONObject;

public class HttpClient {
    public static final String TAG = "c";

    public static String postJson(String urlStr, JSONObject json) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // attach the cookies saved from earlier responses
            int cookieNum = PreferenceStore.getInt("Set-Cookie-Num");
            if (cookieNum > 0) {
                for (int i = 0; i < cookieNum; i++) {
                    conn.addRequestProperty("Cookie", PreferenceStore.context.getSharedPreferences("NiceToSeeYou", Context.MODE_PRIVATE).getString("Set-Cookie" + i, ""));
                }
            }
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            DataOutputStream output = new DataOutputStream(os);
            // Each backslash-quote pair in the serialized JSON is replaced by a bare quote before
            // UTF-8 encoding.
            output.write(json.toString().replace("\\\"", "\"").getBytes(StandardCharsets.UTF_8));
            output.flush();
            output.close();
            os.close();
            // Any status other than 200 leaves response empty without reading the body.
            if (conn.getResponseCode() == 200) {
                response = readStream(conn.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception = " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Reads is to its end in 1024-byte chunks and then closes it; the bytes are decoded with the
     * platform default charset.
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int len = is.read(buffer);
            if (len == -1) {
                break;
            }
            outStream.write(buffer, 0, len);
        }
        is.close();
        String result = outStream.toString();
        outStream.close();
        return result;
    }
}
