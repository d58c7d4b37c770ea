package com.google.android.gms.common.data;

/**
 * Stand-in for the Google Play services data interface that the plus interfaces extend. It
 * declares nothing.
 */
public interface d
{
}
