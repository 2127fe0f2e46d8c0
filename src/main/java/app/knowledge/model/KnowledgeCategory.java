/*
 * Serializable group of knowledge types under a display name; types starts as an empty ArrayList,
 * so callers can add to it without a null check.
 */
package app.knowledge.model;

import com.bellanor.riverbankwallpaper.entity.KnowledgeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识分类
 */
public class KnowledgeCategory implements Serializable {

    public String name;
    public List<KnowledgeType> types;

    public KnowledgeCategory(String name, int iconId) {
        this.name = name;
        this.types = new ArrayList<>();
    }
}
