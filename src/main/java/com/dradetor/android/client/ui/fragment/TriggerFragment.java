/*
 * Lists the client's triggers, with an add action, an edit and delete context menu per item, and
 * tap-to-toggle enabling. The list is rebuilt from data access when onCode reports bit 0x80. After
 * the confirm dialog, a delete sends its request and removes the item locally at once. A tap flips
 * the row through the adapter and then sends the new enabled state. Both requests report to this
 * fragment's UuidResultListener methods, where only rejections show a toast. In LAN mode taps do
 * nothing and delete shows a notice instead.
 */
package com.dradetor.android.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.AppController;
import com.dradetor.android.client.core.HomerClient;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.core.data.Trigger;
import com.dradetor.android.client.core.data.TriggerTable;
import com.dradetor.android.client.ui.adapter.TriggerListAdapter;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.client.ui.trigger.EditingActivity;
import com.dradetor.android.client.ui.widget.EmptyIndicatorView;
import com.dradetor.android.qhome.R;

import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

public class TriggerFragment extends BaseFragment implements OnItemClickListener,
		UuidResultListener {

	private ListView listView;
	private EmptyIndicatorView emptyView;
	private TriggerListAdapter adapter;
	/**
	 * Sorted list from the last onCode with bit 0x80; null until then.
	 */
	private List triggers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_trigger, container, false);

		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);

		emptyView = (EmptyIndicatorView) view.findViewById(R.id.view_empty);
		emptyView.setFragmentId(container.getId());
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// The editor's result is consumed with no action.
		case 24596: {
			break;
		}

		// Delete confirmation; only result code 2 deletes.
		case 49378: {
			if (resultCode == 2) {
				// tid is the value attached with setResultValue when the delete dialog was shown.
				UUID tid = (UUID) data.getSerializableExtra(IntentExtras.infoExtra);

				// The request is sent and the row removed without waiting for the reply; a
				// rejection only shows a toast.
				getClient().deleteTrigger(tid, this);

				// Removes the first trigger whose tid matches; break stops after that one.
				for (ListIterator i = triggers.listIterator(); i.hasNext();) {
					Trigger trigger = (Trigger) i.next();
					if (trigger.tid.equals(tid)) {
						i.remove();
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onSuccess(int reqId, UUID u) {

	}

	@Override
	public void onRejected(int reqId, UUID u, Rejection rejection) {
		// rejection.resid is a string resource formatted into trigger_operation_failed.
		Toast.makeText(
				getActivity(),
				getString(R.string.trigger_operation_failed,
						getString(rejection.resid)), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Called only because onCreate set setHasOptionsMenu(true).
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.actionbar_add, menu);

		// emptyView is null if the menu is built before onCreateView has run.
		if (emptyView != null) {
			emptyView.attachToMenuItem(menu.findItem(R.id.menuitem_add));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;

		switch (item.getItemId()) {

		case R.id.menuitem_add:// create new trigger
			// New triggers start without a tid extra. Editing passes tidExtra.
			startActivity(new Intent(getActivity(), EditingActivity.class));

			consumed = true;
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	public void onCode(int code) {
		// Only bit 0x80 triggers a full reload; the empty indicator shows when the sorted list has
		// zero items.
		if ((code & 0x80) != 0) {
			triggers = TriggerTable.sortTriggers(getDataAccess().getTriggers());
			if (triggers.size() > 0) {
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}

			adapter.setItems(triggers);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast assumes the menu came from listView, the one view registered for a context menu
		// here.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		Trigger trigger = (Trigger) adapter.getItem(menuInfo.position);
		boolean consumed;

		switch (item.getItemId()) {

		case R.id.menuitem_edit: {// pop up editing activity
			Intent data = new Intent(getActivity(), EditingActivity.class);
			data.putExtra(IntentExtras.tidExtra, trigger.tid);
			// Returns under 24596, which onActivityResult consumes with no action.
			startActivityForResult(data, 24596);
			consumed = true;
			break;
		}

		case R.id.menuitem_delete: {// delete the trigger
			// In LAN mode deletion is refused with a plain OK notice, and no result comes back.
			if (getClient().isLocal()) {
				new AlertDialogBuilder(this)
						.setMessage(R.string.dialog_editor_lanmode)
						.setOkButton().start();
			} else {
				new AlertDialogBuilder(this)
						.setMessage(R.string.dialog_trigger_delete)
						.setOkButton().setCancelButton()
						.setResultValue(trigger.tid).startForResult(49378);
			}

			consumed = true;
			break;
		}

		default:
			consumed = super.onContextItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// A new adapter on each restore; onCode fills it through setItems.
		adapter = new TriggerListAdapter(getActivity(), getDataAccess());
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		HomerClient client = AppController.getClient();
		if (client != null) {
			// Enabled state is shown only outside LAN mode, matching onItemClick, which ignores
			// taps then.
			adapter.setShowEnabled(!client.isLocal());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Reads the client from AppController, not getClient; taps in LAN mode do nothing.
		if (!AppController.getClient().isLocal()) {
			Trigger trigger = (Trigger) adapter.getItem(position);
			// The boolean from toggleEnabled on the tapped row is sent as the trigger's new
			// enabled state.
			boolean isEnabled = adapter.toggleEnabled(view);

			getDataAccess().findTrigger(trigger.tid).setEnabled(isEnabled, this);
		}
	}
}
