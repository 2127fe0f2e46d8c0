/*
 * Fetches the current user's data with an empty JSON body and passes the parsed User to the
 * callback. If parsing or onSuccess throws, onFailure is called instead.
 */
package app.poem;

import com.bellanor.riverbankwallpaper.config.NTSYBeckend;
import com.bellanor.riverbankwallpaper.entity.User;

import app.dialog.JsonUtils;
import app.sync.HttpClient;

import org.json.JSONObject;

public class FetchUserTask implements Runnable {

    public final DataLoader.LoadCallback callback;

    public FetchUserTask(DataLoader loader, DataLoader.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject object = new JSONObject();

        String res = HttpClient.postJson(NTSYBeckend.GET_USER_DATA, object);
        try {
            User user = JsonUtils.fromJson(res, User.class);
            callback.onSuccess(user);
        } catch (Exception e) {
            callback.onFailure();
        }
    }
}
