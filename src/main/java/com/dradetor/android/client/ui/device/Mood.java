/*
 * Six grades from best to worst, each carrying the drawable resource id that HomeSensorActivity
 * shows beside a reading.
 */
package com.dradetor.android.client.ui.device;

import com.dradetor.android.qhome.R;

enum Mood {
    BEST(R.drawable.home_sensor_mood_best),
    GOOD(R.drawable.home_sensor_mood_good),
    OK(R.drawable.home_sensor_mood_ok),
    BAD(R.drawable.home_sensor_mood_bad),
    TERRIBLE(R.drawable.home_sensor_mood_terrible),
    WORST(R.drawable.home_sensor_mood_worst);

    int moodImageId;

    Mood(int id) {
        moodImageId = id;
    }
}
