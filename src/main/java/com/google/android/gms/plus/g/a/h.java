/*
 * Declares an empty deprecated interface that only extends the data interface.
 */
package com.google.android.gms.plus.g.a;

@Deprecated
public abstract interface h extends com.google.android.gms.common.data.d
{
}
