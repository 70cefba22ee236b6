/*
 * Plain value holding a top-level category id and its display title, passed to CameraApi to choose
 * which template page to load; the no-argument constructor leaves id 0 and an empty title.
 */
package com.jl.module_camera.core.data.template;

public class TitleInfo {
    private int firstLevelId = 0;
    private String title = "";

    public TitleInfo() {
    }

    public TitleInfo(int firstLevelId, String title) {
        this.firstLevelId = firstLevelId;
        this.title = title;
    }

    public int getFirstLevelId() {
        return firstLevelId;
    }

    public void setFirstLevelId(int firstLevelId) {
        this.firstLevelId = firstLevelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints both fields for logging, for example TitleInfo{firstLevelId=3, title='Hot'}.
     */
    @Override
    public String toString() {
        return "TitleInfo{" +
                "firstLevelId=" + firstLevelId +
                ", title='" + title + '\'' +
                '}';
    }
}
