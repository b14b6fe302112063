/*
 * Contract for one replayable drawing step applied to a supplied canvas.
 */
package com.miritix.camera.android.edit.sticker.operation;

import android.graphics.Canvas;

/**
 * 封装画板的一个操作接口
 */
public interface IDrawOperation {
   void operation(Canvas canvas);
}
