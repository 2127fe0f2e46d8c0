/*
 * Row model for the Knowledge table: each public field is bound by @Column to the column of the
 * same name. Every field also has a getter and setter that read or write it directly, with no
 * checks or conversions. Text comes in brief and full forms (briefContent/content,
 * briefExplanation/explanation), alongside three category levels plus an extension, four integer
 * level scores, author fields, spare int and string slots, and create/update timestamps.
 * KnowledgeExample.getExample reads id, the three categories, title, content, briefContent and
 * authorName through the getters, so renaming those getters affects that copy.
 */
package com.bellanor.riverbankwallpaper.entity;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

import java.sql.Timestamp;

/**
 * 知晓
 */
@Table("Knowledge")
public class Knowledge {

    @Column("id")
    public int id;
    @Column("title")
    public String title;
    @Column("dynasty")
    public String dynasty;
    @Column("briefContent")
    public String briefContent;
    @Column("content")
    public String content;
    /**
     * The three category columns are copied as they are into KnowledgeExample. Nothing here checks
     * how they relate to each other, so any int, including zero, is accepted.
     */
    @Column("category1")
    public int category1;
    @Column("category2")
    public int category2;
    @Column("category3")
    public int category3;
    @Column("categoryExt")
    public int categoryExt;
    @Column("briefExplanation")
    public String briefExplanation;
    @Column("explanation")
    public String explanation;
    /**
     * The four level scores are plain ints with no range enforced here; an unset score stays at
     * the int default of 0.
     */
    @Column("elegantLevel")
    public int elegantLevel;
    @Column("importantLevel")
    public int importantLevel;
    @Column("funnyLevel")
    public int funnyLevel;
    @Column("usefulLevel")
    public int usefulLevel;
    /**
     * authorId and authorName are stored separately and are not kept in sync; setting one leaves
     * the other unchanged.
     */
    @Column("authorId")
    public int authorId;
    @Column("authorName")
    public String authorName;
    /**
     * accurateTime is kept as a String, not a Timestamp, so no date parsing or validation applies
     * to it.
     */
    @Column("accurateTime")
    public String accurateTime;
    /**
     * Spare columns: three ints defaulting to 0 and three strings defaulting to null until set.
     */
    @Column("ext1")
    public int ext1;
    @Column("ext2")
    public int ext2;
    @Column("ext3")
    public int ext3;
    @Column("extStr1")
    public String extStr1;
    @Column("extStr2")
    public String extStr2;
    @Column("extStr3")
    public String extStr3;
    /**
     * Both timestamps are java.sql.Timestamp references, so they are null until set. Getters
     * return the same object, so mutating it changes this entity.
     */
    @Column("createTime")
    public Timestamp createTime;
    @Column("updateTime")
    public Timestamp updateTime;


    /**
     * Getters return fields directly; reference types come back as the stored objects, not copies.
     */
    public String getAccurateTime() {
        return accurateTime;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public String getBriefExplanation() {
        return briefExplanation;
    }

    public int getCategory1() {
        return category1;
    }

    public int getCategory2() {
        return category2;
    }

    public int getCategory3() {
        return category3;
    }

    public int getCategoryExt() {
        return categoryExt;
    }

    public String getContent() {
        return content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getDynasty() {
        return dynasty;
    }

    public int getElegantLevel() {
        return elegantLevel;
    }

    public String getExplanation() {
        return explanation;
    }

    public int getExt1() {
        return ext1;
    }

    public int getExt2() {
        return ext2;
    }

    public int getExt3() {
        return ext3;
    }

    public String getExtStr1() {
        return extStr1;
    }

    public String getExtStr2() {
        return extStr2;
    }

    public String getExtStr3() {
        return extStr3;
    }

    public int getFunnyLevel() {
        return funnyLevel;
    }

    public int getId() {
        return id;
    }

    public int getImportantLevel() {
        return importantLevel;
    }

    public String getTitle() {
        return title;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public int getUsefulLevel() {
        return usefulLevel;
    }

    /**
     * Setters assign without validation, so null strings and out-of-range ints are stored as
     * given.
     */
    public void setAccurateTime(String accurateTime) {
        this.accurateTime = accurateTime;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public void setBriefExplanation(String briefExplanation) {
        this.briefExplanation = briefExplanation;
    }

    public void setCategory1(int category1) {
        this.category1 = category1;
    }

    public void setCategory2(int category2) {
        this.category2 = category2;
    }

    public void setCategory3(int category3) {
        this.category3 = category3;
    }

    public void setCategoryExt(int categoryExt) {
        this.categoryExt = categoryExt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public void setElegantLevel(int elegantLevel) {
        this.elegantLevel = elegantLevel;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setExt1(int ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(int ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(int ext3) {
        this.ext3 = ext3;
    }

    public void setExtStr1(String extStr1) {
        this.extStr1 = extStr1;
    }

    public void setExtStr2(String extStr2) {
        this.extStr2 = extStr2;
    }

    public void setExtStr3(String extStr3) {
        this.extStr3 = extStr3;
    }

    public void setFunnyLevel(int funnyLevel) {
        this.funnyLevel = funnyLevel;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImportantLevel(int importantLevel) {
        this.importantLevel = importantLevel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsefulLevel(int usefulLevel) {
        this.usefulLevel = usefulLevel;
    }
}
