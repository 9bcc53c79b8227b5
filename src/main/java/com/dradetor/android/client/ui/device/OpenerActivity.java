/*
 * Controls an opener with a close radio, an open radio and a stop button. A tap sends power or
 * stop to the device; in returning-result mode a tap only sets power on the device object. The
 * radio selection is driven from the device power state in onCode.
 */
package com.dradetor.android.client.ui.device;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;

import com.dradetor.android.client.core.device.Opener;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.client.ui.widget.RadioButtonGroup;
import com.dradetor.android.qhome.R;

@SupportedDevice( deviceClass = Opener.class )
public class OpenerActivity extends DeviceActivity implements OnClickListener
{
	private RadioButton closeRadio;
	private RadioButton openRadio;
	private Button stopButton;
	private RadioButtonGroup radioSelector;
	private Opener opener;

	@Override
	public void onCode( int code )
	{
		// The selection follows device status on mask 1, so a tapped radio is re-set from getPower()
		// when the status arrives.
		if( ( code & 1 ) != 0 )
			radioSelector.selectByValue( opener.getPower() ? 1 : 0 );
	}

	@Override
	protected void initContent()
	{
		opener = (Opener) getDevice();
		setContentView( R.layout.activity_opener );

		closeRadio = (RadioButton) findViewById( R.id.radio_opener_close );
		openRadio = (RadioButton) findViewById( R.id.radio_opener_open );
		stopButton = (Button) findViewById( R.id.button_opener_stop );
		// The group maps close to value 0 and open to 1, the same values onCode derives from
		// getPower().
		radioSelector = new RadioButtonGroup( this );
		radioSelector.addButton( closeRadio, 0 );
		radioSelector.addButton( openRadio, 1 );
		closeRadio.setOnClickListener( this );
		openRadio.setOnClickListener( this );
		stopButton.setOnClickListener( this );
	}

	@Override
	public void onClick( View v )
	{
		// In returning-result mode the choice only goes into the copy and nothing is sent.
		if( isReturningResult() )
		{
			if( v != stopButton )
				opener.setPower( v == openRadio );
			return;
		}
		// Normal mode sends the command right away; the radio shown is then updated through onCode
		// when the status comes back.
		if( v == closeRadio )
			opener.sendPower( false );
		else if( v == openRadio )
			opener.sendPower( true );
		else if( v == stopButton )
			opener.stop();
	}

}
