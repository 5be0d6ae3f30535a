package sen.yuan.magic.magic_core.xFunctor.forjava.utils

/** The same system share intents as lib_base's. */
typealias ShareFileUtils = com.example.lib_base.util.ShareFileUtils
