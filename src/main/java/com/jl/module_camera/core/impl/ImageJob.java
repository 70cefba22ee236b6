/*
 * Keeps one lazily created instance holding two in-memory lists parsed from the bundled JSON:
 * titles, and templates that each name their title. Screens read the titles and page through a
 * title's templates with loadMainDataWhitPageSize. They also look up sub-titles and details. Every
 * query filters templates by title through ofTitle, so results keep catalogue order.
 */
package com.jl.module_camera.core.impl;

import android.content.Context;

import com.jl.module_camera.core.CameraApi;
import com.jl.module_camera.core.data.template.SubTitleInfo;
import com.jl.module_camera.core.data.template.TemplateDetailInfo;
import com.jl.module_camera.core.data.template.TemplateInfo;
import com.jl.module_camera.core.data.template.TitleInfo;
import com.jl.module_camera.core.utils.CMLog;
import com.jl.module_camera.core.utils.JSONHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The template catalogue, shipped with the app (assets/template/templates.json) and read once.
 * Templates belong to a title by its name. Paging is kept per TitleInfo object (TitleInfo has no
 * equals): with isUseCache the list starts again at the first page of the catalogue kept in memory,
 * without it the next page follows; past the end a page is empty.
 */
public class ImageJob {
    private static final String DIR = "template/";
    private static ImageJob instance;
    private final ArrayList<TitleInfo> titles = new ArrayList<>();
    private final ArrayList<TemplateInfo> templates = new ArrayList<>();
    /**
     * Weak keys: a page position disappears once its TitleInfo is collected, and a new TitleInfo
     * for the same title starts at page 0.
     */
    private final Map<TitleInfo, Integer> nextIndex = new WeakHashMap<>();

    private ImageJob(Context context) {
        try (InputStream in = context.getAssets().open(DIR + "templates.json")) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray titleArray = json.getJSONArray("titles");
            for (int i = 0; i < titleArray.length(); i++) {
                JSONObject o = titleArray.getJSONObject(i);
                titles.add(new TitleInfo(JSONHelper.getInt(o, "id", 0), JSONHelper.getString(o, "title", "")));
            }
            JSONArray templateArray = json.getJSONArray("templates");
            for (int i = 0; i < templateArray.length(); i++) {
                JSONObject o = templateArray.getJSONObject(i);
                templates.add(new TemplateInfo(JSONHelper.getString(o, "title", ""), JSONHelper.getString(o, "subTitle", ""),
                        JSONHelper.getString(o, "templateName", ""), "file:///android_asset/" + DIR + JSONHelper.getString(o, "image", "")));
            }
        } catch (Exception e) {
            CMLog.showStackTrace(e);
        }
    }

    /**
     * Only the first call uses the context; later calls ignore it.
     */
    public static synchronized ImageJob getInstance(Context context) {
        if (instance == null) {
            instance = new ImageJob(context);
        }
        return instance;
    }

    public ArrayList<TitleInfo> loadTitleList() {
        // A copy, so callers can change the list without touching the catalogue.
        return new ArrayList<>(titles);
    }

    /**
     * With 25 templates and pageSize 10, successive calls return 0–10, 10–20, 20–25 and then empty
     * lists. isUseCache starts again at 0 and sets the next page to start at 10. pageSize must not
     * be negative, or subList throws.
     */
    public synchronized ArrayList<TemplateInfo> loadMainDataWhitPageSize(TitleInfo titleInfo, int pageSize, boolean isUseCache) {
        ArrayList<TemplateInfo> all = ofTitle(titleInfo.getTitle());
        Integer from = isUseCache ? null : nextIndex.get(titleInfo);
        int start = Math.min(from == null ? 0 : from, all.size());
        int end = Math.min(start + pageSize, all.size());
        nextIndex.put(titleInfo, end);
        return new ArrayList<>(all.subList(start, end));
    }

    /** The sub-titles of info's title, and the templates of info's sub-title from index origin. */
    public CameraApi.SubInfo getSubInfos(TemplateInfo info, int origin) {
        CameraApi.SubInfo subInfo = new CameraApi.SubInfo();
        ArrayList<String> seen = new ArrayList<>();
        for (TemplateInfo t : ofTitle(info.getTitle())) {
            if (!seen.contains(t.getSubTitle())) {
                seen.add(t.getSubTitle());
                subInfo.subTitleList.add(new SubTitleInfo(t.getTitle(), t.getSubTitle()));
            }
            if (t.getSubTitle().equals(info.getSubTitle())) {
                subInfo.subTemplateList.add(t);
            }
        }
        // origin is clamped to 0..size: with five matches, origin 3 keeps the last two, -2 keeps
        // all and 9 keeps none. The copy detaches the result from subList's view.
        subInfo.subTemplateList = new ArrayList<>(subInfo.subTemplateList.subList(
                Math.min(Math.max(origin, 0), subInfo.subTemplateList.size()), subInfo.subTemplateList.size()));
        return subInfo;
    }

    /** null when the catalogue has no such template. */
    public TemplateDetailInfo loadTemplateDetailInfo(TemplateInfo info) {
        for (TemplateInfo t : ofTitle(info.getTitle())) {
            // Names are only compared within info's title.
            if (t.getTemplateName().equals(info.getTemplateName())) {
                return new TemplateDetailInfo(t.getTemplateName(), t.getResultUrl());
            }
        }
        return null;
    }

    private ArrayList<TemplateInfo> ofTitle(String title) {
        ArrayList<TemplateInfo> list = new ArrayList<>();
        for (TemplateInfo t : templates) {
            if (t.getTitle().equals(title)) {
                list.add(t);
            }
        }
        return list;
    }
}
