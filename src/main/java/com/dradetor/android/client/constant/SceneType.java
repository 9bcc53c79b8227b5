/*
 * Defines the scene kinds with numeric codes 1 to 13, each tied to a display-name string resource
 * and two drawables, one for the active and one for the inactive state. Code reads the resources
 * straight from the public fields, and fromCode() maps a stored code back to its constant, falling
 * back to CUSTOM. No constant uses code 0.
 */
package com.dradetor.android.client.constant;

import com.dradetor.android.qhome.R;

public enum SceneType
{
    MOVIE(1, R.string.scene_movie, R.drawable.scene_movie_on, R.drawable.scene_movie_off), GUEST(2, R.string.scene_guest, R.drawable.scene_guest_on,
            R.drawable.scene_guest_off), BREAKFAST(3, R.string.scene_breakfast, R.drawable.scene_breakfast_on, R.drawable.scene_breakfast_off), SLEEP(4,
            R.string.scene_sleep, R.drawable.scene_sleep_on, R.drawable.scene_sleep_off), AWAY(5, R.string.scene_away, R.drawable.scene_away_on,
            R.drawable.scene_away_off), HOME(6, R.string.scene_home, R.drawable.scene_home_on, R.drawable.scene_home_off), VACATION(7,
            R.string.scene_vacation, R.drawable.scene_vacation_on, R.drawable.scene_vacation_off), LUNCH(8, R.string.scene_lunch,
            R.drawable.scene_lunch_on, R.drawable.scene_lunch_off), DINNER(9, R.string.scene_dinner, R.drawable.scene_dinner_on,
            R.drawable.scene_dinner_off), PARTY(10, R.string.scene_party, R.drawable.scene_party_on, R.drawable.scene_party_off), MEETING(11,
            R.string.scene_meeting, R.drawable.scene_meeting_on, R.drawable.scene_meeting_off), OUTDOOR(12, R.string.scene_outdoor, R.drawable.scene_outdoor_on,
            R.drawable.scene_outdoor_off), CUSTOM(13, R.string.scene_custom, R.drawable.scene_custom_on, R.drawable.scene_custom_off);

    public final int code;

    /**
     * String resource id for the scene's display name, not the enum's name().
     */
    public final int nameid;

    /**
     * Drawable shown when the scene is on; residOff holds the off-state counterpart.
     */
    public final int residOn;

    public final int residOff;

    private SceneType(int code, int nameid, int residOn, int residOff)
    {
        this.code = code;
        this.nameid = nameid;
        this.residOn = residOn;
        this.residOff = residOff;
    }

    /**
     * Linear scan in declaration order; fromCode(4) gives SLEEP, while 0, negatives and anything
     * above 13 give CUSTOM, so an unknown code still yields a usable name and icons.
     */
    public static SceneType fromCode(int code)
    {
        for (SceneType st : values())
        {
            if (st.code == code)
            {
                return st;
            }
        }
        return CUSTOM;
    }

}
