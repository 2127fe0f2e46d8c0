/*
 * Holds one row of the ExtraConfig table, mapped through app.orm column annotations. Each column
 * is a plain public int or String field with no logic.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

/**
 * 额外元素
 */
@Table("ExtraConfig")
public class ExtraConfig {
    @Column("extraId")
    public int extraId;
    @Column("fixed")
    public int fixed;
    @Column("fixedName")
    public String fixedName;
    @Column("fixedUrl")
    public String fixedUrl;
    @Column("surprise")
    public int surprise;
    @Column("frequency")
    public int frequency;
    @Column("repeat")
    public int repeat;
}
