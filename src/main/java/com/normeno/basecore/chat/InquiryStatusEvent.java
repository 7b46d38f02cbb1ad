package com.normeno.basecore.chat;

/**
 * The doctor's status command for an inquiry: status "1".."4" of order orderNo.
 */
public class InquiryStatusEvent extends BaseEvent {

    public String orderNo;
    /**
     * status is a string, so compare it with "1" and the other values as text.
     */
    public String status;
}
