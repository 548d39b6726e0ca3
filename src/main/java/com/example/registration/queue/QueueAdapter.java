package com.example.registration.queue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.registration.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.VH> {

    public interface Listener {
        void onRetry(PendingScan item);
        void onDelete(PendingScan item);
    }

    private final List<PendingScan> items = new ArrayList<>();
    private final Listener listener;

    public QueueAdapter(Listener listener) { this.listener = listener; }

    public void submit(List<PendingScan> next) {
        items.clear();
        items.addAll(next);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        PendingScan p = items.get(position);
        Context ctx = h.itemView.getContext();

        boolean permanent = PendingScan.STATUS_PERMANENT.equals(p.status);
        boolean sent      = PendingScan.STATUS_SENT.equals(p.status);

        // Serial is the headline thing the user recognizes.
        h.serial.setText(p.serial);

        // Status chip text
        h.status.setText(prettyStatus(p.status));

        // Chip color by state (uses theme colors, no hard-coded hex)
        int bg, fg;
        if (sent) {
            bg = R.color.md_success_container;   fg = R.color.md_on_success_container;
        } else if (permanent) {
            bg = R.color.md_error;                fg = R.color.md_on_error;
        } else {
            bg = R.color.md_surface_variant;      fg = R.color.md_on_surface_variant;
        }
        h.status.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, bg)));
        h.status.setTextColor(ContextCompat.getColor(ctx, fg));

        // Meta: van + when
        CharSequence rel = DateUtils.getRelativeTimeSpanString(
                p.createdAt, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        String van = (p.van != null && !p.van.isEmpty()) ? p.van : "—";
        h.meta.setText("Van " + van + " · " + rel);

        // Error block + actions only for permanent failures
        if (permanent) {
            h.error.setVisibility(View.VISIBLE);
            h.error.setText("Couldn't send this scan. Tap Retry, or Delete if it was a mistake.");
        } else {
            h.error.setVisibility(View.GONE);
        }
        h.retry.setVisibility(permanent ? View.VISIBLE : View.GONE);
        h.delete.setVisibility(permanent ? View.VISIBLE : View.GONE);

        h.retry.setOnClickListener(v -> { if (listener != null) listener.onRetry(p); });
        h.delete.setOnClickListener(v -> { if (listener != null) listener.onDelete(p); });
    }

    @Override
    public int getItemCount() { return items.size(); }

    static String prettyStatus(String s) {
        if (s == null) return "Waiting to send";
        switch (s) {
            case PendingScan.STATUS_SENT:      return "Sent";
            case PendingScan.STATUS_PERMANENT: return "Failed";
            default: return "Waiting to send";
        }
    }

    static class VH extends RecyclerView.ViewHolder {
        final TextView serial, status, meta, error;
        final MaterialButton retry, delete;
        VH(View v) {
            super(v);
            serial = v.findViewById(R.id.itemSerial);
            status = v.findViewById(R.id.itemStatus);
            meta   = v.findViewById(R.id.itemMeta);
            error  = v.findViewById(R.id.itemError);
            retry  = v.findViewById(R.id.btnRetry);
            delete = v.findViewById(R.id.btnDelete);
        }
    }
}
