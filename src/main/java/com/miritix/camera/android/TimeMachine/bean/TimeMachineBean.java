/*
 * Mutable holder that carries an aged bitmap, a list of NIO buffers and a face count as one unit.
 * TimeMachineRenderer reads buffer 0 as float vertex data and buffer 1 as short index data, and
 * uses the face count to size its draw call.
 */
package com.miritix.camera.android.TimeMachine.bean;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.util.ArrayList;

public class TimeMachineBean {
    private Bitmap ageOldBitMap;
    ArrayList<Buffer> buffers;
    private int faceCount = 0;

    public TimeMachineBean(Bitmap ageOldBitMap,ArrayList<Buffer> buffers,int faceCount){
        this.ageOldBitMap = ageOldBitMap;
        this.buffers = buffers;
        this.faceCount = faceCount;
    }

    public Bitmap getAgeOldBitMap() {
        return ageOldBitMap;
    }

    public void setAgeOldBitMap(Bitmap ageOldBitMap) {
        this.ageOldBitMap = ageOldBitMap;
    }

    public ArrayList<Buffer> getBuffers() {
        return buffers;
    }

    public void setBuffers(ArrayList<Buffer> buffers) {
        this.buffers = buffers;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }
}
