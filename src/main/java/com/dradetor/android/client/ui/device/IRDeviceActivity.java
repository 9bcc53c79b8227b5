/*
 * Shows a learning IR device's contents in one of two modes picked by isReturningResult(). Outside
 * returning-result mode it lists the learned devices, and adding, renaming, deleting or opening
 * one happens through dialogs and activities. In returning-result mode it edits a list of scene
 * commands: the user can append, delete and, on Honeycomb or later, drag them into order, and the
 * list is written back to the device on back press. Dialog and activity answers arrive in
 * onActivityResult under fixed request codes. Device-side changes reach the list through onCode,
 * guarded by a DeviceSnapshot.
 */
package com.dradetor.android.client.ui.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.core.data.DeviceSnapshot;
import com.dradetor.android.client.core.device.DeviceCommand;
import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.LearningIR.LearningDevice;
import com.dradetor.android.client.core.device.LearningIR.LearningSceneCommand;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.dialog.AlertDialogBuilder;
import com.dradetor.android.client.ui.dialog.InputDialogBuilder;
import com.dradetor.android.client.ui.widget.DynamicListView;
import com.dradetor.android.client.ui.widget.EmptyIndicatorView;
import com.dradetor.android.client.ui.widget.OnItemMovedListener;
import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.client.util.PairList;
import com.dradetor.android.qhome.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

