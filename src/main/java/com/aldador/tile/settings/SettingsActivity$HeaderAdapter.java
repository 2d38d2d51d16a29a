package com.aldador.tile.settings;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceActivity.Header;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.aldador.tile.LauncherApplication;
import com.aldador.tile.R;

import java.util.List;

/**
 * Renders four row types over the shared header list. Category rows act as disabled separators.
 */
class SettingsActivity$HeaderAdapter extends ArrayAdapter<Header> {
    /**
     * These values double as view type ids. They must stay contiguous from 0, because
     * getViewTypeCount returns the last one plus 1, which is 4.
     */
    static final int HEADER_TYPE_CATEGORY = 0;
    static final int HEADER_TYPE_NORMAL = 1;
    static final int HEADER_TYPE_SWITCH = 2;
    static final int HEADER_TYPE_SWITCH_DONATE = 3;
    private LayoutInflater inflater;

    public SettingsActivity$HeaderAdapter(Context context, List<Header> objects) {
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The donate id is checked first. The about and option headers are normal even without a
     * fragment or intent. Any other header without a fragment or intent is a category. Nothing
     * here returns HEADER_TYPE_SWITCH.
     */
    static int getHeaderType(Header header) {
        if (header.id == R.id.activity_settings_donate)
            return HEADER_TYPE_SWITCH_DONATE;
        else if (header.id == R.id.activity_about
                || header.id == R.id.activity_settings_option)
            return HEADER_TYPE_NORMAL;
        else if ((header.fragment != null) || (header.intent != null))
            return HEADER_TYPE_NORMAL;
        else
            return HEADER_TYPE_CATEGORY;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because category rows are not clickable, which matches isEnabled.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        Header header = getItem(position);
        return getHeaderType(header);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        SettingsActivity$HeaderAdapter$HeaderViewHolder holder;
        Header header = getItem(position);
        int headerType = getHeaderType(header);

        // Switch rows always get a new view. Other types reuse convertView, since ListView only
        // hands back views of the same view type.
        if (ret == null || headerType == HEADER_TYPE_SWITCH) {
            holder = new SettingsActivity$HeaderAdapter$HeaderViewHolder();

            switch (headerType) {
                case HEADER_TYPE_CATEGORY:
                    ret = new TextView(getContext(), null,
                            android.R.attr.listSeparatorTextViewStyle);
                    ret.setPadding(SettingsActivity.horizontalPadding, ret.getPaddingTop(), SettingsActivity.horizontalPadding, ret.getPaddingBottom());
                    holder.title = (TextView) ret;
                    break;

                case HEADER_TYPE_NORMAL:
                    ret = inflater.inflate(R.layout.settings_preference_header_item, parent,
                            false);
                    holder.icon = ((ImageView) ret.findViewById(android.R.id.icon));
                    holder.title = ((TextView) ret.findViewById(android.R.id.title));
                    holder.summary = (TextView) ret.findViewById(android.R.id.summary);
                    break;

                case HEADER_TYPE_SWITCH:
                    ret = inflater.inflate(R.layout.settings_preference_header_switch, parent,
                            false);
                    holder.icon = (ImageView) ret.findViewById(android.R.id.icon);
                    holder.title = (TextView) ret.findViewById(android.R.id.title);
                    holder.summary = (TextView) ret.findViewById(android.R.id.summary);
                    holder.toggle = (Switch) ret.findViewById(R.id.switchWidget);
                    break;

                case HEADER_TYPE_SWITCH_DONATE:
                    ret = inflater.inflate(R.layout.settings_preference_header_donate, parent,
                            false);
                    holder.icon = ((ImageView) ret.findViewById(android.R.id.icon));
                    holder.title = ((TextView) ret.findViewById(android.R.id.title));
                    holder.summary = (TextView) ret.findViewById(android.R.id.summary);
                    break;
            }
            ret.setTag(holder);
        } else {
            holder = (SettingsActivity$HeaderAdapter$HeaderViewHolder)convertView.getTag();
        }
        Resources res = getContext().getResources();
        
        switch (headerType) {
            // These case numbers match the HEADER_TYPE constants.
            case 0:
                holder.title.setText(header.getTitle(getContext().getResources()));
                break;
            case 1:
            case 2:
            case 3:
                
                // An iconRes of 0 or less means no icon, so the view is hidden.
                if (header.iconRes > 0) {
                    holder.icon.setImageResource(header.iconRes);
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
                // The about header object is changed in place, so its title and summary are
                // overwritten on every bind.
                if (header.id == R.id.activity_about) {
                    if (LauncherApplication.isPro) {
                        header.title = SettingsActivity.VERSION_PRO;
                        header.summary = res.getString(R.string.activity_about_summary);
                    } else {
                        header.title = SettingsActivity.VERSION;
                        header.summary = SettingsActivity.BUILD_DATE;
                    }
                }else if (header.id == R.id.activity_settings_donate){
                    if (LauncherApplication.isPro == false) {
                        // Only non-pro builds get this listener. Once set on the row view, it
                        // takes the click instead of the list's item click.
                        ret.setOnClickListener(new SettingsActivity$HeaderAdapter$1(this));
                    }
                }

                holder.title.setText(header.getTitle(res));
                CharSequence summary = header.getSummary(res);
                // A null or empty summary hides the summary view.
                if (!TextUtils.isEmpty(summary)) {
                    holder.summary.setVisibility(View.VISIBLE);
                    holder.summary.setText(summary);
                } else {
                    holder.summary.setVisibility(View.GONE);
                }
                break;
        }

        return ret;
    }

    @Override
    public int getViewTypeCount() {
        return HEADER_TYPE_SWITCH_DONATE + 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != HEADER_TYPE_CATEGORY;
    }

    /**
     * The activity calls these from onPause and onResume; they have no body.
     */
    public void pause() {
    }

    public void resume() {
    }
}
