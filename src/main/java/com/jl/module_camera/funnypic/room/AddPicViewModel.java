/*
 * Builds one LiveData of all stored photos when the ViewModel is created, so it lives through
 * configuration changes and keeps delivering rows after each insert. Inserts go straight through
 * getDataBase's DAO.
 */
package com.jl.module_camera.funnypic.room;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/** The stored photos for the change-clothing screens, as LiveData, and their database. */
public class AddPicViewModel extends AndroidViewModel {
    private final FunnyPicDataBase dataBase;
    private final LiveData<List<AddPicEntity>> allLivepicEntity;

    public AddPicViewModel(@NonNull Application application) {
        super(application);
        dataBase = FunnyPicDataBase.getDatabase(application);
        // While the LiveData is observed, Room reruns this query whenever add_pic changes.
        allLivepicEntity = dataBase.CCTemplateDao().loadAllPic();
    }

    public LiveData<List<AddPicEntity>> getAllLivepicEntity() {
        return allLivepicEntity;
    }

    public FunnyPicDataBase getDataBase() {
        return dataBase;
    }
}
