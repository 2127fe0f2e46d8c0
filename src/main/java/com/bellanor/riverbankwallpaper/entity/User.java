/*
 * Row model for the User table with account, contact, status and profile fields plus a wallpaper
 * id, each bound by @Column to a same-named column.
 */
package com.bellanor.riverbankwallpaper.entity;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

import java.sql.Timestamp;

/**
 * 用户
 */
@Table("User")
public class User {
    @Column("userId")
    public int userId;
    @Column("userName")
    public String userName;
    @Column("password")
    public String password;
    @Column("gender")
    public int gender;
    @Column("telephone")
    public String telephone;
    @Column("email")
    public String email;
    @Column("createTime")
    public Timestamp createTime;
    /**
     * valid and vip are plain ints, not booleans, and no range of values is set here.
     */
    @Column("valid")
    public int valid;
    @Column("token")
    public String token;
    @Column("vip")
    public int vip;
    @Column("avatar")
    public String avatar;
    @Column("updateTime")
    public Timestamp updateTime;
    @Column("wallpaperId")
    public int wallpaperId;
}
