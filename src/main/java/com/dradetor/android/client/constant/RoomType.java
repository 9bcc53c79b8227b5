/*
 * Maps numeric room codes 0 to 17 to room kinds, each carrying an icon drawable; fromCode() turns
 * a stored code back into a constant.
 */
package com.dradetor.android.client.constant;

import com.dradetor.android.qhome.R;

public enum RoomType
{
    TOP(0), LIVING(1, R.drawable.icon_livingroom), BED(2, R.drawable.icon_bedroom), KITCHEN(3, R.drawable.icon_kitchen), BATHROOM(4, R.drawable.icon_bathroom), GUEST(
            5, R.drawable.icon_guestroom), STORAGE(6, R.drawable.icon_storage), ENTERTAIN(7, R.drawable.icon_entertain), BASEMENT(8,
            R.drawable.icon_basement), ATTIC(9, R.drawable.icon_attic), STUDY(10, R.drawable.icon_study), GYM(11, R.drawable.icon_gym), BAR(12,
            R.drawable.icon_bar), LAUNDRY(13, R.drawable.icon_laundry), BALCONY(14, R.drawable.icon_balcony), GARDEN(15, R.drawable.icon_garden), DINING(
            16, R.drawable.icon_dining), OTHER(17);

    public final int code;

    public final int resid;

    /**
     * Kinds given no icon of their own, TOP and OTHER, fall back to the generic room icon.
     */
    private RoomType(int code)
    {
        this(code, R.drawable.icon_room);
    }

    private RoomType(int code, int resid)
    {
        this.code = code;
        this.resid = resid;
    }

    /**
     * Scans the constants in declaration order; fromCode(3) gives KITCHEN, and any unmatched code,
     * such as 42, gives OTHER.
     */
    public static RoomType fromCode(int code)
    {
        for (RoomType rt : values())
        {
            if (rt.code == code)
            {
                return rt;
            }
        }
        return OTHER;
    }

}
