/*
 * Gson-based base class that converts a JSON string into type T and dispatches to subclass hooks.
 * onReady passes the parsed object to onSuccess, or an empty instance to onFailure if parsing
 * throws. onFailureWithError always ends in onFailure, and onReadyArray and onHandlerProgress
 * forward to overridable no-op hooks.
 */
package com.raltalin.android.framework.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public abstract class DataHandler<T> {
    public static Gson GSON;

    static {
        GsonBuilder builder = new GsonBuilder();
        GSON = builder.create();
    }

    private Class<T> clazz;

    public DataHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void onReady(String response) {
        T obj;
        try {
            // A null or empty string makes Gson return null, which reaches onSuccess as null.
            obj = GSON.fromJson(response, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
            obj = GSON.fromJson("{}", clazz);
            onFailure(obj);
            return;
        }
        onSuccess(obj);
    }

    public void onReadyArray(String response) {
        ArrayList<T> objType = new ArrayList<T>();
        // Unlike onReady, a parse failure here is not caught and reaches the caller.
        ArrayList<T> list = GSON.fromJson(response, objType.getClass());
        onSuccessArray(list);
    }

    public void onFailureWithError(String errorObj) {
        T obj;
        try {
            obj = GSON.fromJson(errorObj, clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
            obj = GSON.fromJson("{}", clazz);
        }
        onFailure(obj);
    }

    public void onHandlerProgress(double progress){
        onProgress(progress);
    }

    public void onSuccessArray(ArrayList<T> data) {

    }

    public void onProgress(double progress){
        ;
    }

    public abstract void onFailure(T obj);

    public abstract void onSuccess(T obj);
}
