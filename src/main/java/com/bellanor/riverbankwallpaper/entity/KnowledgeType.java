/*
 * Serializable description of one knowledge text type, with display defaults (frequency, text
 * size, font), the table holding its examples, six example ids, a system category name and a
 * selection flag. The class carries @Table, and its fields are set through a single all-arguments
 * constructor.
 */
package com.bellanor.riverbankwallpaper.entity;

import app.orm.annotation.Table;

import java.io.Serializable;

/**
 * 知晓类型
 */
@Table("KnowledgeType")
public class KnowledgeType implements Serializable {
    public int id;
    //分类
    public int category;
    public String name;
    //展现形式
    public String style;
    //简单介绍
    public String description = "简单介绍";
    //默认频率
    public float defaultFrequency;
    //默认大小
    public float defaultTextSize;
    //默认字体
    public String defaultTextFont;
    //examplesTable
    public String exampleTable;
    //知晓样例
    public int exampleId1;
    public int exampleId2;
    public int exampleId3;
    public int exampleId4;
    public int exampleId5;
    public int exampleId6;
    //系统分类名称
    public String categoryName;
    //是否选中
    public boolean isSelected;

    /**
     * This is the only constructor, so every field must be supplied. The description initializer
     * is always replaced by the argument, even when that argument is null. Arguments follow field
     * order, ending with categoryName and then isSelected.
     */
    public KnowledgeType(int id, int category, String name, String style, String description, float defaultFrequency, float defaultTextSize, String defaultTextFont, String exampleTable, int exampleId1, int exampleId2, int exampleId3, int exampleId4, int exampleId5, int exampleId6, String categoryName,boolean isSelected) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.style = style;
        this.description = description;
        this.defaultFrequency = defaultFrequency;
        this.defaultTextSize = defaultTextSize;
        this.defaultTextFont = defaultTextFont;
        this.exampleTable = exampleTable;
        this.exampleId1 = exampleId1;
        this.exampleId2 = exampleId2;
        this.exampleId3 = exampleId3;
        this.exampleId4 = exampleId4;
        this.exampleId5 = exampleId5;
        this.exampleId6 = exampleId6;
        this.categoryName = categoryName;
        this.isSelected = isSelected;
    }
}
