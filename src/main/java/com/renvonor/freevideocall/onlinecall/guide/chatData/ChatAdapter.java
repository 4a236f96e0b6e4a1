/*
 * Feeds a RecyclerView from a list of chat messages in which a null entry stands for a pagination
 * row. For each message row, binding compares the sender id with the current user's id and shows
 * either the owner bubble or the receiver bubble, hiding the other. Receiver names get a color
 * chosen from the row position. Both bubbles show a relative time from AppUtils, with zero-minute
 * wording replaced by "just now". Row clicks only read the position when a listener is set.
 */
package com.renvonor.freevideocall.onlinecall.guide.chatData;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;

import com.renvonor.freevideocall.onlinecall.guide.R;

import java.util.List;

public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as passed in, so later changes by the caller show up here after the adapter is
     * notified.
     */
    private final List<ChatResponse.ChatMessage> messages;
    private final Context context;
    ChatItemListener itemClickListener;
    /**
     * Must not be null: onBindViewHolder calls equalsIgnoreCase on it for every message row.
     */
    private String currentUserId = "";

    public ChatAdapter(Activity activity, List<ChatResponse.ChatMessage> messages, String userId) {
        // Only used for color lookups in receiver rows.
        this.context = activity.getBaseContext();
        this.messages = messages;
        this.currentUserId = userId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields 0 for a message or 1 for a null entry.
        if (viewType == 0) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_final_data_xel, parent, false);
            return new MessageViewHolder(row);
        } else if (viewType == 1) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_pagination_yler, parent, false);
            return new PaginationViewHolder(row);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Pagination rows have no data, so nothing is bound for them.
        if (viewHolder instanceof MessageViewHolder) {

            ChatResponse.ChatMessage message = messages.get(position);
            MessageViewHolder holder = (MessageViewHolder) viewHolder;

            String time = AppUtils.formatTimeAgo(message.createdUnixDate);

            // The comparison ignores case. A null message.userId compares as false, so the message
            // is shown as received.
            if (currentUserId.equalsIgnoreCase(message.userId)) {

                holder.ownerLayout.setVisibility(View.VISIBLE);
                holder.receiverLayout.setVisibility(View.GONE);

                holder.ownerMessageView.setText(message.message);

                // Only these two exact phrasings, in any case, become "just now"; any other result
                // is shown unchanged.
                if (time.equalsIgnoreCase("in 0 minutes")||time.equalsIgnoreCase("0 minutes ago"))
                    holder.ownerTimeView.setText("just now");
                else
                    holder.ownerTimeView.setText(time);
            } else {

                holder.ownerLayout.setVisibility(View.GONE);
                holder.receiverLayout.setVisibility(View.VISIBLE);

                int color;
                // The checks run in order, so the first divisor that fits wins. Position 6 gives
                // blue because 2 is tested before 3, 9 gives pink, 25 gives purple, 49 gives
                // orange, and 1 gives amber. A position of -1 leaves a remainder of -1 for every
                // divisor, so it falls through to amber.
                if (viewHolder.getAdapterPosition() % 2 == 0)
                    color = context.getResources().getColor(R.color.blue_A700);
                else if (viewHolder.getAdapterPosition() % 3 == 0)
                    color = context.getResources().getColor(R.color.pink_A700);
                else if (viewHolder.getAdapterPosition() % 5 == 0)
                    color = context.getResources().getColor(R.color.purple_A700);
                else if (viewHolder.getAdapterPosition() % 7 == 0)
                    color = context.getResources().getColor(R.color.orange_A700);
                else
                    color = context.getResources().getColor(R.color.amber_A700);

                holder.userNameView.setText(message.userName);
                holder.userNameView.setTextColor(color);
                holder.receiverMessageView.setText(message.message);

                if (time.equalsIgnoreCase("in 0 minutes")||time.equalsIgnoreCase("0 minutes ago"))
                    holder.receiverTimeView.setText("just now");
                else
                    holder.receiverTimeView.setText(time);
            }

            viewHolder.itemView.setOnClickListener(v -> {
                // The listener declares no callback; the position is only read.
                if (itemClickListener != null)
                    viewHolder.getAdapterPosition();
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null pagination placeholders, so every list entry becomes one row.
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the pagination row. messages.get throws if the position is outside
        // the list.
        if (messages.get(position) != null) {
            return 0;
        }
        return 1;
    }

    public interface ChatItemListener {
    }

    /**
     * Each message row holds both bubbles, and binding toggles which layout is visible. A recycled
     * row therefore must always set both visibilities.
     */
    final class MessageViewHolder extends RecyclerView.ViewHolder {

        final TextView ownerMessageView, ownerTimeView;
        final TextView receiverMessageView, receiverTimeView;
        final TextView userNameView;
        final RelativeLayout ownerLayout, receiverLayout;

        MessageViewHolder(View row) {
            super(row);
            ownerMessageView = row.findViewById(R.id.txtMsgOwner);
            ownerTimeView = row.findViewById(R.id.txtTimeOwner);
            receiverMessageView = row.findViewById(R.id.txtMsgReciver);
            receiverTimeView = row.findViewById(R.id.txtTimeReciver);
            userNameView = row.findViewById(R.id.txtUserName);
            ownerLayout = row.findViewById(R.id.realtiveOwener);
            receiverLayout = row.findViewById(R.id.realtiveReciver);

        }
    }

    /**
     * Has no child views to bind; it only inflates the pagination layout.
     */
    final class PaginationViewHolder extends RecyclerView.ViewHolder {

        PaginationViewHolder(View row) {
            super(row);

        }
    }

}
