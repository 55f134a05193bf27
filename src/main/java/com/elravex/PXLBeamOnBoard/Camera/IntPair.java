/*
 * A mutable holder for two ints with getters and setters. It has no equals or hashCode, so two
 * pairs holding the same values are still different keys and compare unequal.
 */
package com.elravex.PXLBeamOnBoard.Camera;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int  first, int second){
        this.first  = first;
        this.second = second;
    }

    public int getFirst(){
        return first;
    }

    public void setFirst(int first){
        this.first = first;
    }

    public int getSecond(){
        return second;
    }

    public void setSecond(int second){
        this.second = second;
    }
}
