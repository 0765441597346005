/*
 * Has no fields, so only its type carries any meaning.
 */
package com.zalratec.xdkk.ydq.app.model.event;

public class UpdateRecentlyReadEvent {
    public UpdateRecentlyReadEvent(){
        super();
    }
}
