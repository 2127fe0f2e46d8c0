package com.bellanor.riverbankwallpaper.entity.config;

import app.cloud.orm.mapping.annotation.Column;
import app.cloud.orm.mapping.annotation.Table;

import java.util.List;

/**
 * 微知识
 */
@Table("WallpaperConfig")
public class KnowledgeConfig {
    @Column("knowledgeConfigId")
    public int knowledgeConfigId;
    @Column("name")
    public String name;
    @Column("description")
    public String description;
    /**
     * The examples column maps to a list of integers, not a delimited string.
     */
    @Column("examples")
    public List<Integer> examples;
}
