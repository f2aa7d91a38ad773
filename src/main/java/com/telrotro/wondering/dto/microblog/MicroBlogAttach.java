/*
 * Holds a dub attachment and an explanation attachment as two fields.
 */
package com.telrotro.wondering.dto.microblog;

/**
 * 公用微博扩展类型
 */
public class MicroBlogAttach {
    public DubbingShowAttach dub;
    public ExplanationShowAttach expl;
}
