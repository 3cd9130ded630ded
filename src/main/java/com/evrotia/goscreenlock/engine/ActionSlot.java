/*
 * Holds an action target and an index, tied to the BroadcastDispatcher given at construction.
 */
package com.evrotia.goscreenlock.engine;

final class ActionSlot {
    ActionTarget target;
    int index;
    final BroadcastDispatcher host;

    private ActionSlot(BroadcastDispatcher dispatcher) {
        this.host = dispatcher;
    }

    ActionSlot(BroadcastDispatcher dispatcher, byte b) {
        this(dispatcher);
    }
}
