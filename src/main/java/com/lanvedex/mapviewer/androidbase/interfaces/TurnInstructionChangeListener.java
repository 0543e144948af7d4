package com.lanvedex.mapviewer.androidbase.interfaces;

import com.lanvedex.mapviewer.jni.TurnInfo;

/**
 * Interface for handling turn instruction events
 */
public interface TurnInstructionChangeListener {

    /**
     * Turn instruction event
     *
     * @param turnInfo next turn instruction to follow
     */
    void onTurnInstructionChanged(TurnInfo turnInfo);

}
