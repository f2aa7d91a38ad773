package com.telrotro.wondering.dto;

/**
 * Share texts for one platform. Any of them may hold the tags of ShareTemplateManager
 * ({user_name}, {course_name}), which fillShareTemplate replaces.
 */
public class ShareTemplate {
    private String title;
    private String content;
    private String repostTitle;
    private String repostContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRepostTitle() {
        return repostTitle;
    }

    public void setRepostTitle(String repostTitle) {
        this.repostTitle = repostTitle;
    }

    public String getRepostContent() {
        return repostContent;
    }

    public void setRepostContent(String repostContent) {
        this.repostContent = repostContent;
    }
}
