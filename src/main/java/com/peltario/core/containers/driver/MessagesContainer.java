/*
 * Turns a messages response into a list of Message objects, each holding an id, sender id, content
 * and timestamp. Every fill replaces the earlier list, and callers read it through getMessages.
 */
package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.driver.response.MessagesResponseSchema;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessagesContainer extends Container<MessagesResponseSchema> {
    private List<Message>mMessages = new LinkedList<Message>();

    /**
     * Метод заполняет контейнер из схемы
     *
     * @param rs -- схема
     */
    @Override
    public void fillFromSchema(MessagesResponseSchema rs) {
        // Clearing first makes repeated fills replace rather than append, so a response with three
        // messages leaves exactly three.
        mMessages.clear();
        for(MessagesResponseSchema.MessageSchema schema : rs.getResult()) {
            // Messages keep the order of the response's result list.
            mMessages.add(new Message(schema.mMessageId, schema.mSenderId, schema.mMessageContent, schema.mTimestamp));
        }
    }

    /**
     * Получить список сообщений
     *
     * @return список сообщений
     */
    public Collection<Message> getMessages() {
        // Returns the live list, so the caller sees later fills and can also change its contents.
        return mMessages;
    }

    public static class Message {
        private Integer mId;
        private Integer mSenderId;
        private String mContent;
        private Date mTimestamp;

        /**
         * Private, so only the enclosing container creates messages.
         */
        private Message(Integer id, Integer senderId, String content, Date timestamp) {
            mId = id;
            mSenderId = senderId;
            mContent = content;
            mTimestamp = timestamp;
        }

        public Integer getId() {
            return mId;
        }

        public Integer getSenderId() {
            return mSenderId;
        }

        public String getContent() {
            return mContent;
        }

        public Date getTimestamp() {
            return mTimestamp;
        }
    }
}
