/*
 * Converts a response's list of status ids and titles into Status models, each named with its
 * title from the response, and exposes them read-only.
 */
package com.peltario.core.containers.driver;

import com.peltario.core.containers.Container;
import com.peltario.core.models.Status;
import com.peltario.core.schemas.driver.response.PossibleTransitionStatusesResponseSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PossibleTransitionStatusesContainer extends Container<PossibleTransitionStatusesResponseSchema> {
    private final ArrayList<Status> mStatuses = new ArrayList<Status>();

    /**
     * Метод заполняет контейнер из схемы
     *
     * @param responseSchema -- схема
     */
    @Override
    public void fillFromSchema(PossibleTransitionStatusesResponseSchema responseSchema) {
        // Cleared before the null checks, so a null response or result leaves the container empty
        // instead of holding stale statuses.
        mStatuses.clear();
        if (responseSchema == null)
            return;

        List<PossibleTransitionStatusesResponseSchema.Status> statusSchemas = responseSchema.getResult();
        if (statusSchemas == null)
            return;

        for(PossibleTransitionStatusesResponseSchema.Status statusSchema : statusSchemas){
            Status status = Status.getStatusWithId(statusSchema.mStatus);
            // The response's title replaces the name on the object returned for that id.
            status.setName(statusSchema.mStatusTitle);
            mStatuses.add(status);
        }
    }

    public Collection<Status> getStatuses() {
        // A read-only view over the live list, so a later fill changes what an earlier caller
        // sees.
        return Collections.unmodifiableCollection(mStatuses);
    }
}
