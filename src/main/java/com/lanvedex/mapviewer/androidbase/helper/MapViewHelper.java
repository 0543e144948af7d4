/*
 * Holds a process-wide, duplicate-free list of fade listeners and passes each visibility change to
 * all of them in the order they were added.
 */
package com.lanvedex.mapviewer.androidbase.helper;

import com.lanvedex.mapviewer.androidbase.interfaces.MapViewAnimatedFadeListener;

import java.util.concurrent.LinkedBlockingQueue;

public class MapViewHelper {
    private static MapViewHelper mInstance;
    private LinkedBlockingQueue<MapViewAnimatedFadeListener> mAnimatedFadeMapListeners = new LinkedBlockingQueue<>();

    MapViewHelper(){}

    public static MapViewHelper getInstance(){
        if(mInstance == null){
            mInstance = new MapViewHelper();
        }

        return mInstance;
    }

    public void addMapViewAnimatedFadeListener(MapViewAnimatedFadeListener observer){
        // The contains check keeps one entry per listener, so a repeated add does not cause double
        // calls.
        if(!mAnimatedFadeMapListeners.contains(observer)){
            mAnimatedFadeMapListeners.add(observer);
        }
    }

    public void removeMapViewAnimatedFadeListener(MapViewAnimatedFadeListener observer){
        mAnimatedFadeMapListeners.remove(observer);
    }

    public void notifyMapViewAnimatedFade(boolean isVisible){
        // The queue's iterator is weakly consistent, so a listener may add or remove listeners
        // during this loop without a ConcurrentModificationException.
        for (MapViewAnimatedFadeListener observer : mAnimatedFadeMapListeners){
            observer.startAnimatedFadeOnMapView(isVisible);
        }
    }
}
