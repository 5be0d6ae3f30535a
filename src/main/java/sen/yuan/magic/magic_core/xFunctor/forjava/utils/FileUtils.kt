package sen.yuan.magic.magic_core.xFunctor.forjava.utils

/** The same saved-image files as lib_base's. */
typealias FileUtils = com.example.lib_base.util.FileUtils
