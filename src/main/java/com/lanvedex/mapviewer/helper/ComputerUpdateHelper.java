/*
 * Keeps a static list of Updatables and calls each one's update in registration order whenever
 * update() runs. The list is shared across the process and holds each Updatable until
 * removeUpdatable is called for it.
 */
package com.lanvedex.mapviewer.helper;

import com.lanvedex.mapviewer.interfaces.Updatable;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the Updatables refreshed on each computer update round (ComputerUpdateHandler).
 */
public class ComputerUpdateHelper {

    private static final List<Updatable> mUpdatables = new ArrayList<>();

    /**
     * Adding an Updatable that is already registered has no effect.
     */
    public static void addUpdatable(Updatable updatable) {
        // contains compares with equals, so two distinct objects that are equal count as one
        // registration.
        if (!mUpdatables.contains(updatable)) {
            mUpdatables.add(updatable);
        }
    }

    public static void removeUpdatable(Updatable updatable) {
        // Removing an Updatable that was never registered does nothing.
        mUpdatables.remove(updatable);
    }

    /**
     * Updates a copy of the registry, so an Updatable may add or remove itself while updating.
     */
    public static void update() {
        for (Updatable updatable : new ArrayList<>(mUpdatables)) {
            updatable.update();
        }
    }
}
