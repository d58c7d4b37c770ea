/*
 * Supplies square image views for a grid, one for each bitmap loaded from the app's assets and
 * wrapped with an int code in a BitmapHolder. Each image is decoded once, when it is added, and is
 * only shown after that.
 */
package com.game.minecraft.path.two;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private ArrayList items = new ArrayList();
    private Context context;

    public ImageAdapter(Context c) {
        context = c;
    }

    private Bitmap loadBitmap(Context c, String file) {
        Bitmap result = null;
        AssetManager am = c.getAssets();
        // Any IOException, such as one from a missing asset, is dropped and null is returned; the
        // null bitmap is still added, so its cell shows no image.
        try (InputStream in = am.open(file)) {
            result = BitmapFactory.decodeStream(in);
        } catch (IOException e) {}
        return result;
    }

    public void addImage(int code, String path) {
        Bitmap bmp = loadBitmap(context, path);
        BitmapHolder bi = new BitmapHolder(this, code, bmp);
        items.add(bi);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the holder's index field, not from the position.
        return ((BitmapHolder)items.get(position)).index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView i;
        if (convertView == null) {
            i = new ImageView(context);
            // Sets 90 by 90 pixels with 4 pixels of padding; only new views are set up here, and
            // reused views keep these settings.
            i.setLayoutParams(new AbsListView.LayoutParams(90, 90));
            i.setScaleType(ImageView.ScaleType.FIT_CENTER);
            i.setPadding(4, 4, 4, 4);
        } else {
            i = (ImageView)convertView;
        }
        i.setImageBitmap(((BitmapHolder)items.get(position)).bitmap);
        return i;
    }
}
