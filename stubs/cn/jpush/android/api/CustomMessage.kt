// Stand-in for JPush (cn.jpush.android), which no registry serves: the type this project's receiver takes.
package cn.jpush.android.api

import java.io.Serializable

class CustomMessage : Serializable
