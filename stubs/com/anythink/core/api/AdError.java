// Stand-in for TopOn's AdError: a description, which printStackTrace also returns.
package com.anythink.core.api;

public class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String printStackTrace() {
        return desc;
    }
}
