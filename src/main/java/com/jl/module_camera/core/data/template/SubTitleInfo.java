/*
 * An immutable pair of category and sub-category; ImageJob.getSubInfos makes one per distinct
 * sub-title of a category, in catalogue order.
 */
package com.jl.module_camera.core.data.template;

/**
 * A sub-category within a category (title).
 */
public class SubTitleInfo {
    private final String title;
    private final String subTitle;

    public SubTitleInfo(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
