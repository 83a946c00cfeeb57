/*
 * Node of a catalog tree mapped from server JSON by Gson; each node holds child catalogs or study
 * resources. A node is stored in the catalog table as one JSON blob plus train, course and catalog
 * id columns, and it is restored from that blob alone. genCatalogForTest builds sample trees with
 * a static id counter.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Catalog实体对象
 *
 */
public class Catalog implements Serializable{
    /**
     * Passed to Gson to read a JSON array as List<Catalog>, since a class literal cannot carry the
     * element type.
     */
    public static TypeToken<List<Catalog>> LIST_TYPE_TOKEN = new TypeToken<List<Catalog>>(){};

    @SerializedName("CatalogId")
    private String id;

    @SerializedName("Title")
    private String title;

    @SerializedName("Children")
    private List<Catalog> children;

    @SerializedName("Resources")
    private List<StudyResource> resources;

    public ContentValues toContentValues(String trainId,String courseId) {
        ContentValues cV = new ContentValues();
        cV.put(IndustryEduContent.DBCatalog.Columns.COURSE_ID.getName(),courseId);
        cV.put(IndustryEduContent.DBCatalog.Columns.TRAIN_ID.getName(),trainId);
        cV.put(IndustryEduContent.DBCatalog.Columns.CATALOG_ID.getName(),id);
        // The whole subtree, children and resources included, goes into this one column.
        cV.put(IndustryEduContent.DBCatalog.Columns.CONTENT.getName(),new Gson().toJson((Catalog)this));
        return cV;
    }

    public static Catalog fromCursor(Cursor c) {
        // Reads only the CONTENT column at its fixed index from the cursor's current row; trainId
        // and courseId are not restored.
        return new Gson().fromJson(c.getString(IndustryEduContent.DBCatalog.Columns.CONTENT.getIndex()),Catalog.class);
    }

    // 将本级及子级id按顺序放入 list 中
    public void appendCatalogIds(List<String> ids) {
        // Pre-order depth-first walk. For a root 1 with children 2 and 3, where 2 has child 4, it
        // appends 1, 2, 4, 3.
        ids.add(id);
        if(children != null && !children.isEmpty()) {
            for(Catalog child : children) {
                child.appendCatalogIds(ids);
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Catalog> getChildren() {
        return children;
    }

    public void setChildren(List<Catalog> children) {
        this.children = children;
    }

    public List<StudyResource> getResources() {
        return resources;
    }

    public void setResources(List<StudyResource> resources) {
        this.resources = resources;
    }

    private static int genId = 0;
    public static Catalog genCatalogForTest(boolean isRoot,int position) {
        Catalog cat = new Catalog();
        // genId is static, so ids keep rising across every generated catalog for the life of the
        // process.
        cat.id = String.valueOf(++genId);
        cat.title = "第"+position+(isRoot?"章":"节");
        // 节点不能同时拥有子节点 和 资源
        // 要么有子节点 要么有资源
        if(isRoot && position%2 != 0) {
            List<Catalog> childs = new ArrayList<Catalog>();
            for(int i=1;i<4;i++) {
                childs.add(genCatalogForTest(false, i));
            }
            cat.children = childs;
        } else {
            List<StudyResource> resourceList = new ArrayList<StudyResource>();
            int i = 3;
            // Pre-decrement from 3 runs for i = 2, 1, 0, adding three resources.
            while(--i >= 0) {
                resourceList.add(StudyResource.genStudyResource());
            }
            cat.resources = resourceList;
        }


        return cat;
    }

}
