/*
 * Posts one page request, an anchor id and a page size, to the server and reports the parsed poem
 * list through a LoadCallback on the thread that runs the task. The loader argument is not kept.
 */
package app.poem;

import com.bellanor.riverbankwallpaper.beans.PoemEntity;
import com.bellanor.riverbankwallpaper.config.NTSYBeckend;

import app.dialog.JsonUtils;
import app.sync.HttpClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchPoemsTask implements Runnable {

    public final int anchorId;
    public final int pageSize;
    public final DataLoader.LoadCallback callback;

    public FetchPoemsTask(DataLoader loader, int anchorId, int pageSize, DataLoader.LoadCallback callback) {
        this.anchorId = anchorId;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject object = new JSONObject();
        try {
            // PoemQueue passes its highest known poem id here and a page size of 3.
            object.put("anchorId", this.anchorId);
            object.put("pageSize", this.pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = HttpClient.postJson(NTSYBeckend.FETCH_RETURN_PORM, object);
        // onSuccess runs inside the try block, so an exception thrown by the callback itself also
        // leads to onFailure. In PoemQueue that clears the fetching flag.
        try {
            List<PoemEntity> poems = JsonUtils.fromJsonList(res, PoemEntity.class);
            callback.onSuccess(poems);
        } catch (Exception e) {
            callback.onFailure();
        }
    }
}
