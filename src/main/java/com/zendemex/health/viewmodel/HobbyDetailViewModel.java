/*
 * Keeps a hobby and its task list as LiveData, written through the setters and observed through
 * the getters.
 */
package com.zendemex.health.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.HobbyTaskBean;

import java.util.List;

public class HobbyDetailViewModel extends ViewModel {

    public MutableLiveData<HobbyBean> hobby = new MutableLiveData<>();

    public MutableLiveData<List<HobbyTaskBean>> hobbyTasks = new MutableLiveData<>();

    /**
     * Typed as read-only LiveData, while getHobbyTasks hands out the mutable holder. Both setters
     * use setValue, which LiveData allows only on the main thread.
     */
    public LiveData<HobbyBean> getHobby() {
        return hobby;
    }

    public MutableLiveData<List<HobbyTaskBean>> getHobbyTasks() {
        return hobbyTasks;
    }

    public void setHobby(HobbyBean hobby) {
        this.hobby.setValue(hobby);
    }

    public void setHobbyTasks(List<HobbyTaskBean> hobbyTasks) {
        this.hobbyTasks.setValue(hobbyTasks);
    }
}
