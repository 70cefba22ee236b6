/*
 * Serves both as the Room row type of the add_pic table and as a multi-type list item. getItemType
 * tells the adapter which layout each row uses.
 */
package com.jl.module_camera.funnypic.room;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One entry of the stored photos strip: itemType 1 is the "add" header row, 2 a photo (image is
 * its path, time when it was added). status marks the selected photo on screen and is not stored.
 */
@Entity(tableName = "add_pic")
public class AddPicEntity implements MultiItemEntity {
    /**
     * With autoGenerate, an insert whose id is 0 gets the next row id, so new entries should leave
     * id unset.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int itemType;
    public String image;
    public long time;
    @Ignore
    public boolean status;

    /**
     * Room builds rows through this constructor, matching parameter names to columns. id is then
     * set through its public field.
     */
    public AddPicEntity(int itemType, String image, long time) {
        this.itemType = itemType;
        this.image = image;
        this.time = time;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
