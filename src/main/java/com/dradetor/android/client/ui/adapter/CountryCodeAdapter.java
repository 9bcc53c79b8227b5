/*
 * Builds an alphabetical index of country dialling codes for an ExpandableListView. Each group is
 * an upper-case initial, and each child pairs a country name with its code prefixed by '+'. The
 * constructor reads the array resources listed in R.array.countryCodes once and buckets each row
 * by its normalized initial. It then sorts the initials and the rows inside each bucket and copies
 * them into groups. Every ExpandableListAdapter callback reads groups by position, and
 * getCountryView recycles row views through a CountryCodeHolder kept in the view tag.
 */
package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dradetor.android.client.util.PairList;
import com.dradetor.android.client.util.PinyinHelper;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CountryCodeAdapter extends BaseExpandableListAdapter
{
    protected final Context context;
    protected final LayoutInflater inflater;

    /**
     * Each pair holds an initial and that initial's sorted name/code rows, ordered by initial. It
     * is filled only by loadCountryCodes from the constructor, so group and child positions stay
     * fixed for the adapter's life.
     */
    private PairList<Character, PairList<String, String>> groups;


    public CountryCodeAdapter(Activity activity)
    {
        this.context = activity;
        this.inflater = activity.getLayoutInflater();
        this.groups =
            new PairList<Character, PairList<String, String>>();

        loadCountryCodes();
    }


    /**
     * Gives the group key for a name's first character. ASCII letters are only upper-cased, so 'c'
     * gives 'C'. Any other character goes through PinyinHelper.toPinyinInitial, and whatever that
     * returns is upper-cased.
     */
    private char normalizeInitial(char initial)
    {
        char result;

        // The explicit ASCII ranges send accented Latin letters such as 'É' to the pinyin branch
        // rather than upper-casing them directly.
        if (((initial >= 'a') && (initial <= 'z')) ||
            ((initial >= 'A') && (initial <= 'Z')))
        {
            result = Character.toUpperCase(initial);
        }
        else
        {
            result = Character.toUpperCase(PinyinHelper.toPinyinInitial(initial));
        }

        return (result);
    }


    private final void loadCountryCodes()
    {
        Resources res = context.getResources();
        TypedArray resIds = res.obtainTypedArray(R.array.countryCodes);
        PairList<String, String> entries;
        // These are temporary buckets keyed by initial. A HashMap keeps no order, which is why the
        // keys are sorted before being copied into groups.
        HashMap<Character, PairList<String, String>> catalog =
            new HashMap<Character, PairList<String, String>>();
        char initial;
        int resId;

        for (int i = 0 ; i < resIds.length() ; i ++)
        {
            resId = resIds.getResourceId(i, 0);
            // getResourceId returns the default 0 for a slot that holds no resource, so such slots
            // are skipped.
            if (resId > 0)
            {
                // Each row array needs at least three items. Index 1 is the displayed name and the
                // grouping source, and index 2 holds the code digits shown after '+'. Index 0 is
                // not read here.
                String[] entry = res.getStringArray(resId);

                // An empty name string would throw StringIndexOutOfBoundsException at charAt(0).
                initial = normalizeInitial(entry[1].charAt(0));

                // A bucket is created the first time an initial is seen, so get below never
                // returns null.
                if (!catalog.containsKey(initial))
                {
                    catalog.put(initial, new PairList<String, String>());
                }

                entries = catalog.get(initial);
                entries.put(entry[1], "+" + entry[2]);
            }
        }

        // Groups are added in the sorted order of their initials.
        List<Character> keys = new ArrayList<Character>(catalog.keySet());
        // Character sorts by its UTF-16 value, so 'A' (65) comes before 'B' (66). Any non-letter
        // returned by the pinyin helper sorts by its own code.
        Collections.sort(keys);
        for (char groupId : keys)
        {
            // Rows within each group are sorted by CountryNameComparator before the group is
            // stored.
            Collections.sort(catalog.get(groupId), new CountryNameComparator(this));
            groups.put(groupId, catalog.get(groupId));
        }

        // The TypedArray is recycled only after the last getResourceId call. Every needed value
        // was already copied into the buckets, so nothing is lost.
        resIds.recycle();
    }


    /**
     * Returns the initial and its rows at a position. Position order is the sorted order of
     * initials.
     */
    public final Pair<Character, PairList<String, String>>
    getGroupEntry(int groupPosition)
    {
        return (groups.getPair(groupPosition));
    }


    public final Pair<String, String> getChildEntry(int groupPosition, int childPosition)
    {
        // The second member of the group pair is that group's row list, which is then indexed by
        // childPosition.
        PairList<String, String> rowEntry = getGroupEntry(groupPosition).second;
        return (rowEntry.getPair(childPosition));
    }


    /**
     * Binds a name, a code and the divider state into a row view. It creates the row only when no
     * recycled view is given. It is protected, so subclasses can change how rows look.
     */
    protected View getCountryView
        (String name, String code, boolean isLast, View convertView, ViewGroup parent)
    {
        CountryCodeHolder holder;

        // A recycled row already carries its CountryCodeHolder in the tag. The findViewById
        // lookups therefore run only when a row is first inflated.
        if (convertView != null)
        {
            holder = (CountryCodeHolder)convertView.getTag();
        }
        else
        {
            // attachToRoot is false because the ExpandableListView adds the returned row itself.
            // The parent is still passed so the layout parameters resolve.
            convertView = inflater.inflate
                (R.layout.view_country_codes_item, parent, false);
            holder = new CountryCodeHolder(this);

            holder.nameText =
                (TextView)convertView.findViewById(R.id.text_country_name);
            holder.codeText =
                (TextView)convertView.findViewById(R.id.text_country_code);
            holder.divider = convertView.findViewById(R.id.list_divider);

            convertView.setTag(holder);
        }

        holder.nameText.setText(name);
        holder.codeText.setText(code);
        // The last child of a group hides its divider, so no line is drawn just before the next
        // group header.
        holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);

        return (convertView);
    }


    // Implements ExpandableListAdapter
    @Override
    public boolean areAllItemsEnabled()
    {
        return (true);
    }

    // Implements ExpandableListAdapter
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return (getChildEntry(groupPosition, childPosition));
    }

    // Implements ExpandableListAdapter
    @Override
    public final long getChildId(int groupPosition, int childPosition)
    {
        // The id is the hash of the name/code Pair. android.util.Pair hashes both members, so rows
        // with equal name and code get equal ids.
        return (getChildEntry(groupPosition, childPosition).hashCode());
    }

    // Implements ExpandableListAdapter
    @Override
    public final View getChildView
        (int groupPosition, int childPosition, boolean isLastChild,
         View convertView, ViewGroup parent)
    {
        Pair<String, String> entry = getChildEntry(groupPosition, childPosition);

        return (getCountryView
            (entry.first, entry.second, isLastChild, convertView, parent));
    }

    // Implements ExpandableListAdapter
    @Override
    public final int getChildrenCount(int groupPosition)
    {
        return (getGroupEntry(groupPosition).second.size());
    }

    // Implements ExpandableListAdapter
    @Override
    public Object getGroup(int groupPosition)
    {
        return (getGroupEntry(groupPosition));
    }

    // Implements ExpandableListAdapter
    @Override
    public final int getGroupCount()
    {
        return (groups.size());
    }

    // Implements ExpandableListAdapter
    @Override
    public final long getGroupId(int groupPosition)
    {
        // A Character hashes to its char value, so 'C' gives 67. Initials are distinct map keys,
        // which makes group ids distinct too.
        return (getGroupEntry(groupPosition).first.hashCode());
    }

    // Implements ExpandableListAdapter
    @Override
    public final View getGroupView
        (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Group headers are plain TextViews, so a recycled header is cast directly and a new one
        // is inflated only when convertView is null.
        TextView textView = (TextView)convertView;
        Pair<Character, PairList<String, String>> group;

        if (textView == null)
        {
            textView = (TextView)inflater.inflate
                (R.layout.view_expanded_listview_group, parent, false);
        }

        group = getGroupEntry(groupPosition);
        // The header text is just the initial letter, for example "C".
        textView.setText(group.first.toString());

        return (textView);
    }

    // Implements ExpandableListAdapter
    @Override
    public final boolean hasStableIds()
    {
        return (true);
    }

    // Implements ExpandableListAdapter
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return (true);
    }
}
