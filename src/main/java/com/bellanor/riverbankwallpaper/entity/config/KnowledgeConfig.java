/*
 * Holds one row of the KnowledgeConfig table. Unlike the other configs here, its examples column
 * is typed as a list of integers.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

import java.util.List;

/**
 * 微知识
 */
@Table("KnowledgeConfig")
public class KnowledgeConfig {
    @Column("knowledgeConfigId")
    public int knowledgeConfigId;
    @Column("name")
    public String name;
    @Column("description")
    public String description;
    @Column("examples")
    public List<Integer> examples;
}
