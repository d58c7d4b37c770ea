package com.google.android.gms.plus;

import android.content.Intent;

/**
 * Stand-in for the Google Play services +1 click handler: receives the intent of a +1 click.
 */
public interface b_2
{
	void a(Intent intent);
}
