/*
 * Abstract base for screens built on a bordered square grid. It inflates the grid, wires item
 * clicks, an ItemPressListener for touches and the context menu, and attaches a new adapter from
 * createAdapter in onViewStateRestored. Subclasses supply the adapter and the click action, and
 * may add context-menu items per position. Clicks and context-menu selections are turned into grid
 * positions before they reach the subclass hooks.
 */
package com.dradetor.android.client.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;

import com.dradetor.android.client.ui.adapter.ViewBindingAdapter;
import com.dradetor.android.client.ui.widget.BorderedSquareGridView;
import com.dradetor.android.qhome.R;

@SuppressLint("ClickableViewAccessibility")
public abstract class BorderedGridFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * Package-private; null until createGridView runs.
	 */
	BorderedSquareGridView gridView;

	/**
	 * Called on every onViewStateRestored; each result replaces the adapter attached before.
	 */
	protected abstract ViewBindingAdapter createAdapter();

	protected BorderedSquareGridView getGridView() {
		return gridView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createGridView(inflater, container, savedInstanceState);
	}

	/**
	 * Hook for adding items for the long-pressed position; the default adds none.
	 */
	protected void addContextMenuItems(int position, ContextMenu menu) {
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		onGridItemClick(view, position);
	}

	protected abstract void onGridItemClick(View view, int position);

	/**
	 * Default returns Fragment's result, which is false unless a superclass handles the item, so
	 * the selection passes on.
	 */
	protected boolean onGridContextItemSelected(int position, MenuItem item) {
		// Calls the superclass's method, not this class's override, which would call back here and
		// recurse.
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast assumes the menu came from an AdapterView such as the grid, which supplies
		// AdapterContextMenuInfo.
		int position = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
		return onGridContextItemSelected(position, item);
	}

	/**
	 * Can be called from an overriding onCreateView to get the grid inflated with its listeners
	 * set.
	 */
	public BorderedSquareGridView createGridView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// gridView must be set here before onViewStateRestored attaches the adapter.
		gridView = (BorderedSquareGridView) inflater.inflate(R.layout.gridview, container, false);
		gridView.setOnTouchListener(new ItemPressListener(this));
		gridView.setOnItemClickListener(this);
		// Long-presses on items now reach onCreateContextMenu with the item's position.
		registerForContextMenu(gridView);
		return gridView;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// A new adapter from createAdapter is attached each time onViewStateRestored runs.
		gridView.setAdapter(createAdapter());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Same cast as in onContextItemSelected; the position is handed to the subclass hook.
		int position = ((AdapterContextMenuInfo) menuInfo).position;
		addContextMenuItems(position, menu);
	}
}
