/*
 * Holds one country row's name, code and divider views so CountryCodeAdapter can rebind a recycled
 * row without looking the views up again.
 */
package com.dradetor.android.client.ui.adapter;

import android.view.View;
import android.widget.TextView;

public class CountryCodeHolder
{
    final CountryCodeAdapter owner;

    public TextView nameText;
    public TextView codeText;
    public View divider;


    public CountryCodeHolder(CountryCodeAdapter owner)
    {
        this.owner = owner;
    }
}
