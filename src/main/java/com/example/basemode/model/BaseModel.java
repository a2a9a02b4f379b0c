/*
 * Generic envelope that Gson fills from each game-server answer.
 */
package com.example.basemode.model;

/**
 * The game server's answer: code 200 on success, and its data.
 */
public class BaseModel<T> {

    public int code;

    public T data;
}
