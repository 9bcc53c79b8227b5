/*
 * Shows the latest readings of a HomeSensor device and lets the user share a screenshot of them.
 * initContent casts the device and looks up the views; the five bind methods read one value each
 * from the sensor, write it as text and grade it into a Mood whose drawable is shown beside it, so
 * they rely on initContent having run first. onCode reruns all five bind methods when bit 0 of the
 * code is set. The share menu item posts a ShareScreenshotTask to a Handler, and shareScreenshot
 * captures the window, trims plain background rows from the top, writes a JPEG to a private file
 * and offers it through a FileProvider content URI. If capture or writing fails, it offers a
 * text-only share instead.
 */
package com.dradetor.android.client.ui.device;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.android.client.core.device.HomeSensor;
import com.dradetor.android.client.ui.DeviceActivity;
import com.dradetor.android.client.ui.SupportedDevice;
import com.dradetor.android.qhome.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

@SupportedDevice(deviceClass = HomeSensor.class)
public class HomeSensorActivity extends DeviceActivity {
    /**
     * Every screenshot goes to this one private file, so each share overwrites the previous image;
     * getFileStreamPath in shareScreenshot resolves the same file for the URI.
     */
    private final static String cacheFileName = "home_sensor_cache.jpg";

    private HomeSensor sensor;
    private View layoutView;
    private TextView tempText;
    private TextView humidText;
    private TextView airText;
    private TextView pm25Text;
    private TextView luminText;
    private ImageView tempMood;
    private ImageView humidMood;
    private ImageView airMood;
    private ImageView pm25Mood;
    private ImageView luminMood;

    /**
     * MODE_PRIVATE keeps the file readable only by this app and replaces any earlier content.
     */
    private OutputStream openCacheOutput() throws FileNotFoundException {
        return openFileOutput(cacheFileName, MODE_PRIVATE);
    }

