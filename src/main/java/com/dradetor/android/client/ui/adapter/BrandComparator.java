/*
 * Sorts ACModel entries by brand name as the user sees it. Each model's brand resource id is
 * turned into text through the owning ACBrandListAdapter's context, and the strings are then
 * ordered by the supplied Collator.
 */
package com.dradetor.android.client.ui.adapter;

import com.dradetor.android.client.constant.ACModel;

import java.text.Collator;
import java.util.Comparator;

class BrandComparator implements Comparator
{
    final ACBrandListAdapter owner;
    final Collator collator;


    BrandComparator(ACBrandListAdapter owner, Collator collator)
    {
        this.owner = owner;
        this.collator = collator;
    }


    public int compareBrand(ACModel a, ACModel b)
    {
        return collator.compare(owner.context.getString(a.brand),
                                owner.context.getString(b.brand));
    }


    // Implements java.util.Comparator
    @Override
    public int compare(Object a, Object b)
    {
        // This is the raw Comparator entry point, so any argument that is not an ACModel throws
        // ClassCastException.
        return (compareBrand((ACModel)a, (ACModel)b));
    }
}
