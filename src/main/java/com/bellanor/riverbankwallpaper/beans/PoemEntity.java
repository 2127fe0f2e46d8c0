/*
 * Room entity for a poem with title, author, time, content and brief, keyed by id. Room builds
 * rows through the six-argument constructor, because the no-argument one is marked @Ignore.
 * generatePoem produces the same object by assigning fields one by one on an empty instance.
 */
package com.bellanor.riverbankwallpaper.beans;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity
public class PoemEntity {

    @PrimaryKey
    public int id;
    @ColumnInfo(name = "title")
    public String title;
    @ColumnInfo(name = "author")
    public String author;
    @ColumnInfo(name = "time")
    public String time;
    @ColumnInfo(name = "content")
    public String content;
    @ColumnInfo(name = "brief")
    public String brief;

    public PoemEntity(int id, String title, String author, String time, String content, String brief) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.time = time;
        this.content = content;
        this.brief = brief;
    }

    /**
     * Hidden from Room; generatePoem relies on it.
     */
    @Ignore
    public PoemEntity() {

    }



    /**
     * Gives the same result as the six-argument constructor.
     */
    public static PoemEntity generatePoem(int id, String title, String author, String time, String content, String brief) {
        PoemEntity poem = new PoemEntity();
        poem.id = id;
        poem.title = title;
        poem.author = author;
        poem.time = time;
        poem.content = content;
        poem.brief = brief;
        return poem;
    }
}
