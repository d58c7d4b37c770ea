/*
 * Click handler for one row's image: it shows a long toast with that row's quantity, then reports
 * the adapter and the position to the adapter's callback if one is set.
 */
package com.game.minecraft.path.two;

import android.view.View;
import android.widget.Toast;

class ItemClickListener implements View.OnClickListener
{
	final ImageItemAdapter adapter;
	final int position;
	
	ItemClickListener(ImageItemAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view)
	{
		Toast.makeText(adapter.context, Integer.toString(adapter.items.get(position).quantity), Toast.LENGTH_LONG).show();
		if (adapter.itemClickListener != null)
			adapter.itemClickListener.onItemClicked(adapter, position);
	}
}
