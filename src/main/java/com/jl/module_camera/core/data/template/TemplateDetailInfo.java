/*
 * An immutable name and picture address; ImageJob.loadTemplateDetailInfo fills backgroundUrl with
 * the matching catalogue template's resultUrl, the asset address of its image.
 */
package com.jl.module_camera.core.data.template;

/**
 * What a template is made of: the background picture the cut-out person is put on.
 */
public class TemplateDetailInfo {
    private final String templateName;
    private final String backgroundUrl;

    public TemplateDetailInfo(String templateName, String backgroundUrl) {
        this.templateName = templateName;
        this.backgroundUrl = backgroundUrl;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }
}
