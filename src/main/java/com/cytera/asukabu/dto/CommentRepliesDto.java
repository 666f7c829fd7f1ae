package com.cytera.asukabu.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Comments data obj.
 */

public class CommentRepliesDto {

    /**
     * comment
     */
    @SerializedName("comment")
    public CommentsDto.Item comment;

    /**
     * reply comment
     */
    @SerializedName("reply_comments")
    public CommentsDto replyComments;

    /**
     * twitter_posted
     */
    @SerializedName("twitter_posted")
    public boolean twitterPosted;

    /**
     * facebook_posted
     */
    @SerializedName("facebook_posted")
    public boolean fbPosted;
}
