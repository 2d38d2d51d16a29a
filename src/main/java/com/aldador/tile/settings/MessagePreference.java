package com.aldador.tile.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldador.tile.R;

/**
 * Preference that shows a message text in its widget frame
 */
public class MessagePreference extends Preference {
    private TextView messageView;
    private View rowView;

    public MessagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // The one message view lives in this preference's own row, which no other preference reuses.
        setRecycleEnabled(false);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.RIGHT);
        setSingleLine(true);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup viewGroup = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        // The same messageView is reused on every bind, and a View can have only one parent, so it
        // is detached from the previous row first. Without this, addView throws
        // IllegalStateException.
        ViewParent oldParent = messageView.getParent();
        if (oldParent != null)
            ((ViewGroup) oldParent).removeView(messageView);
        ((LinearLayout) viewGroup).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        viewGroup.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The frame is made visible explicitly so the message shows even when the frame starts
        // hidden.
        viewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.preference_row, parent, false);
        }
        return rowView;
    }

    public void setMessageAppearance(Context context, int resid) {
        messageView.setTextAppearance(context, resid);
    }

    public void setMessageText(int messageId) {
        setMessageText(getContext().getResources().getString(messageId));
    }

    public void setMessageText(CharSequence text) {
        // Null clears the message to empty text instead of passing null on.
        messageView.setText(text == null ? "" : text);
    }

    public void setSingleLine(boolean singleLine) {
        messageView.setSingleLine(singleLine);
    }
}
