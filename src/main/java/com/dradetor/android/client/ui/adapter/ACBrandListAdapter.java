/*
 * Groups the air-con models in ACModel.brands into sections for an ExpandableListView, keyed by
 * the uppercase first letter of each localized brand name. The constructor calls buildIndex, which
 * fills brandMap with (letter, sorted model list) pairs in ascending letter order. Every group and
 * child accessor reads that data by position through getSection. Group rows are one-line TextViews
 * showing the letter. Child rows reuse a TextDividerHolder and hide the divider under the last
 * child of each group.
 */
package com.dradetor.android.client.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dradetor.android.client.constant.ACModel;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.client.util.PinyinHelper;
import com.dradetor.android.qhome.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of air-con models grouped under the index letter of the brand name. The index is
 * built once in the constructor from ACModel.brands and is never rebuilt.
 */
public class ACBrandListAdapter extends BaseExpandableListAdapter {

	protected final Context context;
	protected final LayoutInflater inflater;
	
	/**
	 * Positional list of (Character, ArrayList<ACModel>) pairs; the insertion order in buildIndex
	 * is the group order, so group position 0 is the smallest letter.
	 */
	private PairList brandMap;

	public ACBrandListAdapter(Activity context) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.brandMap = new PairList();
		buildIndex();
	}

	/**
	 * Transforms the given character to an uppercase index letter for display
	 * into section header.
	 * 
	 * @return generated letter
	 */
	private char toIndexLetter(char ch) {
		char upperCh;

		// Only ASCII letters take this branch, e.g. 'h' becomes 'H'; digits, CJK and other
		// characters go to PinyinHelper and its result is uppercased.
		if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
			upperCh = Character.toUpperCase(ch);
		} else {
			upperCh = Character.toUpperCase(PinyinHelper.toPinyinInitial(ch));
		}

		return upperCh;
	}

	/**
	 * Builds the alphabetical brand index of all aircon models.
	 */
	private final void buildIndex() {
		HashMap<Character, ArrayList<ACModel>> map = new HashMap<Character, ArrayList<ACModel>>();

		// Categorize models by starting character
		for (ACModel model : ACModel.brands) {
			// Models are keyed by the translated name, so grouping follows the current locale;
			// charAt(0) needs a non-empty brand string.
			char nameCh = context.getString(model.brand).charAt(0);
			char indexCh = toIndexLetter(nameCh);
			// The first model seen for a letter creates its list; later models with the same
			// letter are appended to that list.
			if (!map.containsKey(indexCh)) {
				map.put(indexCh, new ArrayList<ACModel>());
			}
			map.get(indexCh).add(model);
		}

		// Sort letters in ascending order
		List<Character> letters = new ArrayList<Character>(map.keySet());
		// Character sorts by UTF-16 code, so 'A' (65) comes before 'Z' (90), and any non-letter
		// index character sorts by its code value.
		Collections.sort(letters);

		// Sort each brand group for display order
		Collator collator = Collator.getInstance();
		// PRIMARY strength makes the collator ignore case and accent differences, so "lg" and "LG"
		// compare as equal.
		collator.setStrength(Collator.PRIMARY);
		for (char ch : letters) {
			Collections.sort(map.get(ch), new BrandComparator(this, collator));
			// Each list is sorted before it is stored, so children are already in display order
			// when served.
			brandMap.put(ch, map.get(ch));
		}
	}

	/**
	 * Gets the {@code (heading, submenu)} pair at the given index.
	 * 
	 * @return section item
	 */
	@SuppressWarnings("unchecked")
	public final Pair<Character, ArrayList<ACModel>> getSection(int position) {
		// The unchecked cast holds because buildIndex only stores Character keys with
		// ArrayList<ACModel> values.
		return (Pair<Character, ArrayList<ACModel>>) brandMap.getPair(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getModel(groupPosition, childPosition);
	}
	
	protected View getBrandView(ACModel model, boolean isLastChild, View convertView, ViewGroup parent) {
		
		TextDividerHolder holder = null;
		
		// A recycled row already carries the holder that was set as its tag when it was inflated
		// below.
		if (convertView != null) {
			holder = (TextDividerHolder)convertView.getTag();
			
		} else {
			convertView = inflater.inflate(R.layout.view_ac_brand, parent, false);
			holder = new TextDividerHolder(this);
			holder.titleText = (TextView)convertView.findViewById(R.id.text_ac_brand);
			holder.divider = convertView.findViewById(R.id.list_divider);
			convertView.setTag(holder);
		}
		
		// Apply translation to brand name
		String name = context.getString(model.brand);
		holder.titleText.setText(name);
		// Hiding the divider on the last child keeps a line from being drawn under the final entry
		// of each letter group.
		holder.divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
		
		return convertView;
	}
	
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// Child ids come from the model's hashCode, and hasStableIds reports them as stable.
		return getModel(groupPosition, childPosition).hashCode();
	}
	
	public final ACModel getModel(int groupPosition, int childPosition) {
		Pair<Character, ArrayList<ACModel>> section = getSection(groupPosition);
		return section.second.get(childPosition);
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ACModel model = getModel(groupPosition, childPosition);
		return getBrandView(model, isLastChild, convertView, parent);
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return getSection(groupPosition).second.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getSection(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return brandMap.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		// Character.hashCode is the char value, so the group id for 'A' is 65.
		return getSection(groupPosition).first.hashCode();
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A non-null convertView is assumed to be a TextView that this method inflated earlier.
		TextView view = (TextView) convertView;

		if (view == null) {
			// Inflate 1-line layout
			view = (TextView) inflater.inflate(
					R.layout.view_expanded_listview_group, parent, false);
		}

		view.setText(getSection(groupPosition).first.toString());

		return view;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
