/*
 * Converts LevelData to and from a binary stream of DataInput and DataOutput values. readLevel
 * parses by version byte, adding start and end from version 2 on and the two counts from version 3
 * on, while writeLevel always writes version 3. The other three methods open a raw resource or a
 * file and hand it to these two. Each method catches its own exceptions: loaders return null when
 * the source cannot be opened, and writers return false.
 */
package com.game.minecraft.path.two;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Iterator;

public class LevelIo {
    /**
     * Passes isEditor as true, so the stored counts are replaced by 0 and the GOLD cells counted
     * in the map.
     */
    public LevelData loadLevel(int resourceId, Context context) {
        LevelData levelData = null;
        try {
            InputStream stream = context.getResources().openRawResource(resourceId);
            levelData = readLevel(stream, true);
            stream.close();
        } catch (Exception e) {
        }
        return levelData;
    }

    /**
     * Layout: version byte; width, height and depth ints; width times height runs of depth bytes;
     * start and end as six ints if the version is 2 or more; a point count and that many int
     * pairs; then two counts if the version is 3 or more. A truncated stream still returns a
     * partly filled LevelData, because the catch swallows the error.
     */
    public LevelData readLevel(InputStream inputStream, boolean isEditor) {
        byte[][][] blocks;
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        LevelData levelData = new LevelData();
        try {
            byte version = dataInputStream.readByte();
            levelData.width = dataInputStream.readInt();
            levelData.height = dataInputStream.readInt();
            levelData.depth = dataInputStream.readInt();

            int targetCount = 0;
            // With these three sizes this builds the same array as new byte[width][height][depth].
            blocks = (byte[][][]) Array.newInstance(Byte.TYPE, new int[]{levelData.width, levelData.height, levelData.depth});
            for (int x = 0; x < levelData.width; x++) {
                for (int y = 0; y < levelData.height; y++) {
                    dataInputStream.read(blocks[x][y], 0, levelData.depth);
                    for (int z = 0; z < levelData.depth; z++) {
                        // GOLD cells are counted while reading, but the total is used only when
                        // isEditor is set.
                        if (blocks[x][y][z] == SaveCreeperGameActivity.GOLD) {
                            targetCount++;
                        }
                    }
                }
            }

            levelData.map = blocks;
            // In version 1 files, start and end keep the values that new BlockPos() gives them.
            if (version >= 2) {
                levelData.start.x = dataInputStream.readInt();
                levelData.start.y = dataInputStream.readInt();
                levelData.start.z = dataInputStream.readInt();

                levelData.end.x = dataInputStream.readInt();
                levelData.end.y = dataInputStream.readInt();
                levelData.end.z = dataInputStream.readInt();
            }

            int pointCount = dataInputStream.readInt();
            for (int i = 0; i < pointCount; i++) {
                IntPair intPair = new IntPair();
                intPair.first = dataInputStream.readInt();
                intPair.second = dataInputStream.readInt();
                levelData.points.add(intPair);
            }
            if (version >= 3) {
                levelData.currentCount = dataInputStream.readInt();
                levelData.targetCount = dataInputStream.readInt();
            }
            // The editor overrides the stored counts. For example, a version 3 file storing 5 and
            // 12 whose map holds 7 GOLD cells loads here as 0 and 7.
            if (isEditor) {
                levelData.currentCount = 0;
                levelData.targetCount = targetCount;
            }
        } catch (Exception e) {
        }
        return levelData;
    }

    /**
     * Returns null when the file cannot be opened. A file that opens but is damaged still yields a
     * LevelData from readLevel.
     */
    public LevelData loadLevelFile(String path, boolean isEditor) {
        LevelData levelData = null;
        try {
            FileInputStream stream = new FileInputStream(path);
            levelData = readLevel(stream, isEditor);
            stream.close();
        } catch (Exception e) {
        }
        return levelData;
    }

    /**
     * Always writes version 3, so the output carries start, end and both counts. Each map[x][y]
     * must have length depth, or readLevel will read the file misaligned. Closes the passed stream
     * on success, and returns false if any write failed.
     */
    public boolean writeLevel(LevelData levelData, OutputStream outputStream) {
        try {
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeByte(3);
            dataOutputStream.writeInt(levelData.width);
            dataOutputStream.writeInt(levelData.height);
            dataOutputStream.writeInt(levelData.depth);
            for (int i = 0; i < levelData.width; i++) {
                for (int i2 = 0; i2 < levelData.height; i2++) {
                    dataOutputStream.write(levelData.map[i][i2]);
                }
            }
            dataOutputStream.writeInt(levelData.start.x);
            dataOutputStream.writeInt(levelData.start.y);
            dataOutputStream.writeInt(levelData.start.z);
            dataOutputStream.writeInt(levelData.end.x);
            dataOutputStream.writeInt(levelData.end.y);
            dataOutputStream.writeInt(levelData.end.z);
            dataOutputStream.writeInt(levelData.points.size());
            Iterator it = levelData.points.iterator();
            while (it.hasNext()) {
                IntPair intPair = (IntPair) it.next();
                dataOutputStream.writeInt(intPair.first);
                dataOutputStream.writeInt(intPair.second);
            }
            dataOutputStream.writeInt(levelData.currentCount);
            dataOutputStream.writeInt(levelData.targetCount);
            // This closes the caller's stream itself. DataOutputStream keeps no buffer of its own,
            // so nothing is lost by skipping its flush.
            outputStream.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Overwrites any existing file. On success writeLevel has already closed the stream, and a
     * second close on a FileOutputStream does nothing. Returns false if the file was not written.
     */
    public boolean saveLevelFile(LevelData levelData, String path) {
        boolean saved = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path, false);
            saved = writeLevel(levelData, fileOutputStream);
            // This line runs even when writeLevel returned false, because writeLevel reports
            // failure instead of throwing.
            fileOutputStream.close();
        } catch (Exception e) {
        }
        return saved;
    }
}
