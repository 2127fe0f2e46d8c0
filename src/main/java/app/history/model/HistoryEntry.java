/*
 * Holds the title and drawable resource id that HistoryAdapter binds to one history row.
 */
package app.history.model;

import java.sql.Timestamp;

public class HistoryEntry {
    public int imageRes;
    public String title;
    public HistoryEntry(int type, String title, int imageId, Timestamp generatedTime){
        this.title = title;
        this.imageRes = imageId;
    }
}
