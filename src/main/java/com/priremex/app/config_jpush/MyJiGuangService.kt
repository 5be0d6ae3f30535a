/*
 * Subclasses the JPush common service unchanged, keeping all inherited behavior.
 */
package com.priremex.app.config_jpush

import cn.jpush.android.service.JCommonService

class MyJiGuangService: JCommonService()
