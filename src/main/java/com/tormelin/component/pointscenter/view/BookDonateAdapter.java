/*
 * Lists books the user can donate energy toward. Each row shows the book's name, icon and required
 * energy, plus a progress bar measured against the current user's energy in the points center
 * singleton. Callers fill the public books list and set the listener. The adapter renders rows
 * from that list, and each view holder reads the same list on click to pass the tapped book and
 * its position to the listener. Every click is also reported to the analytics click tracker,
 * whether or not a listener is set.
 */
package com.tormelin.component.pointscenter.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormelin.component.pointscenter.CDPointsCenter;
import com.tormelin.component.pointscenter.R;
import com.tormelin.component.pointscenter.model.Book;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public final class BookDonateAdapter extends RecyclerView.Adapter {

    /**
     * Binding and click handling both read this list by position, so callers that replace or
     * change it must notify the adapter to keep positions in step.
     */
    public ArrayList<Book> books = new ArrayList<>();

    /**
     * This may stay null, in which case clicks are only tracked.
     */
    public OnBookClickListener listener;

    public interface OnBookClickListener {
        void onBookClick(@NonNull Book book, int position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cdc_pc_choose_to_donate_books_list_item, parent, false);
        return new BookViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookViewHolder h = (BookViewHolder) holder;
        Book book = books.get(position);
        h.bookNameView.setText(book.getName());
        h.energyValueProgressView.setMax(book.getEnergy());
        // The book's cost is the bar's max and the user's energy is its progress, so a user with
        // 30 against a book costing 50 sees 30 of 50. Energy above the cost leaves the bar full,
        // because ProgressBar clamps to its max.
        h.energyValueProgressView.setProgress(CDPointsCenter.INSTANCE.getUser$points_center_release().getEnergy());
        h.energyValueView.setText(h.energyValueView.getContext().getString(R.string.cdc_pc_gram_placeholder,
                String.valueOf(book.getEnergy())));
        // With energy 30 and a cost of 50, the else branch shows the missing 20 grams; with energy
        // of 50 or more, the donate-ready text is shown instead.
        if (CDPointsCenter.INSTANCE.getUser$points_center_release().getEnergy() >= book.getEnergy()) {
            h.descView.setText(R.string.cdc_pc_you_can_donate);
        } else {
            h.descView.setText(h.energyValueView.getContext().getString(R.string.cdc_pc_energy_not_enough_with_gram_unit,
                    String.valueOf(book.getEnergy() - CDPointsCenter.INSTANCE.getUser$points_center_release().getEnergy())));
        }
        String iconUrl = book.getIconUrl();
        ImageView icon = h.iconView;
        Glide.with(icon).load(iconUrl).into(icon);
    }

    public static final class BookViewHolder extends RecyclerView.ViewHolder {

        public final BookDonateAdapter adapter;

        public final TextView bookNameView;
        public final ProgressBar energyValueProgressView;
        public final TextView energyValueView;
        public final TextView descView;
        public final ImageView iconView;

        public BookViewHolder(@NonNull View itemView, BookDonateAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            bookNameView = itemView.findViewById(R.id.bookNameView);
            energyValueProgressView = itemView.findViewById(R.id.energyValueProgressView);
            energyValueView = itemView.findViewById(R.id.energyValueView);
            descView = itemView.findViewById(R.id.descView);
            iconView = itemView.findViewById(R.id.iconView);
            itemView.setOnClickListener(v -> {
                BookDonateAdapter owner = this.adapter;
                OnBookClickListener listener = owner.listener;
                if (listener != null) {
                    Book book = null;
                    // The holder's position can be NO_POSITION or stale after a data change, so
                    // the lookup is guarded; a failed get leaves book null and the callback is
                    // skipped.
                    int position = getAdapterPosition();
                    try {
                        book = owner.books.get(position);
                    } catch (Exception e) {
                        // position may no longer be valid
                    }
                    if (book != null) {
                        listener.onBookClick(book, getAdapterPosition());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }
}