@SupportedDevice( deviceClass = LearningIR.class )
public class IRDeviceActivity extends DeviceActivity implements
		OnItemClickListener, UuidResultListener, OnItemMovedListener
{
	/**
	 * snapshot wraps learningIR so that onCode rebuilds the list only when the device state
	 * differs from the last saved state.
	 */
	private LearningIR learningIR;
	private DeviceSnapshot snapshot;
	private EmptyIndicatorView emptyIndicator;
	/**
	 * Outside returning-result mode this holds the learned-device rows; it is left unset in
	 * returning-result mode.
	 */
	PairList devices;
	/**
	 * Holds the scene commands, and is only filled and changed in returning-result mode.
	 */
	List commands;
	private BaseAdapter adapter;
	private ListView listView;

	/**
	 * Shows the empty indicator when the adapter has no rows and asks the adapter to redraw, so
	 * every change to the list in this class ends with this call.
	 */
	private void updateEmptyState()
	{
		emptyIndicator.setVisibility( adapter.getCount() > 0 ? View.GONE
				: View.VISIBLE );
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called by the dynamic list after a drag. Equal or out-of-range positions are ignored. For
	 * [A,B,C] moving 0 to 2, remove(0) leaves [B,C] and add(2, A) gives [B,C,A].
	 */
	@Override
	public void onItemMoved( int oldPosition, int newPosition )
	{
		if( oldPosition == newPosition || oldPosition < 0
				|| oldPosition >= commands.size() || newPosition < 0
				|| newPosition >= commands.size() )
			return;
		commands.add( newPosition, commands.remove( oldPosition ) );
		updateEmptyState();
	}

	@Override
	public void onSuccess( int code, UUID command )
	{
		// operation succeed, do nothing
	}

	@Override
	public void onRejected( int code, UUID command, Rejection rejection )
	{
		Toast.makeText(
				this,
				getString( R.string.operation_failed,
						getString( rejection.resid ) ), Toast.LENGTH_SHORT )
				.show();
	}

	@Override
	public void onCode( int code )
	{
		// Saving the state right after the check makes the next call compare against this one, so
		// repeated codes without a real change do nothing.
		if( !snapshot.hasChanged() )
			return;
		snapshot.saveState();

		// The whole commands list is replaced by a fresh parse of this device's JSON through the
		// original device.
		if( isReturningResult() )
			commands = ( (LearningIR)getOriginalDevice() )
					.parseSceneCommands( learningIR.toJson() );
		else
		{
			Collection commandIds = learningIR.getCommandIds();
			devices = new PairList( commandIds.size() );
			// Each learned device becomes a pair keyed by its UUID, and the pairs are sorted in
			// natural order before they are shown.
			for( UUID commandId : (Collection < UUID >) commandIds )
			{
				LearningDevice device = learningIR.getDevice( commandId );
				devices.addPair( new DevicePairItem( this, commandId, device ) );
			}
			ClientUtils.sortNatural( devices );
		}

		updateEmptyState();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@SuppressLint("InlinedApi")
	@Override
	protected void initContent()
	{
		learningIR = (LearningIR) getDevice();
		snapshot = new DeviceSnapshot( learningIR );
		setContentView( R.layout.activity_ir_device );

		emptyIndicator = (EmptyIndicatorView) findViewById( R.id.view_empty );
		boolean isReturningResult = isReturningResult();
		if( isReturningResult )
			emptyIndicator.setText( getString( R.string.text_ir_no_commands ) );

		ViewStub listStub = (ViewStub) findViewById( R.id.list_stub );
		// Drag reordering needs both returning-result mode and Honeycomb or later; otherwise the
		// stub inflates a plain ListView.
		boolean isSwappable = isReturningResult
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		listStub
				.setLayoutResource( isSwappable ? R.layout.view_dynamiclistview
						: R.layout.view_listview );
		listView = (ListView) listStub.inflate();
		// The adapter type follows the mode, and the casts to IrDeviceListAdapter below rely on
		// this choice.
		adapter = isReturningResult ? new SceneCommandAdapter( this )
				: new IrDeviceListAdapter( this );
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( this );
		if( isSwappable )
		{
			DynamicListView dynamicList = (DynamicListView) listView;
			dynamicList.setItemSwapListener( this );
			dynamicList.setSingleClickMode( true );
		}
		registerForContextMenu( listView );
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult( int requestCode, int resultCode,
			Intent data )
	{
		// Each request code belongs to one dialog or activity started in this class, and the
		// dialogs act only on result code 2. Commands sent here do not touch the list directly,
		// because onSuccess does nothing and the list is rebuilt in onCode.
		switch( requestCode )
		{
		case 15114:
			// Add-device input dialog: the typed name is sent as a name-only command.
			if( resultCode == 2 )
			{
				String name = data
						.getStringExtra( IntentExtras.contentExtra );
				learningIR.sendCommand( DeviceCommand.ofName( name ), this );
			}
			break;
		case 5742:
			// Delete confirmation: the result value is a list position in returning-result mode
			// and a device UUID otherwise, matching what onContextItemSelected passed to the
			// dialog.
			if( resultCode == 2 )
				if( isReturningResult() )
				{
					int deletePos = (Integer) data
							.getSerializableExtra( IntentExtras.infoExtra );
					if( deletePos >= 0 && deletePos < commands.size() )
					{
						commands.remove( deletePos );
						updateEmptyState();
					}
				}
				else
				{
					UUID deviceId = (UUID) data
							.getSerializableExtra(
									IntentExtras.infoExtra );
					learningIR.sendCommand( DeviceCommand.ofUuid( deviceId ),
							this );
				}
			break;
		case 24284:
			// Rename dialog: the UUID and the new name go out together in one command.
			if( resultCode == 2 )
			{
				String newName = data
						.getStringExtra( IntentExtras.contentExtra );
				UUID deviceId = (UUID) data
						.getSerializableExtra( IntentExtras.infoExtra );
				learningIR.sendCommand(
						DeviceCommand.ofUuidName( deviceId, newName ), this );
			}
			break;
		case 53641:
			// Commands picked in IRCommandSelectActivity are appended after the existing ones; a
			// null or empty list changes nothing.
			if( resultCode == RESULT_OK )
			{
				ArrayList cmdList = (ArrayList) data
						.getSerializableExtra( IntentExtras.editCommandsExtra );
				if( cmdList != null && cmdList.size() > 0 )
				{
					commands.addAll( cmdList );
					updateEmptyState();
				}
			}
			break;
		default:
			super.onActivityResult( requestCode, resultCode, data );
			return;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBackPressed()
	{
		// Each command's order is rewritten to its list index (0, 1, 2, ...) so the dragged order
		// is kept, then the list is stored on the device before the normal back handling runs.
		if( isReturningResult() )
		{
			int i = 0;
			for( LearningSceneCommand cmd : (List < LearningSceneCommand >) commands )
				cmd.command.order = i++;
			learningIR.setSceneCommands( commands );
		}
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = info.position;
		int id = item.getItemId();
		// In returning-result mode only delete is handled, and the dialog carries the row
		// position; in the other mode rename and delete carry the device UUID from the adapter
		// row.
		if( isReturningResult() )
		{
			if( id == R.id.menuitem_delete )
			{
				new AlertDialogBuilder( this ).setMessage( R.string.dialog_ir_delete_command )
						.setCancelButton().setOkButton().setResultValue( position )
						.startForResult( 5742 );
				return true;
			}
		}
		else
		{
			Pair < UUID, LearningDevice > devicePair = ( (IrDeviceListAdapter) adapter )
					.getDevicePair( position );
			if( id == R.id.menuitem_rename )
			{
				LearningDevice deviceInfo = devicePair.second;
				new InputDialogBuilder( this )
						.setTitle( R.string.dialog_ir_rename_device )
						.setInitialText( deviceInfo.name )
						.setResultValue( devicePair.first )
						.startForResult( 24284 );
				return true;
			}
			else if( id == R.id.menuitem_delete )
			{
				new AlertDialogBuilder( this )
						.setMessage( R.string.dialog_ir_delete_device )
						.setCancelButton().setOkButton()
						.setResultValue( devicePair.first )
						.startForResult( 5742 );
				return true;
			}
		}
		return super.onContextItemSelected( item );
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v,
			ContextMenuInfo menuInfo )
	{
		super.onCreateContextMenu( menu, v, menuInfo );
		// The menu resource follows the mode, so onContextItemSelected only sees the item ids that
		// fit it.
		getMenuInflater()
				.inflate(
						isReturningResult() ? R.menu.menu_delete
								: R.menu.menu_ir_device, menu );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate( R.menu.actionbar_add, menu );
		// emptyIndicator is only set in initContent, so the check covers a menu built without it.
		if( emptyIndicator != null )
			emptyIndicator.attachToMenuItem( menu.findItem( R.id.menuitem_add ) );
		return super.onCreateOptionsMenu( menu );
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick( AdapterView parent, View view, int position,
			long id )
	{
		// Rows open IRCommandActivity only outside returning-result mode. The new activity gets
		// this activity's extras plus the learned device's UUID.
		if( !isReturningResult() )
		{
			Intent intent = new Intent( this, IRCommandActivity.class );
			intent.putExtras( getIntent() );
			Pair < UUID, LearningDevice > devicePair = ( (IrDeviceListAdapter) adapter )
					.getDevicePair( position );
			intent.putExtra( IntentExtras.lidExtra, devicePair.first );
			startActivity( intent );
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		if( item.getItemId() == R.id.menuitem_add )
		{
			// In returning-result mode, add opens command selection with the device's aid and
			// expects its result under 53641; otherwise it opens the add-device name dialog.
			if( isReturningResult() )
			{
				Intent intent = new Intent( this,
						IRCommandSelectActivity.class );
				intent.putExtras( getIntent() );
				intent.putExtra( IntentExtras.aidExtra, learningIR.aid );
				startActivityForResult( intent, 53641 );
			}
			else
				new InputDialogBuilder( this )
						.setTitle( R.string.dialog_ir_add_device )
						.startForResult( 15114 );
			return true;
		}
		return super.onOptionsItemSelected( item );
	}

}
