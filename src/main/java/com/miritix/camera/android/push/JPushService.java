/*
 * Empty JCommonService subclass that gives JPush a service component within this app.
 */
package com.miritix.camera.android.push;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
