package sen.yuan.magic.magic_core.app_module

/** The callers use Glide's own entry point (GlideApp.with(...).load(...)...). */
typealias GlideApp = com.bumptech.glide.Glide
