/*
 * Builds and shows a styled toast from a custom layout. showToast inflates the layout, picks a
 * background color, a foreground color and an icon from the type code, tints both the icon and the
 * text with that one foreground color, and shows the toast near the bottom center. The eight
 * shorthand methods only fix the duration and the type, then delegate to showToast. No state is
 * kept between calls, and each call inflates a fresh view.
 */
package com.example.registration.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.example.registration.R;

public class ToastUtils {
    /**
     * These are type codes for showToast. Any value other than 1, 2 or 4 falls through to the info
     * styling, so 3 and an unknown 9 look the same.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int INFO = 3;
    public static final int WARNING = 4;
    
    /**
     * Shows a custom toast with the specified message and type
     *
     * @param context The context
     * @param message The message to display
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @param type SUCCESS, ERROR, INFO, or WARNING
     */
    public static void showToast(Context context, String message, int duration, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null root because the view is handed to the Toast rather
        // than attached to a parent, so layout params from its root element are not applied.
        View layout = inflater.inflate(R.layout.custom_toast, null);
        
        // These three lookups assume custom_toast defines these ids. If one is missing,
        // findViewById returns null and the setter calls that follow throw.
        CardView toastCard = layout.findViewById(R.id.toast_card);
        ImageView iconView = layout.findViewById(R.id.toast_icon);
        TextView textView = layout.findViewById(R.id.toast_text);
        
        // Set message
        textView.setText(message);
        
        // Configure appearance based on type
        int backgroundColor, iconColor;
        int iconResource;
        
        // INFO shares the default branch, so every int maps to a style and all three locals are
        // assigned before use, which Java's definite-assignment rule requires.
        switch (type) {
            case SUCCESS:
                backgroundColor = ContextCompat.getColor(context, R.color.md_success_container);
                iconColor = ContextCompat.getColor(context, R.color.md_on_success_container);
                iconResource = R.drawable.ic_toast_success;
                break;
            case ERROR:
                backgroundColor = ContextCompat.getColor(context, R.color.md_error_container);
                iconColor = ContextCompat.getColor(context, R.color.md_on_error_container);
                iconResource = R.drawable.ic_toast_error;
                break;
            case WARNING:
                backgroundColor = ContextCompat.getColor(context, R.color.md_warning_container);
                iconColor = ContextCompat.getColor(context, R.color.md_on_warning_container);
                iconResource = R.drawable.ic_toast_warning;
                break;
            case INFO:
            default:
                backgroundColor = ContextCompat.getColor(context, R.color.md_info_container);
                iconColor = ContextCompat.getColor(context, R.color.md_on_info_container);
                iconResource = R.drawable.ic_toast_info;
                break;
        }
        
        // Apply styling
        toastCard.setCardBackgroundColor(backgroundColor);
        iconView.setImageResource(iconResource);
        // The same on-container color tints both the icon and the text, so they match against the
        // card background.
        iconView.setColorFilter(iconColor);
        textView.setTextColor(iconColor);
        
        // Create and show toast
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        // The toast is anchored at the bottom center and raised 120 pixels from the bottom edge.
        // The offset is in raw pixels, not dp, so its visual height changes with screen density.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 120);
        toast.show();
    }
    
    /**
     * Shows a short success toast
     */
    public static void showSuccessToast(Context context, String message) {
        // The short and long variants differ only in the duration constant they pass through.
        showToast(context, message, Toast.LENGTH_SHORT, SUCCESS);
    }
    
    /**
     * Shows a short error toast
     */
    public static void showErrorToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT, ERROR);
    }
    
    /**
     * Shows a short info toast
     */
    public static void showInfoToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT, INFO);
    }
    
    /**
     * Shows a short warning toast
     */
    public static void showWarningToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT, WARNING);
    }
    
    /**
     * Shows a long success toast
     */
    public static void showLongSuccessToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG, SUCCESS);
    }
    
    /**
     * Shows a long error toast
     */
    public static void showLongErrorToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG, ERROR);
    }
    
    /**
     * Shows a long info toast
     */
    public static void showLongInfoToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG, INFO);
    }
    
    /**
     * Shows a long warning toast
     */
    public static void showLongWarningToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG, WARNING);
    }
}
