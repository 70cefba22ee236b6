/*
 * Room access for add_pic. The same ordered query is offered as a plain list for one-off reads and
 * as LiveData for observers, alongside an insert.
 */
package com.jl.module_camera.funnypic.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/** The header row first, then the photos, newest first. */
@Dao
public interface CCTemplateDao {
    /**
     * itemType 1 sorts before 2. time DESC only orders rows within the same type.
     */
    @Query("SELECT * FROM add_pic ORDER BY itemType, time DESC")
    List<AddPicEntity> loadAllPic1();

    @Query("SELECT * FROM add_pic ORDER BY itemType, time DESC")
    LiveData<List<AddPicEntity>> loadAllPic();

    @Insert
    void insertPic(AddPicEntity entity);
}
