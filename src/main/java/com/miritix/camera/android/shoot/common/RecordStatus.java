package com.miritix.camera.android.shoot.common;

/**
 * 录制的状态
 */
public enum RecordStatus
{
	/**
	 * Declaration order gives ordinals 0 to 4, so reordering changes ordinal().
	 */
	UNSTART,// 未录制
	RECORDING,// 正在录制
	STOP,// 已停止
	END,    //  已结束
	COMPLETE;// 完成
}
