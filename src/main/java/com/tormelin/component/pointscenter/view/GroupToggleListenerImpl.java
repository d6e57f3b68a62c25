/*
 * Refreshes every row of the owning DayEventsAdapter whenever a nested group is toggled.
 */
package com.tormelin.component.pointscenter.view;

public final class GroupToggleListenerImpl implements DayEventsAdapter.GroupToggleListener {

    public final DayEventsAdapter owner;

    public GroupToggleListenerImpl(DayEventsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChanged() {
        owner.notifyDataSetChanged();
    }
}
