package com.example.registration;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Filterable dropdown adapter for the location field: each row is a
 * location_dropdown_item (icon + text).
 */
public class CustomLocationAdapter extends ArrayAdapter<String> {

    public CustomLocationAdapter(Context context, ArrayList<String> locations) {
        super(context, R.layout.location_dropdown_item, R.id.text, locations);
    }
}
