/*
 * Maps numeric air-conditioner codes to brands. Each entry pairs a brand string resource with
 * inclusive code ranges, and findByCode scans the static brands table to resolve a code. Iteration
 * over an entry goes through rangeIterator, which builds a ModelRangeIterator; iterator returns
 * the same thing, so for-each loops and list iteration share one path.
 */
package com.dradetor.android.client.constant;

import com.dradetor.android.qhome.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.ListIterator;

public final class ACModel implements Serializable, Iterable
{
    private static final long serialVersionUID = 1L;
    public final int brand;
    /**
     * Flat list of inclusive bounds read in pairs: indices 0 and 1 are the first range, 2 and 3
     * the second, and so on. Gree's 0, 0, 20, 39 covers code 0 and codes 20 to 39.
     */
    final int[] model;

    private ACModel(int brand, int... model)
    {
        this.brand = brand;
        this.model = model;
    }

    /**
     * Returns the first brand, in array order, with a range holding the code, or null if none
     * does. Trace: 25 fails Gree's 0..0, then matches 20..39, so the result is Gree. Where ranges
     * share a code the earlier entry wins: 471 lies in both Yair's and Electrolux's ranges and
     * yields Yair. 210 falls in no range and yields null.
     */
    public static ACModel findByCode(int code)
    {
        for (final ACModel model : brands)
        {
            // Stepping by two with idx + 1 < length keeps both bounds inside the array; a trailing
            // lone value in an odd-length list is skipped.
            for (int idx = 0; idx + 1 < model.model.length; idx += 2)
            {
                if (code >= model.model[idx] && code <= model.model[idx + 1])
                {
                    return model;
                }
            }
        }
        return null;
    }

    public ListIterator rangeIterator()
    {
        return new ModelRangeIterator(this);
    }

    @Override
    public Iterator iterator()
    {
        return rangeIterator();
    }

    /**
     * Lookup table in scan order, not sorted by code. The order decides ties in findByCode, so
     * moving an entry can change which brand a shared code resolves to.
     */
    public static final ACModel[] brands = {
            new ACModel(R.string.ac_brand_gree, 0, 0, 20, 39),
            new ACModel(R.string.ac_brand_haier, 1, 19),
                    new ACModel(R.string.ac_brand_midea, 40, 59),
                    new ACModel(R.string.ac_brand_changhong, 60, 79),
            new ACModel(R.string.ac_brand_chigo, 80, 99),
                    new ACModel(R.string.ac_brand_huabao, 100, 109),
                    new ACModel(R.string.ac_brand_kelon, 110, 119),
            new ACModel(R.string.ac_brand_tcl, 120, 139),
                    new ACModel(R.string.ac_brand_galanz, 140, 149),
            new ACModel(R.string.ac_brand_hualing, 150, 169),
                    new ACModel(R.string.ac_brand_chunlan, 170, 179),
            new ACModel(R.string.ac_brand_aux, 180, 199),
                    new ACModel(R.string.ac_brand_shico, 200, 209),
            new ACModel(R.string.ac_brand_frestech, 270, 279),
                    new ACModel(R.string.ac_brand_hisense, 230, 239),
            new ACModel(R.string.ac_brand_dongbao, 250, 269),
                    new ACModel(R.string.ac_brand_boerka, 305, 306),
            new ACModel(R.string.ac_brand_huake, 349, 350),
                    new ACModel(R.string.ac_brand_huamei, 351, 352),
            new ACModel(R.string.ac_brand_huifeng, 354, 356),
                    new ACModel(R.string.ac_brand_jinsong, 363, 365),
            new ACModel(R.string.ac_brand_konka, 366, 367),
                    new ACModel(R.string.ac_brand_lehua, 383, 385),
            new ACModel(R.string.ac_brand_meiling, 389, 390),
                    new ACModel(R.string.ac_brand_hicon, 391, 392),
            new ACModel(R.string.ac_brand_qixing, 393, 393),
                    new ACModel(R.string.ac_brand_shenbao, 410, 411),
            new ACModel(R.string.ac_brand_sacon, 414, 414),
                    new ACModel(R.string.ac_brand_shining, 415, 415),
            new ACModel(R.string.ac_brand_shuanglu, 416, 418),
                    new ACModel(R.string.ac_brand_weili, 434, 443, 553, 576),
                    new ACModel(R.string.ac_brand_sast, 450, 452),
                    new ACModel(R.string.ac_brand_panda, 464, 466),
            new ACModel(R.string.ac_brand_yair, 467, 471),
                    new ACModel(R.string.ac_brand_electrolux, 471, 474),
                    new ACModel(R.string.ac_brand_inyan, 475, 483),
            new ACModel(R.string.ac_brand_yutu, 484, 490),
                    new ACModel(R.string.ac_brand_zhongyi, 493, 494),
            new ACModel(R.string.ac_brand_sanyo, 500, 550, 860, 860),
                    new ACModel(R.string.ac_brand_mitsubishi, 551, 599),
            new ACModel(R.string.ac_brand_lg, 600, 609),
                    new ACModel(R.string.ac_brand_samsung, 610, 629),
                    new ACModel(R.string.ac_brand_toshiba, 630, 639),
                    new ACModel(R.string.ac_brand_hitachi, 640, 659),
            new ACModel(R.string.ac_brand_national, 660, 689),
                    new ACModel(R.string.ac_brand_carrier, 690, 699),
                    new ACModel(R.string.ac_brand_fujitsu, 700, 719),
                    new ACModel(R.string.ac_brand_sharp, 730, 749),
            new ACModel(R.string.ac_brand_sampo, 720, 739),
                    new ACModel(R.string.ac_brand_toyo, 825, 828),
                    new ACModel(R.string.ac_brand_olympus, 995, 996)
    };
}
