/*
 * Drives learning of a single IR command and mirrors the device's learning state on one button. A
 * tap disables the button and sends the learn request. After that, onCode reacts to each real
 * state change: it closes the screen if a different command is learning or the command is gone,
 * and otherwise it keeps the button and title in step. A successful result closes the screen after
 * a toast.
 */
package com.dradetor.android.client.ui.device;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.constant.Rejection;
import com.dradetor.android.client.core.UuidResultListener;
import com.dradetor.android.client.core.data.DeviceSnapshot;
import com.dradetor.android.client.core.device.LearningIR;
import com.dradetor.android.client.core.device.LearningIR.LearningCommand;
import com.dradetor.android.client.core.device.LearningIR.LearningDevice;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.qhome.R;

import java.util.UUID;

/**
 * Learns one command of one learned device. The device UUID and a non-zero command id come in
 * the intent.
 */
@SupportedDevice( deviceClass = LearningIR.class )
public class IRLearnActivity extends DeviceActivity implements OnClickListener,
		UuidResultListener
{
	private LearningIR learningIR;
	private DeviceSnapshot snapshot;
	private UUID deviceId;
	private int commandId;
	private Button learnButton;

	@Override
	public void onSuccess( int code, UUID command )
	{
		Toast.makeText( this,
				getString( R.string.msg_ir_learning_succeed ),
				Toast.LENGTH_SHORT ).show();
		finish();
	}

	@Override
	public void onRejected( int code, UUID command, Rejection rejection )
	{
		Toast.makeText(
				this,
				getString( R.string.msg_ir_learning_failed,
						getString( rejection.resid ) ), Toast.LENGTH_SHORT )
				.show();
	}

	@Override
	public void onCode( int code )
	{
		// The snapshot check makes repeated codes without a real device change a no-op.
		if( !snapshot.hasChanged() )
			return;

		snapshot.saveState();

		if( learningIR.isLearned() )
		{
			// Some other command is learning on this device, so this screen has nothing to show
			// and closes.
			if( learningIR.getLearningId() != commandId )
			{
				finish();
				return;
			}
			learnButton.setEnabled( false );
			learnButton.setText( R.string.button_ir_learning );
		}
		else
		{
			learnButton.setEnabled( true );
			learnButton.setText( R.string.button_ir_start_learning );
		}

		// The title names the command being learned; if the device or the command no longer
		// exists, the activity closes instead.
		LearningDevice device = learningIR.getDevice( deviceId );
		LearningCommand command;
		if( device != null
				&& ( command = device.getCommand( commandId ) ) != null )
			setTitle( getString( R.string.irlearn_title, command.name ) );
		else
			finish();
	}

	@Override
	protected void initContent()
	{
		Intent intent = getIntent();
		learningIR = (LearningIR) getDevice();
		snapshot = new DeviceSnapshot( learningIR );
		deviceId = (UUID) intent.getSerializableExtra( IntentExtras.lidExtra );
		commandId = intent.getIntExtra( IntentExtras.cmdExtra,
				0 );
		// Id 0 is the default for a missing extra, so it is treated as absent and
		// setContentView is skipped.
		if( deviceId == null || commandId == 0 )
		{
			finish();
			return;
		}
		setContentView( R.layout.activity_ir_learn );
		learnButton = (Button) findViewById( R.id.button_learn );
		learnButton.setOnClickListener( this );
	}

	@Override
	public void onClick( View v )
	{
		if( v == learnButton )
		{
			// Disabling first stops repeated taps from sending again while learning runs; onCode
			// enables the button again once the device state shows no learning in progress.
			learnButton.setEnabled( false );
			learnButton.setText( R.string.button_ir_learning );
			learningIR.sendSceneCommand( deviceId, commandId, this );
		}
	}

}
