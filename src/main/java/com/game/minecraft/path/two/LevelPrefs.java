/*
 * Stores per-level progress in a private SharedPreferences file named by the caller. The unlocked
 * level count sits under a key taken from string resources, and each level index has a time and a
 * record under keys made of the prefix TI or TR plus the index.
 */
package com.game.minecraft.path.two;

import android.content.Context;
import android.content.SharedPreferences;

public class LevelPrefs {
    private final String recordPrefix = "TR";
    private final String timePrefix = "TI";
    private Context context;
    private SharedPreferences prefs;

    public LevelPrefs(Context context, String name) {
        this.context = context;
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getUnlockedLevels() {
        // Returns 1 before anything is saved, so one level counts as unlocked from the start.
        return prefs.getInt(context.getString(R.string.UNLOCKED_LEVELS_PREF),
                1);
    }

    public String getTime(int levelIndex) {
        return prefs.getString(
                timePrefix + Integer.toString(levelIndex), "--:--");
    }

    /**
     * For level 3 this writes TI3 and TR3 in one commit, which writes them synchronously.
     */
    public void setTimes(int levelIndex, String time, String record) {
        String level = Integer.toString(levelIndex);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(timePrefix + level, time);
        prefEditor.putString(recordPrefix + level, record);
        prefEditor.commit();
    }

    public String getRecord(int levelIndex) {
        return prefs.getString(recordPrefix + Integer.toString(levelIndex),
                "-/-");
    }

    public void setUnlockedLevels(int maxLevel) {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(
                context.getString(R.string.UNLOCKED_LEVELS_PREF), maxLevel);
        prefEditor.commit();
    }
}
