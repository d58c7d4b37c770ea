/*
 * Declares an empty deprecated interface that adds nothing beyond what it inherits.
 */
package com.google.android.gms.plus.g.a;

@Deprecated
public abstract interface a_2 extends com.google.android.gms.common.data.d
{
}
