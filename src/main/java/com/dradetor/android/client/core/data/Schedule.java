package com.dradetor.android.client.core.data;

import java.io.Serializable;

/**
 * A set of days plus a time of day. In the encoded form the lowest day bit
 * is stored as bit 6 and the other day bits are shifted down by one.
 */
public class Schedule implements Serializable {
    private static final long serialVersionUID = -2964165029443533043L;

    public final int days;
    public final int hour;
    public final int minute;

    public Schedule(int days, int hour, int minute) {
        this.days = days;
        this.hour = hour;
        this.minute = minute;
        // Only hour and minute are range checked; days is accepted as given.
        if (hour < 0 || hour > 23)
            throw new IllegalArgumentException("Invalid hour.");
        if (minute < 0 || minute > 59)
            throw new IllegalArgumentException("Invalid minute.");
    }

    /**
     * The value is encodedDays * 10000 + hour * 100 + minute. For example, days 0b110 encodes to
     * 3, so 7:30 becomes 30730, and decoding gives back 0b110.
     */
    public static Schedule decode(int value) {
        // Only the low 8 bits of the day field are kept.
        int days = (value / 10000) & 0xff;
        days = ((days >> 6) | (days << 1)) & 0x7f;
        int hour = (value / 100) % 100;
        int minute = value % 100;
        return new Schedule(days, hour, minute);
    }

    public int encode() {
        int encDays = ((days & 1) << 6) | (days >> 1);
        return encDays * 10000 + hour * 100 + minute;
    }

    public boolean hasDay(int day) {
        return (days & (1 << day)) != 0;
    }
}
