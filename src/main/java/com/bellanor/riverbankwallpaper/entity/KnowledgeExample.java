/*
 * Display subset of a Knowledge row, mapped to the KnowledgeExample table and Serializable. The
 * two static factories copy id, the three categories, title, brief and full content, and author
 * name from Knowledge objects. The list version delegates each element to the single version.
 */
package com.bellanor.riverbankwallpaper.entity;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 知晓的显示
 */
@Table("KnowledgeExample")
public class KnowledgeExample implements Serializable {
    @Column("id")
    public int id;
    @Column("category1")
    public int category1;
    @Column("category2")
    public int category2;
    @Column("category3")
    public int category3;

    @Column("title")
    public String title;

    @Column("briefContent")
    public String briefContent;
    @Column("content")
    public String content;
    @Column("authorName")
    public String authorName;

    public KnowledgeExample() {

    }

    /**
     * Returns null for a null input; otherwise builds a new instance from getter values. Reference
     * fields share the same String objects.
     */
    public static KnowledgeExample getExample(Knowledge knowledge) {
        if (knowledge == null) {
            return null;
        }
        KnowledgeExample example = new KnowledgeExample();
        example.id = knowledge.getId();
        example.category1 = knowledge.getCategory1();
        example.category2 = knowledge.getCategory2();
        example.category3 = knowledge.getCategory3();

        example.title = knowledge.getTitle();

        example.content = knowledge.getContent();
        example.briefContent = knowledge.getBriefContent();

        example.authorName = knowledge.getAuthorName();

        return example;
    }

    /**
     * Returns null for a null list. Otherwise it returns a new ArrayList with the same size and
     * order, and a null element becomes a null entry because getExample returns null for it. For
     * example, [k1, null] gives [example(k1), null].
     */
    public static List<KnowledgeExample> getExampleList(List<Knowledge> knowledgeList) {
        if (knowledgeList == null) {
            return null;
        }
        List<KnowledgeExample> knowledgeExampleList = new ArrayList<>();
        for (Knowledge k : knowledgeList) {
            knowledgeExampleList.add(getExample(k));
        }
        return knowledgeExampleList;
    }
}
