/*
 * Controls a music system from a song list plus playback buttons, a volume bar and three mode
 * checkboxes. onCode handles two status bits: one reloads the sorted song list and starts the sync
 * dialog, the other refreshes the play button, volume and checkboxes. In returning-result mode the
 * control panel is hidden, and tapping a song makes it the playing song on the device and leaves
 * through onBackPressed. onResume scrolls to the playing song and onStop ends the sync dialog.
 */
package com.dradetor.android.client.ui.device;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.ToggleButton;

import com.dradetor.android.client.core.data.Song;
import com.dradetor.android.client.core.data.SongTable;
import com.dradetor.android.client.core.device.MusicSystem;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.adapter.MusicListAdapter;
import com.dradetor.android.client.ui.dialog.MusicSyncDialogActivity;
import com.dradetor.android.qhome.R;

import java.util.List;

@SupportedDevice( deviceClass = MusicSystem.class )
public class MusicSystemActivity extends DeviceActivity implements
		OnClickListener, OnItemClickListener, OnCheckedChangeListener,
		OnSeekBarChangeListener
{
	private ListView songList;
	private MusicListAdapter songAdapter;
	private Button playPauseButton;
	private Button backwardButton;
	private Button forwardButton;
	private SeekBar volumeSeek;
	private CheckBox repeatOneCheck;
	private CheckBox repeatAllCheck;
	private CheckBox shuffleCheck;
	private MusicSystem musicSystem;

	@Override
	public void onCode( int code )
	{
		// bit 8: song list changed
		if( ( code & 8 ) != 0 )
		{
			List < Song > songs = SongTable
					.sortSongs( getRepository().getSongs() );
			songAdapter.setItems( songs );
			MusicSyncDialogActivity.start(
					this,
					getRepository().getSongProgress() );
		}
		// bit 1: playback status changed
		if( ( code & 1 ) != 0 )
		{
			playPauseButton
					.setBackgroundResource( musicSystem.isPlaying() ? R.drawable.music_pause
							: R.drawable.music_play );
			volumeSeek.setProgress( musicSystem.getVolume() );

			// Listeners are removed while the checkboxes are set from the device mode, so these
			// setChecked calls don't run onCheckedChanged and send the mode straight back.
			repeatOneCheck.setOnCheckedChangeListener( null );
			repeatAllCheck.setOnCheckedChangeListener( null );
			shuffleCheck.setOnCheckedChangeListener( null );
			int mode = musicSystem.getMode();
			repeatAllCheck.setChecked( MusicSystem.isBit1Set( mode ) );
			repeatOneCheck.setChecked( MusicSystem.isBit2Set( mode ) );
			shuffleCheck.setChecked( MusicSystem.isBit0Set( mode ) );
			repeatOneCheck.setOnCheckedChangeListener( this );
			repeatAllCheck.setOnCheckedChangeListener( this );
			shuffleCheck.setOnCheckedChangeListener( this );

			// Skipped when bit 8 already gave the adapter new items in this same call.
			if( ( code & 8 ) == 0 )
				songAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initContent()
	{
		setContentView( R.layout.activity_music_system );
		songList = (ListView) findViewById( R.id.list_music );
		playPauseButton = (Button) findViewById( R.id.button_play_pause );
		backwardButton = (Button) findViewById( R.id.button_backward );
		forwardButton = (Button) findViewById( R.id.button_forward );
		volumeSeek = (SeekBar) findViewById( R.id.seekbar_volume );
		repeatOneCheck = (CheckBox) findViewById( R.id.check_repeat_one );
		repeatAllCheck = (CheckBox) findViewById( R.id.check_repeat_all );
		shuffleCheck = (CheckBox) findViewById( R.id.check_shuffle );
		songList.setOnItemClickListener( this );
		playPauseButton.setOnClickListener( this );
		backwardButton.setOnClickListener( this );
		forwardButton.setOnClickListener( this );
		volumeSeek.setOnSeekBarChangeListener( this );

		boolean isReturningResult = isReturningResult();
		// In returning-result mode only the song list is shown.
		if( isReturningResult )
			findViewById( R.id.control_panel ).setVisibility( View.GONE );

		musicSystem = (MusicSystem) getDevice();
		songAdapter = new MusicListAdapter( this, musicSystem,
				isReturningResult );
		songList.setAdapter( songAdapter );
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView,
			boolean isChecked )
	{
		// mode bits: 1 shuffle, 2 repeat all, 4 repeat one
		int inc = 0, cancel = 4;
		if( buttonView == repeatAllCheck )
			inc = 2;
		else if( buttonView == repeatOneCheck )
		{
			inc = 4;
			cancel = 3;
		}
		else if( buttonView == shuffleCheck )
			inc = 1;
		else
			cancel = 0;
		// Checking sets the box's bit and clears the bits it excludes: with mode 3 (shuffle and
		// repeat all), checking repeat one gives (3 & ~3) | 4 = 4, while checking repeat all from
		// mode 5 gives (5 & ~4) | 2 = 3. Unchecking clears only the box's own bit. For any other
		// view, inc and cancel are both 0, so the current mode is sent unchanged.
		int mode = musicSystem.getMode();
		if( isChecked )
			mode = ( mode & ~cancel ) | inc;
		else
			mode = mode & ~inc;
		musicSystem.changeMode( mode );
	}

	@Override
	public void onClick( View v )
	{
		// A stopped system starts through playSong(null); otherwise togglePlay is called.
		if( v == playPauseButton )
			if( musicSystem.isStopped() )
				musicSystem.playSong( null );
			else
				musicSystem.togglePlay();
		else if( v == backwardButton )
			musicSystem.previous();
		else if( v == forwardButton )
			musicSystem.next();
	}

	@Override
	public void onItemClick( AdapterView < ? > parent, View view, int position,
			long id )
	{
		Song song = (Song) songAdapter.getItem( position );
		int newId = song.getSongId();
		if( !isReturningResult() )
		{
			// Tapping the song that is already current toggles playback; any other song is played
			// directly.
			if( newId == musicSystem.getPlayingSongId() )
				musicSystem.togglePlay();
			else
				musicSystem.playSong( song );
		}
		else
		{
			// Returning-result mode: tapping the song that is already playing does nothing.
			// Otherwise playback is switched on (and the adapter's play toggle checked, if there
			// is one), the song id is set, and the activity leaves.
			if( newId == musicSystem.getPlayingSongId()
					&& !musicSystem.isNotPlaying() )
				return;
			if( musicSystem.isNotPlaying() )
			{
				musicSystem.play();
				ToggleButton playToggle = songAdapter.getPlayToggle();
				if( playToggle != null )
					playToggle.setChecked( true );
			}
			musicSystem.setPlayingSongId( newId );
			songList.setSelection( position );
			songAdapter.notifyDataSetChanged();
			onBackPressed();
		}
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress,
			boolean fromUser )
	{}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Nothing to scroll to when nothing plays; returning-result mode tests isNotPlaying and
		// normal mode tests isStopped. Otherwise the list jumps to the first row whose song id
		// matches the playing one.
		if( musicSystem == null
				|| ( isReturningResult() ? musicSystem.isNotPlaying()
						: musicSystem.isStopped() ) )
			return;
		int playingSongId = musicSystem.getPlayingSongId();
		int count = songAdapter.getCount();
		int i = 0;
		for( ; i < count; i++ )
		{
			Song song = (Song) songAdapter.getItem( i );
			if( song.getSongId() == playingSongId )
			{
				songList.setSelection( i );
				break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{}

	@Override
	protected void onStop()
	{
		super.onStop();
		// musicSystem is set only in initContent, so the sync is ended only when the screen was
		// set up.
		if( musicSystem != null )
			MusicSyncDialogActivity
					.finishSync();
	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{
		// The volume is sent once, when the drag ends.
		musicSystem.changeVolume( seekBar.getProgress() );
	}

}
