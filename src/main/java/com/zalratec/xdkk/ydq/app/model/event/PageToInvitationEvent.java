/*
 * Carries no state, so an instance is told apart only by its type.
 */
package com.zalratec.xdkk.ydq.app.model.event;

public class PageToInvitationEvent {

    public PageToInvitationEvent(){
        super();
    }
}
