/*
 * Event carrying an integer code and an optional message. Subscribers switch on code to decide
 * what to do, and ignore codes they do not handle.
 */
package com.sydedex.hematransport.event;

/**
 * 功能：接收和发送事件公共类
 */

public class CodeEvent {
    public int code;
    public String message;
    public CodeEvent(int code) {
        this.code = code;
    }
    public CodeEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
