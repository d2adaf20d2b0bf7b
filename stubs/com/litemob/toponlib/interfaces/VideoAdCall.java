// Stand-in for the ad wrapper's reward video callback.
package com.litemob.toponlib.interfaces;

public interface VideoAdCall {
    void show();

    void click();

    void close();
}
