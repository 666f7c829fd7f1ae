/*
 * Bus message holding an answer item, posted after that answer is deleted.
 */
package com.cytera.asukabu.event;

import com.cytera.asukabu.dto.AnswersDto;

public class AnswerEvent {
    public final AnswersDto.Item item;

    public AnswerEvent(AnswersDto.Item item) {
        this.item = item;
    }
}
