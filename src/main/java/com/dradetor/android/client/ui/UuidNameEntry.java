/*
 * Pairs a UUID with a name and orders entries by name alone, ignoring the uuid.
 */
package com.dradetor.android.client.ui;

import java.util.UUID;

class UuidNameEntry implements Comparable {
    public UUID uuid;
    public String name;

    public int compareByName(UuidNameEntry other){
        return name.compareTo(other.name);
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a UuidNameEntry throws ClassCastException.
        return compareByName((UuidNameEntry)o);
    }
}
