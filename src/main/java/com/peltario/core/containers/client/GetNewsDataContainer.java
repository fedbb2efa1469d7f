/*
 * Builds a list of NewsContainer items from a news response in response order; each item has an
 * id, a title, content and a date. Each fill clears the list first, and a null schema or result
 * leaves it empty.
 */
package com.peltario.core.containers.client;

import com.peltario.core.containers.Container;
import com.peltario.core.schemas.client.response.GetNewsResponseSchema;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GetNewsDataContainer extends Container<GetNewsResponseSchema> {

    private List<NewsContainer> mNewsList = new LinkedList<>();

    @Override
    public void fillFromSchema(GetNewsResponseSchema schema) {
        mNewsList.clear();
        if(schema != null) {
            List<GetNewsResponseSchema.News> result = schema.getResult();
            if(result != null) {
                for (GetNewsResponseSchema.News newsJsonSchema : result) {
                    NewsContainer newsContainer = new NewsContainer();
                    newsContainer.fillFromSchema(newsJsonSchema);
                    mNewsList.add(newsContainer);
                }
            }
        }
    }

    /**
     * getNewsCollection is a read-only view and getNewsList is the same list open to changes; both
     * change when fillFromSchema clears and refills it.
     */
    public Collection<NewsContainer> getNewsCollection() {
        return Collections.unmodifiableCollection(mNewsList);
    }

    public List<NewsContainer> getNewsList() {
        return mNewsList;
    }

    public static class NewsContainer extends Container<GetNewsResponseSchema.News> {
        private Integer mNewsId;
        private String mTitle;
        private String mContent;
        private Date mDate;

        @Override
        public void fillFromSchema(GetNewsResponseSchema.News jsonObject) {
            mNewsId = jsonObject.mNewsId;
            mTitle = jsonObject.mTitle;
            mContent = jsonObject.mContent;
            mDate = jsonObject.mDate;
        }

        public Integer getNewsId() {
            return mNewsId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getContent() {
            return mContent;
        }

        public Date getDate() {
            return mDate;
        }
    }
}
