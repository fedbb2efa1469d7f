/*
 * Holds the set of offered order ids awaiting an answer, the single accepted current order and a
 * last known Status, and notifies weakly held listeners on each transition. An id moves from
 * pending to current through acceptOrder and leaves current through completeOrder; listener calls
 * run synchronously on the caller's thread.
 */
package com.peltario.taxisevendriver.core;

import com.peltario.core.models.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

public class OrderTracker {
    /**
     * Weak keys mean a listener that nothing else references disappears without a removeListener
     * call.
     */
    private final Set<OrderTrackerListener> mListeners = Collections.newSetFromMap(new WeakHashMap<OrderTrackerListener, Boolean>());
    private int mCurrentOrder;
    private final Set<Integer> mOrders = Collections.newSetFromMap(new HashMap<Integer, Boolean>());
    private Status currentState;

    /**
     * Stored and returned without notifying listeners.
     */
    public void setCurrentState(Status currentState) {
        this.currentState = currentState;
    }

    public Status getCurrentState() {
        return currentState;
    }

    public interface OrderTrackerListener {
        void onOrderAdded(Integer id);
        void onOrderIgnored(Integer id);
        void onOrderAccepted(Integer id);
        void onOrderDeclined(Integer id);
        void onOrderCompleted(Integer id);
    }

    public void addOrderTrack(Integer id) {
        // Null and duplicates are ignored, so onOrderAdded fires once per id until it is removed.
        if (id == null || mOrders.contains(id)) return;
        mOrders.add(id);
        for (OrderTrackerListener l: mListeners)
            l.onOrderAdded(id);
    }

    public void removeOrderTrack(Integer id) {
        if (id == null || !mOrders.contains(id)) return;
        mOrders.remove(id);
        for (OrderTrackerListener l: mListeners)
            l.onOrderIgnored(id);
    }

    public boolean isOrderPending(Integer id) {
        return (id != null && mOrders.contains(id));
    }

    /**
     * Works whether or not the id was pending and replaces any earlier current order without a
     * completion event.
     */
    public void acceptOrder(Integer id) {
        if (id == null) return;
        mOrders.remove(id);
        mCurrentOrder = id;
        for (OrderTrackerListener l: mListeners)
            l.onOrderAccepted(id);
    }

    public void declineOrder(Integer id) {
        if (id == null) return;
        mOrders.remove(id);
        for (OrderTrackerListener l: mListeners)
            l.onOrderDeclined(id);
    }

    /**
     * 0 - no current order
     * */
    public int getCurrentOrder() {
        return mCurrentOrder;
    }

    public void completeOrder(Integer orderId) {
        // Only the current id completes: with current 42, completeOrder(7) does nothing while
        // completeOrder(42) resets it to 0 and notifies.
        if (orderId != null && mCurrentOrder == orderId) {
            mCurrentOrder = 0;
            for (OrderTrackerListener l: mListeners)
                l.onOrderCompleted(orderId);
        }
    }

    public void addListener(OrderTrackerListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(OrderTrackerListener listener) {
        mListeners.remove(listener);
    }
}
