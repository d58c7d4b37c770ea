/*
 * Android list adapter that shows one row per added level, in the order addLevel was called. Each
 * row shows the level number counted from 1, a tile image with the normal background for positions
 * below unlockedCount and the disabled one for the rest, and the stored time and treasure strings.
 * All text uses a font loaded once from the assets in the constructor.
 */
package com.game.minecraft.path.two;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LevelListModel extends BaseAdapter {
    private ArrayList items;
    private Typeface typeface;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Number of leading rows drawn as unlocked; at the default 0 every row shows the disabled
     * background.
     */
    private int unlockedCount = 0;

    public LevelListModel(Context context) {
        this.context = context;
        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(this.context);
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/minecraftia.ttf");
    }

    public int getUnlockedCount() {
        return this.unlockedCount;
    }

    public void setUnlockedCount(int unlockedCount) {
        this.unlockedCount = unlockedCount;
    }

    /**
     * time and treasures are stored in a LevelScore and shown in tvTime and tvTreasures.
     */
    public void addLevel(String time, String treasures) {
        LevelScore score = new LevelScore(this);
        score.time = time;
        score.treasures = treasures;
        this.items.add(score);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused; only a null one is inflated, and every field is set again
        // below, so no old text or image survives.
        if (view == null) {
            view = this.inflater.inflate(R.layout.level_item, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.tvLevel);
        textView.setTypeface(this.typeface);
        textView.setText(Integer.toString(i + 1));
        ImageView imageView = (ImageView) view.findViewById(R.id.imgLevel);
        int background = R.drawable.level_digit_bg;
        // Example: with unlockedCount 3, positions 0 to 2 (labels 1 to 3) get level_digit_bg and
        // position 3 (label 4) gets the disabled one.
        if (i >= this.unlockedCount) {
            background = R.drawable.level_digit_disabled_bg;
        }
        imageView.setImageResource(background);
        TextView timeView = (TextView) view.findViewById(R.id.tvTime);
        timeView.setTypeface(this.typeface);
        timeView.setText(((LevelScore) this.items.get(i)).time);
        TextView treasuresView = (TextView) view.findViewById(R.id.tvTreasures);
        treasuresView.setTypeface(this.typeface);
        treasuresView.setText(((LevelScore) this.items.get(i)).treasures);
        return view;
    }
}
