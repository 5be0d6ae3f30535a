package com.priremex.app.ui.activity

import android.content.DialogInterface

//取消按钮无操作
val CancelAuthDeclineAction: (DialogInterface) -> Unit = {}
