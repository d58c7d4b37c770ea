/*
 * Feeds an adapter view with item images that each have an editable quantity. addItem loads each
 * image from the app assets and appends a row with quantity 0, and setQuantityById changes the
 * rows that match an id. getView binds a row's image, click listener and quantity text into either
 * a recycled view or a newly inflated one. The quantity watcher is attached once per inflated
 * view, and each bind re-tags the field with its current position.
 */
package com.game.minecraft.path.two;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageItemAdapter extends BaseAdapter
{
	Context context;
	private LayoutInflater inflater;
	ArrayList<ImageItem> items = new ArrayList<>();
	ItemClickCallback itemClickListener;
	
	public ImageItemAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context); 
	}

	/**
	 * Returns null if the asset cannot be opened or decoded; try-with-resources closes the stream
	 * either way.
	 */
	private Bitmap loadBitmap(Context context, String fileName)
	{
		AssetManager assManager = context.getAssets();
		Bitmap bitmap = null;
		
		try (InputStream stream = assManager.open(fileName))
		{
			bitmap = BitmapFactory.decodeStream(stream);
		}
		catch (IOException x)
		{
			
		}
		return bitmap;
	}
	
	/**
	 * Every row with this id is changed, so duplicates all update, and an unknown id changes
	 * nothing; visible views are not refreshed here.
	 */
	public void setQuantityById(int itemId, int  quantity)
	{
		ImageItem item;
		for (int i = 0; i < items.size(); ++i)
		{
			item = items.get(i);
			if (item.itemId == itemId)
				item.quantity = quantity;
		}
	}
	
	public void addItem(int itemId, String fileName)
	{
		Bitmap bitmap = loadBitmap(context, fileName);
		ImageItem item = new ImageItem(this, itemId, bitmap, 0);
		items.add(item);
	}
	
	public int getCount()
	{
		return items.size(); 
	}
	
	public Object getItem(int position)
	{
		return items.get(position); 
	}
	
	public long getItemId(int position)
	{
		// Returns the row's item id, not its position.
		return items.get(position).itemId;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflated without attaching to the parent, as an adapter requires; only fresh views
			// get a watcher, so recycled ones never stack watchers.
			convertView = inflater.inflate(R.layout.image_text_item, parent, false);
			EditText text = (EditText)convertView.findViewById(R.id.edQuantity);
			text.addTextChangedListener(new ValueWatcher(this, text));
		}
		
		Bitmap bitmap = items.get(position).image;
		ImageView imageView = (ImageView)convertView.findViewById(R.id.imgView);
		imageView.setImageBitmap(bitmap);
		// A new listener on each bind means a recycled view reports its current position and not
		// an old one.
		imageView.setOnClickListener(new ItemClickListener(this, position));
		EditText text = (EditText)convertView.findViewById(R.id.edQuantity);
		// The tag must be set before setText, which fires the watcher, so the watcher sees this
		// row's position.
		text.setTag(position);
		text.setText(Integer.toString(items.get(position).quantity));
		return convertView;
	}
}
