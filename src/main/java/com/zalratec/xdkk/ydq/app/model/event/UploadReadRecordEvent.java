/*
 * Wraps a single success flag, and the no-arg constructor leaves that flag false until set.
 */
package com.zalratec.xdkk.ydq.app.model.event;

public class UploadReadRecordEvent {
    private boolean isUpdateSuccess;

    public UploadReadRecordEvent(){
        super();
    }
    public UploadReadRecordEvent(boolean isUpdateSuccess){
        this.isUpdateSuccess = isUpdateSuccess;
    }

    public boolean isUpdateSuccess() {
        return isUpdateSuccess;
    }

    public void setUpdateSuccess(boolean updateSuccess) {
        isUpdateSuccess = updateSuccess;
    }
}
