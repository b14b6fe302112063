package com.miritix.camera.android.evenbus.event;

/**
 * 导出成功事件
 */
public class ExportSuccessEvent {
}
