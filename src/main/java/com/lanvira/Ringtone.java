/*
 * Holds a display name and raw audio resource id; Serializable so the list can travel in an
 * Intent.
 */
package com.lanvira;

import java.io.Serializable;

public class Ringtone implements Serializable {

    public String name;
    public int resId;

    public Ringtone(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }


}
