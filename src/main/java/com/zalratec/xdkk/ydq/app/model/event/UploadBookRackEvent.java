/*
 * Wraps a single success flag that is set through the constructor or the setter.
 */
package com.zalratec.xdkk.ydq.app.model.event;

public class UploadBookRackEvent {
    private boolean isUpdateSuccess;

    /**
     * The no-arg form leaves isUpdateSuccess false.
     */
    public UploadBookRackEvent(){
        super();
    }
    public UploadBookRackEvent(boolean isUpdateSuccess){
        this.isUpdateSuccess = isUpdateSuccess;
    }

    public boolean isUpdateSuccess() {
        return isUpdateSuccess;
    }

    public void setUpdateSuccess(boolean updateSuccess) {
        isUpdateSuccess = updateSuccess;
    }
}
