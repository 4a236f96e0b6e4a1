/*
 * Shows guide entries in a RecyclerView: each non-null entry gets a title card and each null entry
 * gets a loader row. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only title cards and passes card taps to the listener field.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.ModelGuideDerElijah;

public final class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ModelGuideDerElijah.GuideItem> items;

    /**
     * Tap callback, package-visible and assigned outside the constructor; while it is null, card
     * taps do nothing.
     */
    OnItemClickListener listener;
    private Context context;
    public GuideAdapter(Context context, ArrayList<ModelGuideDerElijah.GuideItem> items) {
        this.items = items;
        this.context=context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes from a non-null entry and type 1 from a null entry, as decided in
        // getItemViewType.
        switch (viewType) {

            case 0:
                View guideView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_itm_heron_achary, parent, false);
                return new GuideViewHolder(guideView);
            case 1:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_loader_drake_xel, parent, false);
                return new LoaderViewHolder(loadingView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loader rows carry no data, so only title cards are bound.
        if (holder instanceof GuideViewHolder) {

            GuideViewHolder guideHolder = (GuideViewHolder) holder;
            ModelGuideDerElijah.GuideItem item = items.get(position);

            guideHolder.title.setText(item.title);
            guideHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, not captured at bind time, so it
                        // follows later moves of the row; the last argument is always 1.
                        listener.onItemClick(v, guideHolder.getAdapterPosition(), 1);


                    }
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int index);
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    final class GuideViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final CardView card;
        GuideViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.txtHeader1);
            card = view.findViewById(R.id.cysus);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // A null entry stands for a loading row, e.g. entries [a, b, null] give types 0, 0, 1.
        if(items.get(position)!=null){
            return 0;
        }
        return 1;

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so position 3 yields id 3 whatever entry sits there.
        return position;
    }

    final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View view) {
            super(view);
        }
    }

}
