package com.dradetor.android.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

@SuppressLint("ViewConstructor")
class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	public enum LayoutMode
	{
		/**
		 * The camera preview will not exceed the parent's bounds in any direction, however its aspect ratio
		 * will be preserved.
		 */
		FitToParent,

		/**
		 * The camera preview fills the parent's bounds while keeping its aspect ratio, and may exceed them
		 * in one direction.
		 */
		NoBlank
	}

	final boolean autoFocusSupported;
	/**
	 * A centerX of -1 means no center point was supplied, so layoutPreview leaves the margins
	 * alone.
	 */
	private int centerX=-1, centerY, layoutPassCount=0;
	protected Activity activity;
	protected Camera camera;
	protected int cameraId;
	Runnable autoFocusTask;
	private LayoutMode layoutMode;
	Handler handler;
	AutoFocusCallback autoFocusCallback;
	protected List<Size> previewSizes, pictureSizes;
	protected Size previewSize, pictureSize;
	protected boolean sizeApplied;
	boolean previewRunning=false;
	OnActionListener stateListener=null;

	public CameraPreview(Activity activity, int cameraId, LayoutMode layoutMode)
	{
		super(activity);

		this.autoFocusTask=new AutoFocusRunnable(this);
		this.autoFocusCallback=new AutoFocusCallbackHandler(this);
		this.sizeApplied=false;
		this.activity=activity;
		this.handler=new Handler();
		this.layoutMode=layoutMode;

		SurfaceHolder holder=getHolder();
		holder.addCallback(this);
		configureSurfaceType(holder);

		// Check if the requested camera ID is available. If not, fall back to default camera.
		if(cameraId>=Camera.getNumberOfCameras())
		{
			cameraId=0;
		}

		// Open and configure the camera
		camera=Camera.open(cameraId);
		this.cameraId=cameraId;

		Camera.Parameters params=camera.getParameters();
		configureFocusMode(params);
		params.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(params);

		String focusMode=params.getFocusMode();
		// This is true only when the final mode is AUTO. If continuous-picture replaced it, this
		// stays false.
		autoFocusSupported=focusMode!=null && focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO);

		// Store the supported preview sizes for later use
		this.previewSizes=params.getSupportedPreviewSizes();
		this.pictureSizes=params.getSupportedPictureSizes();
	}

	private Size findBestSize(List<Size> sizes, int targetWidth, int targetHeight)
	{
		final float ratio=(float)targetWidth/targetHeight;
		float currentRatioDiff;
		float ratioDiff=Float.MAX_VALUE;
		int currentHeightDiff;
		int heightDiff=Integer.MAX_VALUE;
		Size bestSize=null;

		// Look for the resolution that matches our target size as closely as possible
		for(Size size : sizes)
		{
			// Sizes shorter than 480 are skipped. If every size is skipped, the last entry is
			// used, so the list must not be empty.
			if((size.height<480))
			{
				continue;
			}

			currentRatioDiff=Math.abs(ratio-(float)size.width/size.height);
			currentHeightDiff=Math.abs(targetHeight-size.height);

			// The aspect ratio matters first. The height difference only breaks ties.
			if(currentRatioDiff<ratioDiff || (currentRatioDiff==ratioDiff && currentHeightDiff<heightDiff))
			{
				bestSize=size;
				ratioDiff=currentRatioDiff;
				heightDiff=currentHeightDiff;
			}
		}

		// Nothing suitable, fall back to the last size in the list
		if(bestSize==null)
		{
			bestSize=sizes.get(sizes.size()-1);
		}

		return bestSize;
	}

	@SuppressLint("NewApi")
	private static void configureFocusMode(Camera.Parameters params)
	{
		List<String> focusModes=params.getSupportedFocusModes();

		if(focusModes!=null)
		{
			if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			{
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			// This runs after the AUTO check, so continuous-picture wins when both modes are
			// supported.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			{
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
		}
	}

	private static void configureSurfaceType(SurfaceHolder holder)
	{
		// Push buffers are required below API 11. Later releases set the type on their own.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
		{
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	protected Size findPictureSize(Size forPreviewSize)
	{
		// First look for a picture size that matches the input preview size
		for(Size size : this.pictureSizes)
		{
			if(size.equals(forPreviewSize))
			{
				return size;
			}
		}

		// If that failed, look for one with the closest aspect ratio
		return findBestSize(pictureSizes, forPreviewSize.width, forPreviewSize.height);
	}

	protected Size findPreviewSize(boolean isPortrait, int parentWidth, int parentHeight)
	{
		int width=parentWidth, height=parentHeight;

		// Preview sizes are landscape, so in portrait mode the width and height end up flipped
		if(!isPortrait)
		{
			int temp=width;
			width=height;
			height=temp;
		}

		// Together with the swap above, a portrait target becomes (parentHeight x parentWidth) and
		// a landscape target (parentWidth x parentHeight).
		return findBestSize(previewSizes, height, width);
	}

	/**
	 * Release the camera for other applications
	 */
	public synchronized void releaseCamera()
	{
		if(camera!=null)
		{
			camera.stopPreview();
			previewRunning=false;
			camera.setPreviewCallback(null);
			camera.release();
			camera=null;
		}
	}

	private void restartPreview(final int parentWidth, final int parentHeight)
	{
		// Preview size has changed or camera has just been opened. Update the size parameters.
		if(camera!=null)
		{
			// Stop before reconfiguring
			if(previewRunning)
			{
				camera.stopPreview();
				previewRunning=false;
			}

			// Apply new parameters
			final Camera.Parameters params=camera.getParameters();
			final boolean isPortrait=isPortrait();

			if(!sizeApplied)
			{
				final Size newPreviewSize=findPreviewSize(isPortrait, parentWidth, parentHeight);
				final Size newPictureSize=findPictureSize(newPreviewSize);

				previewSize=newPreviewSize;
				pictureSize=newPictureSize;

				Log.d("CameraPreview", "Using preview size: "+previewSize.width+"x"+previewSize.height);

				// Layout may not take effect immediately, so wait for another pass after resizing
				sizeApplied=layoutPreview(previewSize, isPortrait, parentWidth, parentHeight);
				// Only the outermost call (count 1) waits for the resize to trigger another
				// surfaceChanged, which then starts the preview. A nested retry starts it
				// directly.
				if(sizeApplied && layoutPassCount<=1)
				{
					return;
				}
			}

			applyCameraParameters(params, isPortrait);

			// Start preview and auto focus
			sizeApplied=false;
			try
			{
				camera.startPreview();
				previewRunning=true;
				autoFocusTask.run();
			}
			catch(Exception e)
			{
				Log.w("CameraPreview", "Failed to start preview: "+e.getMessage());

				// Remove failed size
				previewSizes.remove(previewSize);
				previewSize=null;

				// Try to restart the preview
				if(previewSizes.size()>0)
				{
					surfaceChanged(null, 0, parentWidth, parentHeight);
				}
				else
				{
					Toast.makeText(activity, "Can't start preview", Toast.LENGTH_LONG).show();
					Log.w("CameraPreview", "Gave up starting preview");
				}
			}

			// Notify listener about preview start
			if(previewRunning && stateListener!=null)
			{
				stateListener.onAction();
			}
		}
	}

	protected void applyCameraParameters(Camera.Parameters params, boolean isPortrait)
	{
		int degrees=0;
		Camera.CameraInfo info=new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		switch(activity.getWindowManager().getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_90:
				degrees=90;
				break;
			case Surface.ROTATION_180:
				degrees=180;
				break;
			case Surface.ROTATION_270:
				degrees=270;
				break;
		}

		int result;
		if(info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			// The front camera is mirrored, so the sum is negated. Example: orientation 270 with
			// rotation 90 gives 0.
			result=(info.orientation+degrees)%360;
			result=(360-result)%360;
		}
		else
		{
			// Adding 360 keeps the result non-negative. Example: orientation 90 with rotation 270
			// gives 180.
			result=(info.orientation-degrees+360)%360;
		}
		Log.v("CameraPreview", "Preview angle: "+result);
		camera.setDisplayOrientation(result);

		// Apply camera configuration
		params.setPreviewSize(previewSize.width, previewSize.height);
		params.setPictureSize(pictureSize.width, pictureSize.height);
		camera.setParameters(params);
	}

	/**
	 * Set the preview callback handler
	 */
	public synchronized void setPreviewCallback(PreviewCallback callback)
	{
		if(camera!=null)
		{
			camera.setPreviewCallback(callback);
		}
	}

	public void setStateListener(OnActionListener listener)
	{
		stateListener=listener;
	}

	protected boolean layoutPreview(Size size, boolean isPortrait, int parentWidth, int parentHeight)
	{
		boolean result=false;

		float previewWidth, previewHeight;

		// Height and width are in landscape dimensions, so we need to switch them in portrait mode
		if(isPortrait)
		{
			previewWidth=size.width;
			previewHeight=size.height;
		}

		else
		{
			previewWidth=size.height;
			previewHeight=size.width;
		}

		// previewWidth is the vertical extent here. FitToParent takes the smaller ratio so the
		// preview fits, and NoBlank takes the larger so it covers.
		float heightRatio=parentHeight/previewWidth;
		float widthRatio=parentWidth/previewHeight;
		float ratio;

		if(layoutMode==LayoutMode.FitToParent)
		{
			ratio=Math.min(heightRatio, widthRatio);
		}
		else
		{
			ratio=Math.max(heightRatio, widthRatio);
		}

		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)getLayoutParams();
		int h=(int)(previewWidth*ratio), w=(int)(previewHeight*ratio);

		// Update the layout dimensions only if necessary as it triggers a new layout
		if(w<getWidth() || h<getHeight())
		{
			// Update layout dimensions
			lp.height=h;
			lp.width=w;

			// Center the view on supplied coordinates, if any
			if(centerX>=0)
			{
				// The margins place the view's center on (centerX, centerY).
				lp.topMargin=centerY-h/2;
				lp.leftMargin=centerX-w/2;
			}

			setLayoutParams(lp);
			result=true;
		}

		return result;
	}

	public boolean isPortrait()
	{
		return activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT;
	}

	public Size getPreviewSize()
	{
		return previewSize;
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Count nested calls made while the preview is being restarted
		layoutPassCount++;
		restartPreview(width, height);
		layoutPassCount--;
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			camera.setPreviewDisplay(holder);
		}
		catch(IOException ex)
		{
			// The camera stays null after this, so restartPreview and releaseCamera do nothing.
			camera.release();
			camera=null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		releaseCamera();
	}
}
