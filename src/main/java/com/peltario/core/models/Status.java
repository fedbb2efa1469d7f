/*
 * Lists order statuses, each with a numeric id used by the server and a group number. The `is…`
 * predicates test the group number. A static map from id to constant, built once, translates
 * server ids back into constants, and unknown ids become `UNKNOWN`. Each constant also carries a
 * mutable name. Because enum constants are singletons, that name is shared by every user of the
 * constant.
 */
package com.peltario.core.models;

import java.util.HashMap;

public enum Status {


    // Constants.
    S10  (1,  3),
    S20  (2,  2),
    S30  (3,  2),
    S40  (4,  2),
    S50  (5,  3),
    S66  (6,  3),
    S70  (7,  3),
    S80  (8,  1),
    S90  (9,  1),
    S100 (11, 2),
    S110 (12, 1),
    S120 (14, 3),
    S130 (18, 1),
    S140 (19, 1),
    S150 (20, 1),
    S160 (21, 1),
    S170 (22, 1),
    S180 (23, 3),
    S190 (24, 1),
    S200 (25, 3),
    S210 (26, 2),
    S220 (27, 2),
    S230 (10000, 4),
    S240 (10001, 2),
    S250 (10002, 2),
    /**
     * `S250` and `S260` share id 10002. The map is filled in declaration order, so
     * `getStatusWithId(10002)` returns `S260`.
     */
    S260 (10002, 2),
    S270 (10003, 4),
    S280 (10004, 4),
    S300 (20000, 4),
    S410 (50001, 3),
    S420 (50002, 3),
    S400 (50003, 3),
    UNKNOWN (0,  0),
    AWAITING_CASH     (30001, 2),
    AWAITING_CASHLESS (30000, 2),
    // End.

    ;


    /**
     * Groups 1 to 3 are the only groups tested. Constants in group 4 or group 0 make all three
     * group predicates false.
     */
    private static final Integer GROUP_QUEUED      = 1;
    private static final Integer GROUP_PROCESSING  = 2;
    private static final Integer GROUP_COMPLETED   = 3;


    private static final HashMap<Integer, Status> sStatusesById = new HashMap<>();
    static {

        // Builds the map.
        final Status[] statuses = Status.values();
        for (Status status : statuses) {
            sStatusesById.put(status.getId(), status);
        }

    }
    /**
     * Unknown or null ids return `UNKNOWN`, whose id and group are both 0.
     */
    public static Status getStatusWithId(Integer id) {
        final Status status = sStatusesById.get(id);
        return (status == null ? UNKNOWN : status);
    }


    private final Integer mId;
    private final Integer mGroup;
    /**
     * Not set by the constructor. It stays null until `setName` is called, and the value is global
     * for that constant.
     */
    private String name;


    Status(Integer id, Integer group) {
        mId = id;
        mGroup = group;
    }


    public Integer getId() {
        return mId;
    }


    public Integer getGroup() {
        return mGroup;
    }


    public boolean isQueued() {
        return getGroup().equals(GROUP_QUEUED);
    }


    public boolean isBeingProcessed() {
        return getGroup().equals(GROUP_PROCESSING);
    }


    public boolean isCompleted() {
        return getGroup().equals(GROUP_COMPLETED);
    }


    /**
     * Compares against `S20`'s id, which is 2. Only a status with that id counts, even though
     * other statuses share its group.
     */
    public boolean isDriverOnTheWay() {
        return getId().equals(S20.getId());
    }


    public boolean isDriverOnTheWait() {
        return getId().equals(S30.getId());
    }


    /**
     * Indexed by declaration order. `AWAITING_CASHLESS` is the last constant, so the array must
     * cover every constant for it to resolve to anything other than null.
     */
    public <T> T select(T[] options) {

        // Performs target selection.
        final T result;
        final int ordinal = this.ordinal();
        if (ordinal >= options.length) {
            result = null;
        } else {
            result = options[ordinal];
        }
        // End.

        return result;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


}
