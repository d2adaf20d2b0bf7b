// Stand-in for the ad wrapper's full screen video callback.
package com.litemob.toponlib.interfaces;

public interface FullVideoAdCall {
    void show();

    void click();

    void close();
}
