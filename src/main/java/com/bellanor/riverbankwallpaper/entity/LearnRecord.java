/*
 * Row model tying a user id to an item id with a timestamp. id is marked @Id with AUTO_INCREMENT,
 * and the other fields map by @Column to snake_case columns.
 */
package com.bellanor.riverbankwallpaper.entity;

import app.orm.annotation.Column;
import app.orm.annotation.Id;
import app.orm.annotation.Table;
import app.orm.enums.IdType;

import java.sql.Timestamp;

/**
 * 学习的记录，收藏等等
 */
@Table("LearnRecord")
public class LearnRecord {

    @Id(value = IdType.AUTO_INCREMENT)
    public int id;

    @Column("user_id")
    public int user_id;

    @Column("item_id")
    public int item_id;

    @Column("timestamp")
    public Timestamp timestamp;
}
