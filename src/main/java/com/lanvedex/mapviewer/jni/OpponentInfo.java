/*
 * Holds one opponent entry (type code, name, engine time and preformatted average speed) and
 * orders entries by engine time.
 */
package com.lanvedex.mapviewer.jni;

public class OpponentInfo implements Comparable {
    public final static int OPPONENT_TYPE_KOM  = 0;
    public final static int OPPONENT_TYPE_PERSONAL_RECORD = 1;
    public final static int OPPONENT_TYPE_RIVAL = 2;
    public final static int OPPONENT_TYPE_CUSTOM_TARGET = 3;
    public final static int OPPONENT_TYPE_QOM = 4;
    public final static int OPPONENT_TYPE_CARROT = 5;
    public final static int OPPONENT_TYPE_WOLF = 6;
    public final static int OPPONENT_TYPE_LAST_TIME = 7;
    public final static int OPPONENT_TYPE_LAST_5_BEST = 8;

    int mOpponentType;
    String mName;
    int mEngineTime;
    String mAvgSpeed;

    public OpponentInfo(int opponentType, String name, int time, String avgSpeed){
        mOpponentType = opponentType;
        mName = name;
        mEngineTime = time;
        mAvgSpeed = avgSpeed;
    }

    public int getOpponentType() { return mOpponentType; }

    public String getName() {
        return mName;
    }

    public int getTime() { return mEngineTime; }

    public String getAvgSpeed() { return mAvgSpeed; }

    @Override
    public int compareTo(Object o) {
        OpponentInfo comparestu= (OpponentInfo)o;
        if (this.mEngineTime < comparestu.mEngineTime) {
            return -1;
        } else if (this.mEngineTime > comparestu.mEngineTime) {
            return 1;
        }
        return 0;
    }
}
