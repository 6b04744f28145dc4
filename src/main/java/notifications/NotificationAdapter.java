/*
 * Binds a list of NotificationItems to rows inflated from notification_row. submitList takes a
 * copy and redraws every row. A title shows in bold until its item is seen. A tap marks the item
 * displayed in the object and through SettingsStore, then passes it to the callback.
 */
package notifications;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zalvedor.R;

import java.util.ArrayList;
import java.util.List;

import data.NotificationItem;
import data.SettingsStore;

/**
 * The rows of the notification drawer: title and message, the title in bold while the item is
 * unseen. A tap marks the item displayed and hands it to the callback.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(NotificationItem item);
    }

    private final OnItemClickListener callback;
    private List<NotificationItem> items = new ArrayList<>();

    public NotificationAdapter(OnItemClickListener callback) {
        this.callback = callback;
    }

    public void submitList(List<NotificationItem> list) {
        // Copied so later changes to the caller's list cannot change the rows without a notify;
        // null gives an empty list.
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        // Every row is rebound; there is no diffing.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        holder.title.setText(item.title);
        // The style is set both ways on each bind because a recycled holder keeps the previous
        // item's typeface.
        holder.title.setTypeface(null, item.displayed ? Typeface.NORMAL : Typeface.BOLD);
        holder.message.setText(item.message);
        // The listener is replaced on each bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener(v -> {
            // Only the first tap records the item as seen; later taps still reach the callback.
            if (!item.displayed) {
                item.displayed = true;
                holder.title.setTypeface(null, Typeface.NORMAL);
                SettingsStore.of(v.getContext()).markDisplayed(item.id);
            }
            callback.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two TextViews so binding does not look them up each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.notificationTitle);
            message = view.findViewById(R.id.notificationMessage);
        }
    }
}
