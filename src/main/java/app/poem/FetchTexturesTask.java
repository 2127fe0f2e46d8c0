/*
 * Asks the server for textures after a given version and logs the reply. An empty reply ends the
 * run early. Otherwise the reply is parsed into TextureRegistry.TextureResponse, and the result is
 * only checked for null.
 */
package app.poem;

import android.util.Log;

import com.bellanor.riverbankwallpaper.config.NTSYBeckend;

import app.common.AppHolder;

import app.dialog.JsonUtils;
import app.sync.HttpClient;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchTexturesTask implements Runnable {

    public final int version;

    public FetchTexturesTask(DataLoader loader, int lastVersion) {
        this.version = lastVersion;
    }

    @Override
    public void run() {
        JSONObject object = new JSONObject();
        try {
            object.put("version", this.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = HttpClient.postJson(NTSYBeckend.FETCH_TEXTURES, object);
        // AppHolder.isEmpty decides whether there is anything to parse. In that case the run ends
        // after logging, and nothing further happens.
        if (AppHolder.isEmpty(res)) {
            Log.e("jordan", "fetchBackendTextures = null");
            return;
        }
        Log.e("jordan", "fetchBackendTextures = " + res);
        // If parsing yields null, requireNonNull throws a NullPointerException and the final log
        // line is not reached.
        Objects.requireNonNull(JsonUtils.fromJson(res, TextureRegistry.TextureResponse.class));

        Log.e("jordan", "fetchBackendTextures version = 0");
    }
}
