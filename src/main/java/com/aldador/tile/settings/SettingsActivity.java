/*
 * Hosts the launcher's preference screens as a PreferenceActivity that lists the headers from
 * R.xml.settings_headers and shows the fragment of each header, either beside the list in
 * multi-pane layouts or on its own. Activity meta-data read in onCreate sets the starting
 * fragment, the top-level header to highlight and a parent header. In single-pane mode, getIntent
 * turns the starting fragment into show-fragment extras, and a click on the parent title calls
 * switchToParentHeader. currentHeader and parentHeader are saved across recreation, and any header
 * switch made outside the switchingInternally flag clears them. The activity also starts image
 * pickers on request and hands each result to a listener that is used once, and it wraps the
 * header list in HeaderAdapter, which picks a row layout for each header type.
 */
package com.aldador.tile.settings;

import compat.SdkVersionCheck;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.aldador.tile.LauncherApplication;
import com.aldador.tile.BitmapLoader;
import com.aldador.tile.AppSettings;
import com.aldador.tile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Twice AppSettings.density plus 0.5, truncated, so the result is rounded to whole pixels;
     * with density 1.5 that is 3.5, giving 3. It is used as the left and right padding of category
     * rows.
     */
    static final int horizontalPadding = (int) (2 * AppSettings.density + 0.5f);
    /**
     * HeaderAdapter.getView writes these into the about header; the pro build uses VERSION_PRO
     * with a string resource as summary instead of BUILD_DATE.
     */
    public static final String BUILD_DATE = "Mon Feb 18 13:39:23 EST 2013";
    public static final String VERSION = "Tile Launcher 0.982";
    public static final String VERSION_PRO = "Tile Launcher Pro 0.982";
    /**
     * Set by onBuildHeaders, or copied from the platform adapter in setListAdapter if that runs
     * first; HeaderAdapter is built over this list.
     */
    private List headers;
    /**
     * The first header that is not a category. It is the initial header when no starting fragment
     * is given and the reset target in onNewIntent.
     */
    private PreferenceActivity.Header firstHeader;
    private String fragmentClass;
    /**
     * While true, switchToHeader keeps currentHeader and parentHeader instead of clearing them; it
     * is set around super.onCreate and around switchHeaderInternal.
     */
    private boolean switchingInternally;
    int topLevelHeaderId;
    /**
     * Maps a header id, the resource id cast to int, to its list position; it is rebuilt on each
     * onBuildHeaders so highlightHeader checks the right row.
     */
    private HashMap headerIndexMap = new HashMap();
    PreferenceActivity.Header currentHeader;
    PreferenceActivity.Header parentHeader;
    /**
     * Each kind of picker request keeps one listener; a second request of the same kind made
     * before the result arrives replaces the first listener.
     */
    private OnUriResultListener uriResultListener;
    private OnBitmapResultListener bitmapResultListener;
    private int iconWidth;
    private int iconHeight;
    
    /**
     * The FRAGMENT_CLASS meta-data read in onCreate wins. Otherwise the class name of the
     * launching component is used, unless it is this activity itself, in which case null means the
     * header list is shown.
     */
    private String getStartingFragmentClass(Intent intent) {
        String s;
        
        if (fragmentClass != null) {
            s = fragmentClass;
        }
        else
        {
            s = intent.getComponent().getClassName();
            
            if (s.equals(this.getClass().getName())) {
            s = null;
            }
        }
        
        return s;
    }

    /**
     * Checks the row of the header with id i and, in multi-pane mode, scrolls to it; id 0, or an
     * id not in headerIndexMap, does nothing.
     */
    private void highlightHeader(int i) {
        if (i != 0) {
            Integer n = (Integer) headerIndexMap.get(i);
            if (n != null) {
                getListView().setItemChecked(n.intValue(), true);
                if (isMultiPane()) {
                    getListView().smoothScrollToPosition(n.intValue());
                }
            }
        }
    }

    /**
     * The override of switchToHeader keeps currentHeader and parentHeader only while
     * switchingInternally is true, so this switch preserves them.
     */
    private void switchHeaderInternal(PreferenceActivity.Header header) {
        switchingInternally = true;
        switchToHeader(header);
        switchingInternally = false;
    }

    // Change a header to the parent's one.
    static void switchToParentHeader(SettingsActivity activity, String fragment) {
        // fragment is an activity class name in this package. Its meta-data supplies the fragment
        // to show and the next parent's fragment and title resource, and its label supplies the
        // title.
        ComponentName cn = new ComponentName(activity, fragment);
        try {
            PackageManager pm = activity.getPackageManager();
            // GET_META_DATA is needed, or metaData is null and nothing switches; an unknown class
            // name lands in the catch, which only logs.
            ActivityInfo ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                String subprefFragment = ai.metaData
                        .getString("com.android.settings.FRAGMENT_CLASS");
                CharSequence title = ai.loadLabel(pm);
                PreferenceActivity.Header header = new PreferenceActivity.Header();
                header.fragment = subprefFragment;
                header.title = title;
                activity.currentHeader = header;
                // The internal switch keeps currentHeader set; parentHeader is then replaced with
                // the next parent taken from the same meta-data.
                activity.switchHeaderInternal(activity.currentHeader);
                activity.highlightHeader(activity.topLevelHeaderId);
                activity.parentHeader = new PreferenceActivity.Header();
                activity.parentHeader.fragment = ai.metaData
                        .getString("com.android.settings.PARENT_FRAGMENT_CLASS");
                // A missing title resource reads as 0 and leaves the parent title unset.
                int parentTitle = ai.metaData.getInt("com.android.settings.PARENT_FRAGMENT_TITLE");
                if (parentTitle != 0) {
                    activity.parentHeader.title = activity.getResources().getString(parentTitle);
                }
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.w("SettingsActivity", "Could not find parent activity : " + fragment);
        }
    }
    
    /**
     * Picks any image type; request code 1 marks icon requests and 2 marks background requests in
     * onActivityResult.
     */
    public static Intent getSelectImageIntent()
    {
    	Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.setType("image/*");
        return i;
    }
    
    @Override
    public Intent getIntent() {
        // In single-pane mode, a known starting fragment becomes the PreferenceActivity
        // show-fragment extras, so that fragment opens instead of the header list. In multi-pane
        // mode the intent is returned unchanged and onGetInitialHeader picks the fragment instead.
        Intent intent = super.getIntent();
        String fragment = getStartingFragmentClass(intent);
        if (fragment != null && !onIsMultiPane()) {
            Intent redirectIntent = new Intent(intent);
            redirectIntent.putExtra(":android:show_fragment", fragment);
            // The arguments are the launch extras, or an empty bundle when there are none, plus
            // the original intent under the key "intent".
            Bundle args = intent.getExtras();
            if (args != null) {
                args = new Bundle(args);
            } else {
                args = new Bundle();
            }
            args.putParcelable("intent", intent);
            redirectIntent.putExtra(":android:show_fragment_args", args);
            return redirectIntent;
        }
        return intent;
    }

    /**
     * Request code 2; onActivityResult passes the chosen Uri, or null when the pick fails, to
     * listener.
     */
    public void getUserBackgroundSelection(OnUriResultListener listener) {
        this.uriResultListener = listener;
        startActivityForResult(SettingsActivity.getSelectImageIntent(), 2);
    }

    public void getUserIconSelection(OnBitmapResultListener listener) {
        // The same dimension resource is used for both sides, so a picked icon ends up square.
        this.iconWidth = this.iconHeight = getResources().getDimensionPixelSize(R.dimen.icon_size_manage_apps);
        this.bitmapResultListener = listener;
        
        startActivityForResult(SettingsActivity.getSelectImageIntent(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure still calls the listener, with null, and the listener is then
        // cleared. A recreated activity holds no listener, so its result is dropped.
        boolean success = (android.app.Activity.RESULT_OK == resultCode);
        switch(requestCode)
        {
            case 1:
                if (bitmapResultListener == null)
                    break;
                Bitmap bitmap = null;
                if(success)
                {
                	Uri uri = data.getData();
                    if(uri != null)
                    {
                        try
                        {
                            // Decodes with iconWidth as both bounds, then scales to exactly
                            // iconWidth by iconHeight; with a 48 pixel dimension the listener gets
                            // a 48 by 48 bitmap. An IOException or a null decode leaves bitmap
                            // null.
                            Bitmap decoded = BitmapLoader.loadBitmap(this, uri, iconWidth, iconWidth, null);
                            if(decoded != null)
                            {
                                bitmap = Bitmap.createScaledBitmap(decoded, iconWidth, iconHeight, false);
                                decoded.recycle();
                            }
                        }
                        catch(IOException e) { }
                    }
                }
                bitmapResultListener.onBitmapResult(bitmap);
                bitmapResultListener = null;
                break;
            case 2:
                if (uriResultListener == null)
                    break;
                Uri selected = null;
                // A result code other than RESULT_OK passes null.
                if(success)
                	selected = data.getData();
                uriResultListener.onUriResult(selected);
                uriResultListener = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBuildHeaders(List target) {
        // Loads the headers from XML and drops the settings-option header when
        // LauncherApplication.isPro is set. It then remembers the first non-category header and
        // maps each remaining header id to its position.
        loadHeadersFromResource(R.xml.settings_headers, target);
        headerIndexMap.clear();
        int i = 0;
        do {
            if (i >= target.size())
                break;
            PreferenceActivity.Header header = (PreferenceActivity.Header)target.get(i);
            int headerId = (int)header.id;
            // After a removal, the next header slides into index i, so the identity check below
            // fails and i stays put; the loop then examines that header. Recorded positions are
            // therefore the ones after removal. For example, with A, option, B in the pro build, A
            // gets 0, option is removed and B gets 1.
            if(headerId == R.id.activity_settings_option && LauncherApplication.isPro)
            {
               target.remove(i);
            }
            if (target.get(i) == header) {
                // firstHeader is set at most once for each activity instance, so later rebuilds
                // from invalidateHeaders keep the first value.
                if (firstHeader == null && (HeaderAdapter.getHeaderType(header) != HeaderAdapter.HEADER_TYPE_CATEGORY)) {
                    firstHeader = header;
                }
                headerIndexMap.put(headerId, i);
                i++;
            }
        } while (true);
        // Kept so that setListAdapter can build HeaderAdapter over this filtered list.
        headers = target;
    }

    @Override
    public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args,
            int titleRes, int shortTitleRes) {
        return super.onBuildStartFragmentIntent(fragmentName, args, titleRes, shortTitleRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds views. A user_theme of 1 selects
        // light Holo; any other value, including a missing key, selects dark Holo.
        SharedPreferences p = getSharedPreferences(LauncherApplication.getSharedPreferencesName(), 0);
        int theme = p.getInt("user_theme", 0);

        if (theme == 1) {
            setTheme(android.R.style.Theme_Holo_Light);
        } else {
            setTheme(android.R.style.Theme_Holo);
        }

        // The settings:remove_ui_options extra resets the window's UI options to 0.
        if (getIntent().getBooleanExtra("settings:remove_ui_options", false)) {
            getWindow().setUiOptions(0);
        }

        // Look for the top level activity
        try {
            // Meta-data on this activity's own component gives the top-level header to highlight,
            // the starting fragment class and the parent header; without a meta-data bundle, all
            // of these stay unset.
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                topLevelHeaderId = ai.metaData.getInt("com.android.settings.TOP_LEVEL_HEADER_ID");
                fragmentClass = ai.metaData.getString("com.android.settings.FRAGMENT_CLASS");
                String fragment = ai.metaData.getString("com.android.settings.PARENT_FRAGMENT_CLASS");
                int title = ai.metaData.getInt("com.android.settings.PARENT_FRAGMENT_TITLE");
                // parentHeader is created only when a parent fragment class is given; a title
                // resource of 0 leaves its title null.
                if (fragment != null) {
                    parentHeader = new PreferenceActivity.Header();
                    parentHeader.fragment = fragment;
                    if (title != 0) {
                        parentHeader.title = getResources().getString(title);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // super.onCreate builds the headers, reads getIntent and picks the initial header; the
        // flag stops any header switch made during it from clearing the headers set above.
        switchingInternally = true;
        super.onCreate(savedInstanceState);
        switchingInternally = false;
        // The top-level header is highlighted and the title set only when headers are shown next
        // to the fragment.
        if (!onIsHidingHeaders() && onIsMultiPane()) {
            highlightHeader(topLevelHeaderId);
            setTitle(R.string.activity_settings);
        }
        if (savedInstanceState != null) {
            // We are restarting from a previous saved state; use that to
            // initialize, instead of starting fresh.
            currentHeader = savedInstanceState
                    .getParcelable("com.android.settings.CURRENT_HEADER");
            parentHeader = savedInstanceState
                    .getParcelable("com.android.settings.PARENT_HEADER");
        }
        
        // Breadcrumbs are restored only on recreation with a saved current header.
        if (savedInstanceState != null && currentHeader != null) {
            showBreadCrumbs(currentHeader.title, null);
        }
        // A click on the parent title goes to switchToParentHeader with the parentHeader fragment.
        if (parentHeader != null) {
            setParentTitle(parentHeader.title, null, new ParentTitleClickListener(this));
        }
        // Up navigation is enabled only in single-pane mode, where onOptionsItemSelected turns it
        // into back.
        if (onIsMultiPane()) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public 
    PreferenceActivity.Header onGetInitialHeader() {
        // Reads super.getIntent so that the launching component is checked, not the redirect built
        // by this class's getIntent. A starting fragment becomes a new header titled with the
        // activity title, and that header is also kept as currentHeader; otherwise firstHeader is
        // returned.
        String fragmentName = getStartingFragmentClass(super.getIntent());
        PreferenceActivity.Header initialHeader;
        if (fragmentName != null) {
            initialHeader = new PreferenceActivity.Header();
            initialHeader.fragment = fragmentName;
            initialHeader.title = getTitle();
            initialHeader.fragmentArguments = getIntent().getExtras();
            currentHeader = initialHeader;
        } else {
            initialHeader = firstHeader;
        }
        return initialHeader;
    }

    @Override
    public void onHeaderClick(PreferenceActivity.Header header, int position) {
        super.onHeaderClick(header, position);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent relaunched from history keeps the current screen. Any other new intent returns
        // to firstHeader in multi-pane mode and scrolls the header list to the top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (firstHeader != null && !onIsHidingHeaders() && onIsMultiPane()) {
                switchHeaderInternal(firstHeader);
            }
            getListView().setSelectionFromTop(0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's home button behaves as back.
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

        ListAdapter adapter = getListAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).pause();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        int titleRes = pref.getTitleRes();
        // Opens the preference's fragment with its extras, title resource and title, with no
        // result fragment; returning true marks the click as handled.
        startPreferencePanel(pref.getFragment(), pref.getExtras(), titleRes, pref.getTitle(), null,
                0);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the application's state token no longer matches the static one, restartPending is
        // set and a shell command sends a hangup signal naming the app's process. If running that
        // command throws, the process exits instead.
        if (((LauncherApplication)getApplication()).getStateToken() != LauncherApplication.stateToken)
        {
            LauncherApplication.restartPending = true;
            try
            {
                Runtime.getRuntime().exec("killall -HUP com.aldador.tile");
            }
            catch(Exception e1)
            {
            System.exit(0);
            }
        }
        else
        {
            ListAdapter ladapter = getListAdapter();
            if (ladapter instanceof HeaderAdapter) {
                ((HeaderAdapter) ladapter).resume();
            }
            // Makes the platform rebuild the header list through onBuildHeaders.
            invalidateHeaders();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones onCreate reads back; a null header is not written and is
        // restored as null.
        if (currentHeader != null) {
            outState.putParcelable("com.android.settings.CURRENT_HEADER", currentHeader);
        }
        if (parentHeader != null) {
            outState.putParcelable("com.android.settings.PARENT_HEADER", parentHeader);
        }
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        // headers is null only when onBuildHeaders has not run; in that case the items of the
        // given adapter are copied once. The given adapter is always replaced by a HeaderAdapter
        // over headers.
        if (headers == null) {
            headers = new ArrayList();
            for (int i = 0; i < adapter.getCount(); i++) {
                headers.add((PreferenceActivity.Header)adapter.getItem(i));
            }
        }
        
        adapter = new HeaderAdapter(this, headers);
        super.setListAdapter(adapter);
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean shouldUpRecreateTask(Intent targetIntent) {
    	// On API 16 and up, the check uses an explicit intent for this activity instead of
    	// targetIntent; below that, up never recreates the task.
    	if(SdkVersionCheck.isAtLeast(16))
    	{
        	return super.shouldUpRecreateTask(new Intent(this, SettingsActivity.class));
    	}
    	else
    	{
    		return false;
    	}
    }
        
    @Override
    public void switchToHeader(PreferenceActivity.Header header) {
        // A switch not made through switchHeaderInternal or during onCreate drops the current and
        // parent headers, so they are not saved or shown afterwards.
        if (!switchingInternally) {
            currentHeader = null;
            parentHeader = null;
        }
        super.switchToHeader(header);
    }

    /**
     * Called once with the picked image Uri, or with null when no image is returned.
     */
    public interface OnUriResultListener {
        void onUriResult(Uri uri);
    }

    /**
     * Called once with the picked image scaled to the icon size, or with null.
     */
    public interface OnBitmapResultListener {
        void onBitmapResult(Bitmap bitmap);
    }

    /**
     * Reads parentHeader at click time, so it follows the value that switchToParentHeader sets.
     */
    static class ParentTitleClickListener implements View.OnClickListener {
        private SettingsActivity activity;

        ParentTitleClickListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switchToParentHeader(activity, activity.parentHeader.fragment);
        }

    }

    /**
     * Row adapter for the header list; getHeaderType decides both each row's layout and whether
     * the row is enabled.
     */
    static class HeaderAdapter extends ArrayAdapter<Header> {
        static final int HEADER_TYPE_CATEGORY = 0;
        static final int HEADER_TYPE_NORMAL = 1;
        static final int HEADER_TYPE_SWITCH = 2;
        static final int HEADER_TYPE_SWITCH_DONATE = 3;
        private LayoutInflater inflater;

        public HeaderAdapter(Context context, List<Header> objects) {
            super(context, 0, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The donate, about and settings-option ids are matched first, so those rows get their
         * type even without a fragment or intent. Any other header is normal if it has a fragment
         * or an intent, and a category otherwise.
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

        /**
         * Returns false because category rows are disabled; isEnabled says which rows those are.
         */
        @Override
        public boolean areAllItemsEnabled() {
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
            HeaderViewHolder holder;
            Header header = getItem(position);
            int headerType = getHeaderType(header);

            // A convertView is reused because getViewTypeCount and getItemViewType make the list
            // hand back only views of the same type; switch rows are always inflated anew.
            if (ret == null || headerType == HEADER_TYPE_SWITCH) {
                holder = new HeaderViewHolder();

                switch (headerType) {
                    case HEADER_TYPE_CATEGORY:
                        ret = new TextView(getContext(), null,
                                android.R.attr.listSeparatorTextViewStyle);
                        // Category rows are plain separator text views with horizontalPadding on
                        // both sides.
                        ret.setPadding(horizontalPadding, ret.getPaddingTop(), horizontalPadding, ret.getPaddingBottom());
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
                // The holder is kept in the view's tag so that a reused view skips the
                // findViewById lookups.
                ret.setTag(holder);
            } else {
                holder = (HeaderViewHolder)convertView.getTag();
            }
            Resources res = getContext().getResources();

            switch (headerType) {
                case HEADER_TYPE_CATEGORY:
                    holder.title.setText(header.getTitle(getContext().getResources()));
                    break;
                case HEADER_TYPE_NORMAL:
                case HEADER_TYPE_SWITCH:
                case HEADER_TYPE_SWITCH_DONATE:

                    // A header without an icon resource hides the icon view, so a reused row does
                    // not keep an old icon.
                    if (header.iconRes > 0) {
                        holder.icon.setImageResource(header.iconRes);
                        holder.icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }
                    // The about header's title and summary are written into the Header object each
                    // time the row is bound.
                    if (header.id == R.id.activity_about) {
                        if (LauncherApplication.isPro) {
                            header.title = VERSION_PRO;
                            header.summary = res.getString(R.string.activity_about_summary);
                        } else {
                            header.title = VERSION;
                            header.summary = BUILD_DATE;
                        }
                    }else if (header.id == R.id.activity_settings_donate){
                        // Outside the pro build, the donate row gets its own click listener, which
                        // shows a toast.
                        if (LauncherApplication.isPro == false) {
                            ret.setOnClickListener(new ProOnlyClickListener(this));
                        }
                    }

                    holder.title.setText(header.getTitle(res));
                    CharSequence summary = header.getSummary(res);
                    // An empty or null summary hides the summary view, so a reused row shows no
                    // stale text.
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
            // There is one view type for each constant from 0 to 3, so every value getHeaderType
            // returns is a valid type index.
            return HEADER_TYPE_SWITCH_DONATE + 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            // Category rows cannot be clicked or checked.
            return getItemViewType(position) != HEADER_TYPE_CATEGORY;
        }

        public void pause() {
        }

        public void resume() {
        }

        /**
         * Shows a short toast on the adapter's context when the donate row is tapped outside the
         * pro build.
         */
        static class ProOnlyClickListener implements View.OnClickListener {
            private HeaderAdapter adapter;

            ProOnlyClickListener(HeaderAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(View v) {
                Toast.makeText(adapter.getContext(), "Pro version only!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Views looked up once per row; toggle is filled only for switch rows.
         */
        static class HeaderViewHolder {
            ImageView icon;
            TextView title;
            TextView summary;
            Switch toggle;
        }
    }
}
