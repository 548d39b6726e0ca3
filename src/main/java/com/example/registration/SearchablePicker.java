package com.example.registration;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared searchable bottom-sheet picker.
 *
 * The caller supplies the items; the sheet handles filtering and marks the
 * currently-selected row.
 */
public final class SearchablePicker {

    /** Callback fired once the user taps an item. */
    public interface OnPickListener {
        void onPicked(String item);
    }

    private SearchablePicker() {
        // Static utility holder - never instantiated.
    }

    /**
     * Show the searchable picker sheet.
     *
     * @param context        current Activity/Fragment context.
     * @param title          sheet title, e.g. "Select van".
     * @param searchHint     placeholder shown in the search box.
     * @param itemIcon       drawable shown on every row.
     * @param items          the full, unfiltered list to choose from.
     * @param selectedItem   item to pre-mark as selected (may be null).
     * @param listener       receives the chosen item.
     * @return the sheet so callers can hook OnDismissListener if needed.
     */
    public static BottomSheetDialog show(@NonNull Context context,
                                         @NonNull String title,
                                         @NonNull String searchHint,
                                         @DrawableRes int itemIcon,
                                         @NonNull List<String> items,
                                         @Nullable String selectedItem,
                                         @NonNull OnPickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View sheet = inflater.inflate(R.layout.dialog_searchable_picker, null);

        TextView titleView = sheet.findViewById(R.id.pickerTitle);
        TextInputEditText search = sheet.findViewById(R.id.pickerSearch);
        RecyclerView list = sheet.findViewById(R.id.pickerList);
        TextView empty = sheet.findViewById(R.id.pickerEmpty);
        TextInputLayout searchLayout = sheet.findViewById(R.id.pickerSearchLayout);

        titleView.setText(context.getString(R.string.picker_title_format, title, items.size()));
        searchLayout.setHint(searchHint);

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheet);

        // Open at full height so long lists are usable without dragging.
        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);

        // Re-rendered on every filter pass; holds the full + visible item lists.
        OptionAdapter adapter = new OptionAdapter(items, selectedItem, itemIcon,
                item -> {
                    listener.onPicked(item);
                    dialog.dismiss();
                });
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        // Jump to the currently-selected row so the user can see their choice.
        int selectedIndex = selectedItem == null ? -1 : items.indexOf(selectedItem);
        if (selectedIndex > 0) {
            list.scrollToPosition(selectedIndex);
        }

        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                int matches = adapter.filter(s.toString());
                empty.setVisibility(matches == 0 ? View.VISIBLE : View.GONE);
                list.setVisibility(matches == 0 ? View.GONE : View.VISIBLE);
            }
        });

        dialog.show();
        return dialog;
    }

    // ---- Internal adapter (lives here so the picker is self-contained) ----

    private static class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {

        private final List<String> all = new ArrayList<>();
        private final List<String> visible = new ArrayList<>();
        private final String selected;
        private final int itemIcon;
        private final OnPickListener listener;

        OptionAdapter(@NonNull List<String> items, @Nullable String selected,
                      @DrawableRes int itemIcon, @NonNull OnPickListener listener) {
            this.all.addAll(items);
            this.visible.addAll(items);
            this.selected = selected;
            this.itemIcon = itemIcon;
            this.listener = listener;
        }

        int filter(@Nullable String query) {
            visible.clear();
            if (TextUtils.isEmpty(query)) {
                visible.addAll(all);
            } else {
                String needle = query.toLowerCase(Locale.getDefault()).trim();
                for (String item : all) {
                    if (item.toLowerCase(Locale.getDefault()).contains(needle)) {
                        visible.add(item);
                    }
                }
            }
            notifyDataSetChanged();
            return visible.size();
        }

        @NonNull
        @Override
        public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_picker_option, parent, false);
            return new OptionHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
            String value = visible.get(position);
            holder.text.setText(value);
            holder.icon.setImageResource(itemIcon);
            holder.check.setVisibility(value.equals(selected) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onPicked(value));
        }

        @Override
        public int getItemCount() {
            return visible.size();
        }

        static class OptionHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView text;
            final ImageView check;

            OptionHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.optionIcon);
                text = itemView.findViewById(R.id.optionText);
                check = itemView.findViewById(R.id.optionCheck);
            }
        }
    }
}
