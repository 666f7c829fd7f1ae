/*
 * Bus message holding a comment item, posted after that comment is deleted.
 */
package com.cytera.asukabu.event;

import com.cytera.asukabu.dto.CommentsDto;

public class CommentEvent {
    public final CommentsDto.Item item;

    public CommentEvent(CommentsDto.Item item) {
        this.item = item;
    }
}
