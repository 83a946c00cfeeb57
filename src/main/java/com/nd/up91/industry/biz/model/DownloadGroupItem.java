/*
 * A download list group keyed by course. equals and hashCode look only at courseId, so two items
 * for the same course but with different catalog or titles count as equal in hash collections.
 */
package com.nd.up91.industry.biz.model;

public class DownloadGroupItem {
    private String catalogId;
    private String catalogTitle;
    private String courseId;
    private String courseTitle;

    public DownloadGroupItem(String catalogId, String catalogTitle, String courseId, String courseTitle) {
        this.catalogId = catalogId;
        this.catalogTitle = catalogTitle;
        this.courseId = courseId;
        this.courseTitle = courseTitle;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    @Override
    public int hashCode() {
        // The hash is courseId parsed as an int, so "123" hashes to 123. A non-numeric id prints a
        // stack trace and hashes to 0.
        int result = 0;
        try {
            result = Integer.parseInt(courseId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        // Falls back to a fixed label when the title is null.
        return courseTitle!=null?courseTitle:"数据异常";
    }

    @Override
    public boolean equals(Object o) {
        // Any other type, including null, throws IllegalArgumentException instead of returning
        // false.
        if (!(o instanceof DownloadGroupItem))
            throw new IllegalArgumentException("Class to be compare must be GroupItem");

        return ((DownloadGroupItem)o).getCourseId().equals(courseId);
    }
}
