/*
 * A checked exception for the JSON classes. The Throwable constructor copies that throwable's
 * message and returns it from getCause, and the String constructor leaves the cause null.
 */
package com.gigya.json;

public class JSONException extends Exception{
    private Throwable cause;

    public JSONException(String detailMessage){
        super(detailMessage);
    }

    public JSONException(Throwable exception){
        super(exception.getMessage());
        cause = exception;
    }

    public Throwable getCause(){
        return cause;
    }
}
