/*
 * Flattens a tree of catalogs and their study resources into an ordered map of display rows, one
 * wrapper per catalog and one per resource. convertCatalogForShow walks the tree depth first: a
 * catalog's own row, then its resources, then each child catalog's subtree, and the LinkedHashMap
 * keeps that order. Resource rows keep a link to their parent wrapper, which they use to fall back
 * to its id and title.
 */
package com.nd.up91.industry.view.dto;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.model.Catalog;
import com.nd.up91.industry.biz.model.StudyResource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogWrapper {

    public final static int TYPE_CHAPTER = 0; // 章
    public final static int TYPE_PART = 1; // 节
    public static final int TYPE_RESOURCE = 2; // 具体的课程资源

    private String catalogId;

    private Catalog catalog;
    private StudyResource resource;

    private int level;
    private int position;
    private String courseTitle; // 课程标题

    private CatalogWrapper parent;

    public int getLevel() {
        return level;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public StudyResource getResource() {
        return resource;
    }

    /**
     * 获取目录Id<br/>
     */
    public String getCatalogId() {
        // Both constructors assign catalogId, so the catalog and resource fallbacks are reached
        // only when that value is null.
        return catalogId != null ? catalogId : (catalog != null ? catalog
                .getId() : getResourceId());
    }

    private boolean isLast;

    /**
     * 当catalog下有多个resource时，最后一个resource为isLast
     */
    public boolean isLast() {
        return isLast;
    }

    /**
     * 当resource的type没有resourceId时，返回父目录的id
     *
     * @return resourceId
     */
    public String getResourceId() {
        // A resource whose type has a resource id uses its own id; otherwise the row borrows the
        // parent wrapper's catalog id, and a wrapper without a resource yields null.
        if (null != resource) {
            if (resource.getType().hasResourceId()) {
                return resource.getId();
            } else if (parent != null) {
                return parent.getCatalogId();
            }
        }
        return null;
    }

    public String getResourceTitle() {
        return resource != null ? resource.getTitle()
                : getParentCatalogTitle();
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    /**
     * catalog使用
     */
    private CatalogWrapper(CatalogWrapper parent, int level, Catalog catalog,
                           StudyResource resource) {
        this.level = level;
        this.catalog = catalog;
        this.resource = resource;
        this.parent = parent;
        this.catalogId = catalog.getId();
    }

    /**
     * catalog下的resource使用该构造函数
     */
    private CatalogWrapper(CatalogWrapper parent, int level, String catalogId,
                           StudyResource resource) {
        this.level = level;
        this.catalog = null;
        this.resource = resource;
        this.parent = parent;
        this.catalogId = catalogId;
    }

    public static Map<String, CatalogWrapper> convertCatalogForShow(
            CatalogWrapper parent, Catalog catalog, int level, int position) {
        Map<String, CatalogWrapper> result = new LinkedHashMap<>();
        CatalogWrapper catlogWrapper = new CatalogWrapper(parent, level,
                catalog, null);
        catlogWrapper.position = position;
        // Catalog rows are keyed as level, underscore and id, for example "1_abc" for id abc at
        // level 1, so they do not clash with resource rows, which are keyed by bare id.
        result.put(level + "_" + catlogWrapper.getCatalogId(), catlogWrapper);

        CatalogWrapper r = null;
        int nextLevel = level + 1;

        List<StudyResource> studyResources = catalog.getResources();
        if (studyResources != null) {
            for (StudyResource resource : studyResources) {
                r = new CatalogWrapper(catlogWrapper, nextLevel,
                        catlogWrapper.catalogId, resource);
                // Resources without their own id all get the parent catalog id as key, so several
                // of them in one catalog overwrite each other and only the last one stays in the
                // map.
                result.put(r.getResourceId(), r);
            }

            // The last resource is flagged only when the catalog has more than one resource; a
            // single resource is never marked last.
            if (r != null && studyResources.size() > 1) {
                r.isLast = true;
            }
        }

        List<Catalog> catalogs = catalog.getChildren();
        if (catalogs != null) {
            for (int i = 0, len = catalogs.size(); i < len; i++) {
                Catalog cata = catalogs.get(i);
                Map<String, CatalogWrapper> r1 = convertCatalogForShow(
                        catlogWrapper, cata, nextLevel, i);
                result.putAll(r1);
            }
        }

        return result;
    }

    /**
     * 获得目录类型{@linkplain #TYPE_CHAPTER}属于章、{@linkplain #TYPE_PART}属于节、资源{@link #TYPE_RESOURCE}<br/>
     */
    public int getCatalogType() {
        // Resource rows are TYPE_RESOURCE; catalog rows at level 1 or below are chapters and
        // deeper ones are parts, so with a root call at level 1 a level-2 child catalog is a part.
        int type = TYPE_PART;
        if (resource != null) {
            type = TYPE_RESOURCE;
        } else if (level <= 1) {
            type = TYPE_CHAPTER;
        }
        return type;
    }

    /**
     * 获得目录位置<br/>
     * 在父目录下的下标位置（从0开始，是相对位置）<br/>
     */
    public int getCatalogPosition() {
        return position;
    }

    /**
     * 获得父目录标题
     */
    public String getParentCatalogTitle() {
        String parrentTitle = null;
        if (parent != null && parent.getCatalog() != null) {
            parrentTitle = parent.getCatalog().getTitle();
        } else {
            Ln.e("parent is null");
        }
        return parrentTitle;
    }

}
