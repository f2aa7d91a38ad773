/*
 * Groups a course count, a list of categories that each carry an id, count, name and their own
 * DataItem list, and two DataItem lists for recommendations. Fields are public, so callers may use
 * them directly or through the accessors; editor_recommend_list has no accessors and is reached
 * only through its field.
 */
package com.telrotro.wondering.dto;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HomeDataBundle {
    public int course_count;

    /**
     * Starts null, unlike each category's course_list, which starts empty.
     */
    public List<CateListItem> cate_list;

    public int getCourse_count() {
        return course_count;
    }

    public void setCourse_count(int course_count) {
        this.course_count = course_count;
    }

    public List<CateListItem> getCate_list() {
        return cate_list;
    }

    public void setCate_list(List<CateListItem> cate_list) {
        this.cate_list = cate_list;
    }

    /**
     * Both recommendation lists stay null until assigned.
     */
    public List<DataItem> recommend_list;

    public List<DataItem> editor_recommend_list;

    public List<DataItem> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<DataItem> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public static class CateListItem {
        /**
         * id, count and name are package-private, so code outside this package reaches them only
         * through the accessors.
         */
        int id;
        /**
         * Stored as given and not derived from course_list.size(), so the two can differ.
         */
        int count;
        String name;
        public List<DataItem> course_list = new ArrayList<DataItem>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Extends DTOBase and so inherits its JSON-string helpers, but thumbnail here is already a
     * Gson JsonObject, so those string-based helpers do not apply to it.
     */
    public static class DataItem extends DTOBase{
        private int id;
        private String name;
        private int bg_audio;
        private JsonObject thumbnail;
        private int is_promotion;
        private String url;
        private int multi_role;

        public int getMulti_role() {
            return multi_role;
        }

        public void setMulti_role(int multi_role) {
            this.multi_role = multi_role;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getBg_audio() {
            return bg_audio;
        }

        public void setBg_audio(int bg_audio) {
            this.bg_audio = bg_audio;
        }

        public JsonObject getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(JsonObject thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getIs_promotion() {
            return is_promotion;
        }

        public void setIs_promotion(int is_promotion) {
            this.is_promotion = is_promotion;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
