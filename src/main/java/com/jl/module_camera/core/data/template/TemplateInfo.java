package com.jl.module_camera.core.data.template;

import java.io.Serializable;

/**
 * One template of the catalogue: its category (title), sub-category, name and preview picture.
 * Passed between screens in route arguments.
 */
public class TemplateInfo implements Serializable {
    /**
     * A fixed version id, so an instance serialised into a route's Bundle reads back as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private final String title;
    private final String subTitle;
    private final String templateName;
    private final String resultUrl;

    public TemplateInfo(String title, String subTitle, String templateName, String resultUrl) {
        this.title = title;
        this.subTitle = subTitle;
        this.templateName = templateName;
        this.resultUrl = resultUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getResultUrl() {
        return resultUrl;
    }
}
