/*
 * Serializable holder for a Subscriber list.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginInformationVO implements Serializable{

    private List<Subscriber> items = null;

    public List<Subscriber> getItems() {
        if(items == null){
            // A null list yields a fresh empty list each call, so additions to it are not stored.
            return new ArrayList<>();
        }else{
            return items;
        }
    }

    public void setItems(List<Subscriber> items) {
        this.items = items;
    }

    public void setLegacyValue(String value) {}
}
