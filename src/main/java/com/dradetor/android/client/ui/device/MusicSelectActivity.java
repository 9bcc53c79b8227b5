/*
 * Edits a music system's playback settings on one screen: the play switch, loop mode, volume and
 * the chosen song. initContent reads the loop-mode labels and values from the device's describer
 * and fixes out-of-range mode and volume values on the device. applyPlayState is the single place
 * where playing is switched on or off; it also picks the song and shows or hides the controls that
 * only matter while playing. The song is picked in MusicSystemActivity, which gets the device
 * state as JSON and sends back a status JSON from which only the playing song id is taken.
 */
package com.dradetor.android.client.ui.device;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.ToggleButton;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.core.data.Song;
import com.dradetor.android.client.core.device.MusicSystem;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.descriptor.DeviceDescriber;
import com.dradetor.android.client.ui.descriptor.MusicSystemDescriber;
import com.dradetor.android.client.ui.descriptor.format.ToggleFormat;
import com.dradetor.android.client.ui.dialog.ChoiceDialogHelper;
import com.dradetor.android.client.ui.widget.OptionListLayout;
import com.dradetor.android.qhome.R;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

@SupportedDevice( deviceClass = MusicSystem.class )
public class MusicSelectActivity extends DeviceActivity implements
		OnClickListener, OnCheckedChangeListener, OnSeekBarChangeListener
{
	MusicSystem musicSystem;
	private OptionListLayout optionList;
	private ToggleButton playToggle;
	private SeekBar volumeSeek;
	private RelativeLayout volumeLayout;
	Button loopModeButton;
	private Button songButton;
	private Integer[] modeValues;
	private String[] modeLabels;

	/**
	 * Turning playing on needs a song from the repository. For example, with playing id 0 and
	 * songs with ids [3,1,2], the loop picks id 1. With playing id 5 and no song 5, nothing
	 * matches, so playback is stopped, the switch is unchecked and the extra controls are hidden.
	 */
	private void applyPlayState( boolean playing )
	{
		if( playing )
		{
			// playing
			Collection < Song > songList = getRepository().getSongs();
			int playingSongId = musicSystem.getPlayingSongId();
			String selectableSongName = null;
			int selectableSongId = playingSongId;
			for( Song song : songList )
			{
				int songId = song.getSongId();
				if( playingSongId < 1 && songId == 1
						|| playingSongId == songId )
				{
					// with no song selected, take the song with id 1
					selectableSongId = songId;
					selectableSongName = song.getName();
					break;
				}
			}
			if( selectableSongName == null )
			{
				// no matching song, then stop music playing
				musicSystem.stop();
				playToggle.setChecked( false );
				volumeLayout.setVisibility( View.GONE );
				loopModeButton.setVisibility( View.GONE );
				songButton.setVisibility( View.GONE );
				optionList
						.setDividerStyle( 3 );
				optionList.invalidate();
				return;
			}
			// Only a found song reaches here, so the device gets both the playing flag and a song
			// id that exists in the repository.
			musicSystem.play();
			musicSystem.setPlayingSongId( selectableSongId );
			songButton.setText( selectableSongName );
		}
		else
			musicSystem.stop();
		playToggle.setChecked( playing );
		// Volume, loop mode and song controls are visible only while playing, and the divider
		// style is switched along with them.
		final int dividerStyle = playing ? 0 : 3;
		final int playingVis = playing ? View.VISIBLE : View.GONE;
		volumeLayout.setVisibility( playingVis );
		loopModeButton.setVisibility( playingVis );
		songButton.setVisibility( playingVis );
		optionList.setDividerStyle( dividerStyle );
		optionList.invalidate();
	}

	@Override
	protected void initContent()
	{
		int progress;
		setContentView( R.layout.activity_music_select );
		optionList = (OptionListLayout) findViewById( R.id.music_select_list );
		playToggle = (ToggleButton) findViewById( R.id.toggle_play_music );
		volumeSeek = (SeekBar) findViewById( R.id.seekbar_volume );
		volumeLayout = (RelativeLayout) findViewById( R.id.volume_layout );
		loopModeButton = (Button) findViewById( R.id.button_loop_mode );
		songButton = (Button) findViewById( R.id.button_song );
		playToggle.setOnCheckedChangeListener( this );
		volumeSeek.setOnSeekBarChangeListener( this );
		loopModeButton.setOnClickListener( this );
		songButton.setOnClickListener( this );
		musicSystem = (MusicSystem) getDevice();

		// modeValues and modeLabels share an index, so the choice dialog can map a picked label
		// back to its value.
		ToggleFormat modeField = (ToggleFormat) ( (MusicSystemDescriber) DeviceDescriber
				.forDevice( musicSystem ).getSummary() ).getField( "Mode" ).format;
		int[] indices = modeField.getIndices();
		modeValues = new Integer[indices.length];
		modeLabels = new String[indices.length];
		for( int i = 0; i < indices.length; i++ )
		{
			modeValues[i] = indices[i];
			modeLabels[i] = getString( modeField.getResource( indices[i] ) );
		}

		applyPlayState( musicSystem.isPlaying() );
		int mode = musicSystem.getMode();
		// The mode is used directly as an index into modeLabels, so any mode outside 0 to length-1
		// is reset to 0 on the device as well.
		if( mode < 0 || mode >= modeLabels.length )
		{
			musicSystem.setMode( 0 );
			mode = 0;
		}
		loopModeButton.setText( modeLabels[mode] );
		int volume = musicSystem.getVolume();
		// A volume outside 0 to 100 shows as 0 and is also written back as 0.
		if( volume < 0 || volume > 100 )
		{
			progress = 0;
			musicSystem.setVolume( 0 );
		}
		else
			progress = volume;
		volumeSeek.setProgress( progress );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode,
			Intent data )
	{
		switch( requestCode )
		{
		// The returned status is applied to a copy of the device, so only its playing song id is
		// moved onto the real device. A JSON error leaves everything as it was.
		case 6283:
			if( resultCode == RESULT_OK )
				try
				{
					String statusJson = data
							.getStringExtra( IntentExtras.statusJsonExtra );
					JSONObject json = new JSONObject( statusJson );
					MusicSystem simulation = (MusicSystem) musicSystem
							.copyDevice();
					simulation.applyJson( json, true );
					musicSystem.setPlayingSongId( simulation
							.getPlayingSongId() );
					applyPlayState( true );
				}
				catch( JSONException e )
				{}
			break;
		default:
			super.onActivityResult( requestCode, resultCode, data );
		}
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
	{
		if( buttonView == playToggle )
			applyPlayState( isChecked );
	}

	@Override
	public void onClick( View v )
	{
		// Loop mode is picked from a dialog built on the label and value arrays; the song button
		// opens MusicSystemActivity with the current device JSON and waits for its result under
		// 6283.
		if( v == loopModeButton )
			ChoiceDialogHelper.showChoiceDialog( this, modeLabels,
					modeValues, new MusicSelectCallback( this ) );
		else if( v == songButton )
		{
			Intent intent = new Intent( this, MusicSystemActivity.class );
			intent.putExtras( getIntent() );
			intent.putExtra( IntentExtras.statusJsonExtra, musicSystem
					.toJson().toString() );
			startActivityForResult( intent,
					6283 );
		}
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress,
			boolean fromUser )
	{}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{}

	/**
	 * The volume is written only when the drag ends, not on every progress step.
	 */
	@Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{
		if( seekBar == volumeSeek )
			musicSystem.setVolume( seekBar.getProgress() );
	}

}
