/*
 * Binds a list of notices into item_notification rows for a RecyclerView. submit replaces the
 * adapter's own list and redraws everything. Each bind reads the notice level, lowercased, through
 * three parallel switches that pick the accent colour, the deep text colour and the pill
 * background. A null level is treated as "info", and unrecognised levels fall back to the same
 * blue styling as info.
 */
package com.nortavia.pos.ui.notifications;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.Holder> {

    /**
     * Owned by the adapter. submit copies the caller's elements in, so later changes to the
     * caller's list object do not show until the next submit.
     */
    private final List<NoticeModel.Notice> items = new ArrayList<>();

    /**
     * A null list clears the adapter and shows no rows.
     */
    public void submit(List<NoticeModel.Notice> data) {
        items.clear();
        if (data != null) items.addAll(data);
        // Redraws every row with no diffing.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NoticeModel.Notice n = items.get(position);

        // The accent colour follows the notice level.
        int accent = accentFor(holder.itemView, n.level);
        holder.title.setText(n.title);
        holder.body.setText(n.body);
        // Visibility is set in both directions because rows are recycled: a row that once hid an
        // empty body must show the next notice's body.
        holder.body.setVisibility(n.body == null || n.body.isEmpty() ? View.GONE : View.VISIBLE);
        // Locale.ROOT keeps the case mapping independent of the device language. For example
        // "warning" shows "WARNING" and a null level shows "INFO". An unknown level such as
        // "promo" shows "PROMO" with blue colours.
        holder.level.setText((n.level == null ? "info" : n.level).toUpperCase(Locale.ROOT));
        holder.level.setTextColor(levelDeepFor(n.level));
        holder.level.setBackgroundResource(levelPillFor(n.level));
        holder.date.setText(n.date == null || n.date.isEmpty() ? "" : n.date);
        // Visibility is read back from the text just set, so a null or empty date hides the field.
        holder.date.setVisibility(holder.date.getText().length() == 0 ? View.GONE : View.VISIBLE);
        holder.accent.setBackgroundColor(accent);
    }

    private int accentFor(View v, String level) {
        // The level is lowercased first, so "Critical" and "critical" get the same colour.
        switch (level == null ? "info" : level.toLowerCase(Locale.ROOT)) {
            case "critical": return Color.parseColor("#EF4860");  // red
            case "warning":  return Color.parseColor("#F7B234");  // amber
            case "update":   return Color.parseColor("#12B886");  // green
            case "info":     return Color.parseColor("#0D99FF");  // blue
            default:         return Color.parseColor("#0D99FF");
        }
    }

    private int levelDeepFor(String level) {
        switch (level == null ? "info" : level.toLowerCase(Locale.ROOT)) {
            case "critical": return Color.parseColor("#B01E3D");  // deep red
            case "warning":  return Color.parseColor("#8A5A00");  // deep amber
            case "update":   return Color.parseColor("#0A7A57");  // deep green
            case "info":     return Color.parseColor("#0765A8");  // deep blue
            default:         return Color.parseColor("#0765A8");
        }
    }

    private int levelPillFor(String level) {
        switch (level == null ? "info" : level.toLowerCase(Locale.ROOT)) {
            case "critical": return R.drawable.qt_v2_pill_red;
            case "warning":  return R.drawable.qt_v2_pill_amber;
            case "update":   return R.drawable.qt_v2_pill_green;
            case "info":     return R.drawable.qt_v2_pill_blue;
            default:         return R.drawable.qt_v2_pill_blue;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks the row's views up once per inflated row, and each bind reuses them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, body, level, date;
        final View accent;
        Holder(View v) {
            super(v);
            title  = v.findViewById(R.id.textNoticeTitle);
            body   = v.findViewById(R.id.textNoticeBody);
            level  = v.findViewById(R.id.textNoticeLevel);
            date   = v.findViewById(R.id.textNoticeDate);
            accent = v.findViewById(R.id.viewNoticeAccent);
        }
    }
}
