/*
 * Receives a face-detection job's progress notice and its finished TimeMachineBean, possibly null.
 */
package com.miritix.camera.android.stasm;

import com.miritix.camera.android.TimeMachine.bean.TimeMachineBean;

public interface IStasmFacesCallback {
    void detecting();

    void detectFinish(TimeMachineBean timeMachineBean);
}
