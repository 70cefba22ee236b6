/*
 * Builds the single Room database, funny_pic.db, which holds the add_pic table. It is created
 * lazily with double-checked locking, so every caller shares one instance.
 */
package com.jl.module_camera.funnypic.room;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The stored photos of the change-clothing screens. The screens read and add on the main thread.
 * A new database gets the strip's "add" header row.
 */
@Database(entities = {AddPicEntity.class}, version = 1, exportSchema = false)
public abstract class FunnyPicDataBase extends RoomDatabase {
    // volatile means any thread that sees a non-null INSTANCE also sees the fully built database.
    private static volatile FunnyPicDataBase INSTANCE;

    public abstract CCTemplateDao CCTemplateDao();

    public static FunnyPicDataBase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (FunnyPicDataBase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding an activity alive.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), FunnyPicDataBase.class, "funny_pic.db")
                            .allowMainThreadQueries()
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    // Runs only when the database file is first created, after
                                    // Room has made the table, so the header row is added just
                                    // once. Its id is generated, its image stays null and its time
                                    // is 0. itemType 1 still keeps it first in the DAO's order.
                                    db.execSQL("INSERT INTO add_pic (itemType, image, time) VALUES (?, NULL, ?)", new Object[]{1, 0});
                                }
                            })
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
