/*
 * Gson-filled answer of the play/videoasked request, read through its getters only.
 */
package com.example.basemode.entity;

/**
 * The daily video gate: resultCode 1 allows a video, anything else blocks it with resultMessage.
 */
public class VideoAskedBean {

    private int resultCode;
    private String resultMessage;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
