/*
 * Builds a list of OrderMessageContainer items from an order-messages response. Each item has an
 * id, text content and a date parsed from the first 19 characters of a string. The outer fill
 * clears the list, then fills one nested container per message in response order; a null schema or
 * result leaves the list empty.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetOrderMessagesResponseSchema;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GetOrderMessagesDataContainer extends
        Container<GetOrderMessagesResponseSchema> {

    private List<OrderMessageContainer> mOrderMessageList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetOrderMessagesResponseSchema schema) {
        mOrderMessageList.clear();
        if(schema != null) {
            List<GetOrderMessagesResponseSchema.OrderMessage> result = schema.getResult();
            if(result != null) {
                for (GetOrderMessagesResponseSchema.OrderMessage orderMessage : result) {
                    OrderMessageContainer orderMessageContainer = new OrderMessageContainer();
                    orderMessageContainer.fillFromSchema(orderMessage);
                    mOrderMessageList.add(orderMessageContainer);
                }
            }
        }
    }

    /**
     * Read-only view over the same list that getOrderMessageList returns directly; both follow
     * later fills.
     */
    public Collection<OrderMessageContainer> getOrderMessageCollection() {
        return Collections.unmodifiableCollection(mOrderMessageList);
    }

    public List<OrderMessageContainer> getOrderMessageList() {
        return mOrderMessageList;
    }

    public static class OrderMessageContainer extends
            Container<GetOrderMessagesResponseSchema.OrderMessage> {

        private Integer mMessageId;
        private String mContent;
        private Date mDate;

        /**
         * Each message has its own formatter, and the 19-character pattern matches the substring
         * length used in fillFromSchema.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public void fillFromSchema(GetOrderMessagesResponseSchema.OrderMessage jsonObject) {
            mMessageId = jsonObject.mMessageId;
            mContent = jsonObject.mContent;
            // Only ParseException is caught. A null date or one shorter than 19 characters throws
            // out of this method instead of leaving mDate null.
            try {
                // Text after the 19th character is ignored. A ParseException leaves mDate as it
                // was, which is null on a new container such as the ones the outer fill creates.
                String currentString = jsonObject.mDate.substring(0, 19);
                mDate = dateFormat.parse(currentString);
            } catch (ParseException e) {
            }
        }

        public Integer getMessageId() {
            return mMessageId;
        }

        public String getContent() {
            return mContent;
        }

        public Date getDate() {
            return mDate;
        }
    }
}
