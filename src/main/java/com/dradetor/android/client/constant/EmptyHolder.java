/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dradetor.android.client.constant;

class EmptyHolder {}
