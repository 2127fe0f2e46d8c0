/*
 * Shares one process-wide instance holding a cache of knowledge examples and a thread pool that
 * runs the fetch tasks in this package. It also declares the two callback interfaces those tasks
 * report results through.
 */
package app.poem;

import com.bellanor.riverbankwallpaper.entity.KnowledgeExample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DataLoader {

    public static DataLoader instance = new DataLoader();

    /**
     * Keys are built as category + "_" + id by FetchExamplesTask, for example "2_15".
     */
    public Map<String, List<KnowledgeExample>> cache;
    public ThreadPoolExecutor executor;

    public DataLoader() {
        this.cache = new HashMap<>();
        // The queue is unbounded, so the pool never grows past its six core threads and further
        // tasks wait in the queue.
        this.executor = new ThreadPoolExecutor(6, 12, 60,
                TimeUnit.SECONDS, new LinkedBlockingDeque<>());
    }

    public interface KnowledgeView {

        void showExamples(List<KnowledgeExample> examples);
    }

    public interface LoadCallback<T> {

        void onSuccess(T t);

        void onFailure();
    }
}