    /**
     * Builds the share intent from whatever the capture produced: the image when the bitmap was
     * captured, written and given a URI, otherwise plain text with the same title in the subject
     * and text extras.
     */
    final void shareScreenshot() {
        File f = getFileStreamPath(cacheFileName);
        Uri uri = null;
        View view = getWindow().getDecorView();
        // getDrawingCache only returns a bitmap while the drawing cache is enabled; it is switched
        // off again after the capture whether or not that succeeded.
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = view.getDrawingCache();
        // A null cache bitmap skips writing the file, so uri stays null and the text-only share is
        // used.
        if (cacheBitmap != null) {
            Bitmap trimmedBitmap = trimBackground(cacheBitmap,
                                                  view.getBackground());
            try {
                OutputStream os = openCacheOutput();
                // Quality 100 is the highest JPEG setting, so the trimmed capture is stored with
                // the least compression loss.
                trimmedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                // The URI is set only after compress runs, so any earlier failure leaves it null
                // and picks the text branch below. The file stays private: the share grants read
                // access to its content URI only.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".files", f);
            } catch (IOException ignored) {
            }
        }
        view.setDrawingCacheEnabled(false);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The read grant is added in both branches but only takes effect when a content URI is
        // attached as EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (uri == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.home_sensor_share_title));
        intent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.home_sensor_share_title));
        // The same title string also goes into a third extra under the key "Kdescription".
        intent.putExtra("Kdescription",
                        getString(R.string.home_sensor_share_title));
        startActivity(Intent.createChooser(intent,
                                           getString(R.string.menuitem_share)));
    }

    /**
     * Bands: 18.0 to 28.0 inclusive is GOOD, 0.0 to 37.0 outside that is OK, anything else is BAD.
     * For example, 30.5 exceeds 28 and gives OK, 37.0 is still OK and -0.5 gives BAD.
     */
    private void bindTemperature() {
        double t = sensor.getTemperature();
        tempText.setText(getString(R.string.sensor_value_temperature, t));
        Mood mood;
        if (t > 37.0 || t < 0.0) {
            mood = Mood.BAD;
        } else if (t > 28.0 || t < 18.0) {
            mood = Mood.OK;
        } else {
            mood = Mood.GOOD;
        }
        tempMood.setImageResource(mood.moodImageId);
    }

    /**
     * Bands: 45 to 65 is GOOD, 30 to 80 outside that is OK, everything else is BAD. For example,
     * 70 gives OK and 85 gives BAD.
     */
    private void bindHumidity() {
        int h = sensor.getHumidity();
        humidText.setText(getString(R.string.sensor_value_humidity, h));
        Mood mood;
        if (h > 80 || h < 30) {
            mood = Mood.BAD;
        } else if (h > 65 || h < 45) {
            mood = Mood.OK;
        } else {
            mood = Mood.GOOD;
        }
        humidMood.setImageResource(mood.moodImageId);
    }

    /**
     * The text shows a letter grade, not the raw value, using inclusive upper bounds of 10, 20,
     * 30, 50 and 75. For example, 42 exceeds 30 but not 50, so it shows "D" with BAD, and anything
     * above 75 shows "F" with WORST.
     */
    private void bindAirQuality() {
        int a = sensor.getAirQuality();
        String text;
        Mood mood;
        if (a <= 10) {
            text = "A";
            mood = Mood.BEST;
        } else if (a <= 20) {
            text = "B";
            mood = Mood.GOOD;
        } else if (a <= 30) {
            text = "C";
            mood = Mood.OK;
        } else if (a <= 50) {
            text = "D";
            mood = Mood.BAD;
        } else if (a <= 75) {
            text = "E";
            mood = Mood.TERRIBLE;
        } else {
            text = "F";
            mood = Mood.WORST;
        }
        airText.setText(text);
        airMood.setImageResource(mood.moodImageId);
    }

    /**
     * Uses inclusive upper bounds of 15, 40, 65, 150 and 250 for BEST down to TERRIBLE. For
     * example, 100 falls in the 66 to 150 band and gives BAD, while 300 gives WORST.
     */
    private void bindPm25() {
        int p = sensor.getPm25();
        pm25Text.setText(getString(R.string.sensor_value_plain, p));
        Mood mood;
        if (p <= 15) {
            mood = Mood.BEST;
        } else if (p <= 40) {
            mood = Mood.GOOD;
        } else if (p <= 65) {
            mood = Mood.OK;
        } else if (p <= 150) {
            mood = Mood.BAD;
        } else if (p <= 250) {
            mood = Mood.TERRIBLE;
        } else {
            mood = Mood.WORST;
        }
        pm25Mood.setImageResource(mood.moodImageId);
    }

    /**
     * Only three grades are used here: below 5 is TERRIBLE, 5 to 1000 is OK and above 1000 is
     * WORST, so luminosity never shows BEST or GOOD.
     */
    private void bindLuminance() {
        int l = sensor.getLuminosity();
        luminText.setText(getString(R.string.sensor_value_plain, l));
        Mood mood;
        if (l < 5) {
            mood = Mood.TERRIBLE;
        } else if (l <= 1000) {
            mood = Mood.OK;
        } else {
            mood = Mood.WORST;
        }
        luminMood.setImageResource(mood.moodImageId);
    }
    /**
     * Trim mono-colored rows from top (color equivalent to bg).
     *
     * @param orig Original bitmap
     * @param bg   Background color
     * @return Trimmed bitmap
     */
    private static Bitmap trimColor(Bitmap orig, int bg) {
        int width = orig.getWidth();
        int height = orig.getHeight();
        // All pixels are copied into one row-major array, so pixel (x = j, y = i) sits at index i
        // * width + j.
        int[] data = new int[width * height];
        orig.getPixels(data, 0, width, 0, 0, width, height);

        // y0 stays 0 when every pixel matches bg, because the loop then ends without a break, so a
        // bitmap that is entirely background comes back at full height.
        int y0 = 0;

        // The labeled break exits both loops at the first row containing any pixel that differs
        // from bg, and that row becomes the new top.
        rows: for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (data[i * width + j] != bg) {
                    y0 = i;
                    break rows;
                }
            }
        }

        // Keeps the rows from y0 down to the bottom. For example, height 1920 with the first
        // differing row at 75 yields a 1845-row bitmap starting at y 75.
        return Bitmap.createBitmap(orig, 0, y0, width, height - y0);
    }

    /**
     * Trims only when the background is a ColorDrawable, whose getColor needs Honeycomb; a null or
     * other drawable, or an older platform, returns the capture untouched.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap trimBackground(Bitmap orig, Drawable bg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
                !(bg instanceof ColorDrawable)) {
            return orig;
        }

        return trimColor(orig, ((ColorDrawable) bg).getColor());
    }

    @Override
    public void onCode(int code) {
        // Refresh all readings when bit 0 of the code is set
        if ((code & 1) != 0) {
            bindTemperature();
            bindHumidity();
            bindAirQuality();
            bindPm25();
            bindLuminance();
        }
    }

    @Override
    protected void initContent() {
        // The target device is cast to HomeSensor, matching the class named in @SupportedDevice.
        sensor = (HomeSensor) getDevice();
        // The layout must be set before findViewById can resolve any of these views.
        setContentView(R.layout.activity_home_sensor);
        layoutView = findViewById(R.id.layout_home_sensor);
        tempText = (TextView) findViewById(R.id.sensor_temp_value);
        humidText = (TextView) findViewById(R.id.sensor_humid_value);
        airText = (TextView) findViewById(R.id.sensor_air_value);
        pm25Text = (TextView) findViewById(R.id.sensor_pm25_value);
        luminText = (TextView) findViewById(R.id.sensor_lumin_value);
        tempMood = (ImageView) findViewById(R.id.sensor_temp_mood);
        humidMood = (ImageView) findViewById(R.id.sensor_humid_mood);
        airMood = (ImageView) findViewById(R.id.sensor_air_mood);
        pm25Mood = (ImageView) findViewById(R.id.sensor_pm25_mood);
        luminMood = (ImageView) findViewById(R.id.sensor_lumin_mood);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.actionbar_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuitem_share) {
            // Posting through a new Handler on the UI thread runs the share after this menu
            // callback returns, not inside it.
            new Handler().post(new ShareScreenshotTask(this));
            return true;
        }

        // Any other item falls through to the superclass, which reports whether it handled it.
        return super.onOptionsItemSelected(item);
    }
}
