/*
 * Sort order for CountryCodeAdapter's Pair rows that compares only the first element, as a String.
 */
package com.dradetor.android.client.ui.adapter;

import android.util.Pair;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders CountryCodeAdapter rows (country name, "+code") by country name, compared with the
 * locale's Collator.
 */
class CountryNameComparator implements Comparator
{
    final CountryCodeAdapter owner;
    final Collator collator;


    CountryNameComparator(CountryCodeAdapter owner)
    {
        this.owner = owner;
        // getInstance takes the default locale at construction; a later locale change is not
        // picked up by this instance.
        this.collator = Collator.getInstance();
    }


    // Implements java.util.Comparator
    @Override
    public int compare(Object a, Object b)
    {
        // Raw casts: a row that is not a Pair with a String first throws ClassCastException.
        return (collator.compare((String) ((Pair) a).first, (String) ((Pair) b).first));
    }
}
