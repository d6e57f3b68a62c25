/*
 * Gives typed access to the views of the points_center layout. inflate() inflates the layout and
 * passes the result to the private constructor, which looks up each child by id once and keeps it
 * in a public final field. Screen code can then read views without repeated lookups, and no field
 * is reassigned after construction.
 */
package com.tormelin.component.pointscenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.component.pointscenter.R;

/**
 * View binding of layout points_center, the points center's main screen (written out here, as no
 * Android Gradle plugin generates it).
 */
public final class PointsCenterBinding {
    public final View rootView;
    public final View mainBackgroundView;
    public final View secondaryBackgroundView;
    public final TextView energyView;
    public final TextView defenseView;
    public final RecyclerView ballsView;
    public final TextView signInBtn;
    public final TextView walkBtn;
    public final TextView donateBtn;
    public final TextView propsBtn;
    public final TextView achievementsBtn;
    public final TextView personalCenterBtn;
    public final TextView dayEventsBtn;
    public final RecyclerView eventsView;
    public final RecyclerView tasksView;
    public final RecyclerView walksView;

    /**
     * Each lookup searches the whole tree under root. A field is null if no view has that id, and
     * assigning a view of another type to its field throws a ClassCastException.
     */
    private PointsCenterBinding(View root) {
        rootView = root;
        mainBackgroundView = root.findViewById(R.id.mainBackgroundView);
        secondaryBackgroundView = root.findViewById(R.id.secondaryBackgroundView);
        energyView = root.findViewById(R.id.energyView);
        defenseView = root.findViewById(R.id.defenseView);
        ballsView = root.findViewById(R.id.ballsView);
        signInBtn = root.findViewById(R.id.signInBtn);
        walkBtn = root.findViewById(R.id.walkBtn);
        donateBtn = root.findViewById(R.id.donateBtn);
        propsBtn = root.findViewById(R.id.propsBtn);
        achievementsBtn = root.findViewById(R.id.achievementsBtn);
        personalCenterBtn = root.findViewById(R.id.personalCenterBtn);
        dayEventsBtn = root.findViewById(R.id.dayEventsBtn);
        eventsView = root.findViewById(R.id.eventsView);
        tasksView = root.findViewById(R.id.tasksView);
        walksView = root.findViewById(R.id.walksView);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true and parent is non-null, LayoutInflater returns the parent, not
     * the layout's own root. rootView and getRoot() are then the parent, though lookups still find
     * the children beneath it.
     */
    public static PointsCenterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new PointsCenterBinding(inflater.inflate(R.layout.points_center, parent, attachToParent));
    }
}
