/*
 * Lists walk tasks, each showing an icon, a name, HTML progress and description text; finished
 * tasks are marked selected and get a completed badge. The walks list is public and read by
 * reference, so code that replaces or edits it must notify the adapter before rows refresh.
 */
package com.tormelin.component.pointscenter.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormelin.component.pointscenter.R;
import com.tormelin.component.pointscenter.model.GetMoreWalks;

import java.util.ArrayList;

public final class GetMoreWalksAdapter extends RecyclerView.Adapter {

    /**
     * Must stay non-null, since getItemCount reads its size directly.
     */
    public ArrayList<GetMoreWalks> walks = new ArrayList<>();

    @Override
    public int getItemCount() {
        return walks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cdc_pc_get_more_walks_list_item, parent, false);
        return new GetMoreWalksViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GetMoreWalks item = walks.get(position);

        GetMoreWalksViewHolder getMoreWalksViewHolder = (GetMoreWalksViewHolder) holder;

        Glide.with(getMoreWalksViewHolder.iconView)
                .load(item.getImgUrl())
                .into(getMoreWalksViewHolder.iconView);
        getMoreWalksViewHolder.nameView.setText(item.getName());
        // Progress and description are parsed as HTML, while the name is set as plain text.
        getMoreWalksViewHolder.statusView.setText(Html.fromHtml(item.getProgress()));
        getMoreWalksViewHolder.descView.setText(Html.fromHtml(item.getDesc()));

        // Both branches set selection and badge because holders are recycled; otherwise a holder
        // reused from a finished task would keep its selected look and badge. The selected state
        // can drive state-based styling of the row.
        if (item.getHasFinished()) {
            getMoreWalksViewHolder.itemView.setSelected(true);
            getMoreWalksViewHolder.completedIconView.setVisibility(View.VISIBLE);
        } else {
            getMoreWalksViewHolder.itemView.setSelected(false);
            getMoreWalksViewHolder.completedIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    public static final class GetMoreWalksViewHolder extends RecyclerView.ViewHolder {

        public final ImageView completedIconView;
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView statusView;
        public final TextView descView;

        public GetMoreWalksViewHolder(View itemView, GetMoreWalksAdapter adapter) {
            super(itemView);

            completedIconView = itemView.findViewById(R.id.completedIconView);
            iconView = itemView.findViewById(R.id.iconView);
            nameView = itemView.findViewById(R.id.nameView);
            statusView = itemView.findViewById(R.id.statusView);
            descView = itemView.findViewById(R.id.descView);
        }
    }
}
