package com.telrotro.wondering.dto;

/**
 * A comment as the older SNS layer reads it from mb/comment/list, the same list that
 * CommentListItem describes.
 */
public class Comment extends CommentListItem {
}
