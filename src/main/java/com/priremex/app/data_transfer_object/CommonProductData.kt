/*
 * Holds one product record (coupon, commission, sales, shop, push and display data) as a
 * serializable value whose fields all have defaults, so callers can pass any subset of arguments
 * by name. The nested Content type holds one selectable entry of the contents list. The functions
 * at the end read or assign the same backing fields as the properties and only add call-style
 * names beside the property accessors.
 */
package com.priremex.app.data_transfer_object

/**
 * Equality and hashCode cover every constructor field, mutable ones included. Changing one after
 * storing an instance in a hash-based collection can make it unfindable there.
 * Some callers read fields in call form (is_live(), set_show_all(2), getId()), so those getters
 * and setters carry other JVM names and the call forms are functions.
 */
data class CommonProductData(
    val target_type: Int = 0,
    var is_fast_purchase: Boolean = true,
    var extra_images: MutableList<String> = mutableListOf(),
    var code: String = "",
    var short_url: String = "",
    val template: String = "",
    val sns_template: String = "",
    val sns_reply_template: String = "",
    var is_hurry: Int = 0,
    var has_materials: Int = 0,
    var is_sns: Int = 0,
    var push_groups: MutableList<Int> = mutableListOf(),
    var is_xinjiang: Boolean = false,
    var updated_at: String = "",
    @get:JvmName("from") var from: String = "",
    @get:JvmName("getIs_show_all") @set:JvmName("setIs_show_all") var is_show_all: Int = 0,
    var is_comment_show_all: Int = 0,
    @get:JvmName("getIs_title") var is_title: Boolean = false,
    val activity_id: String = "",
    val activity_type: String = "",
    val commission_money: Int = 0,
    val commission_rate: Float = 0f,
    var contents: MutableList<Content> = mutableListOf(),
    val coupon_finished_at: String = "",
    val coupon_picked: Int = 0,
    val coupon_price: Long = 0,
    val coupon_remain: Int = 0,
    val coupon_remain_count: Int = 0,
    val coupon_started_at: String = "",
    val coupon_total: Int = 0,
    val has_pushed: Boolean = false,
    val has_sns_pushed: Boolean = false,
    @get:JvmName("id") val id: String = "",
    val image: String = "",
    var images: MutableList<String> = mutableListOf(),
    val slide_images: MutableList<String> = mutableListOf(),
    @get:JvmName("getIs_live") val is_live: Boolean = false,
    val origin_price: Int = 0,
    var price: Int = 0,
    @get:JvmName("product_id") val product_id: Long = 0,
    val provider: String = "",
    var push_content: String = "",
    val push_image: String = "",
    val push_video: String = "",
    val sales_2hours_count: Long = 0,
    var sales_count: Long = 0,
    val shop_id: Long = 0,
    val shop_name: String = "",
    val shop_type: String = "",
    val short_title: String = "",
    val tags: List<String> = emptyList(),
    var text: String = "",
    val title: String = "",
    val updated_time: String = "",
    val type_name: String = "",
    val comments: List<CommentData> = emptyList(),
    @get:JvmName("getIs_team_product") @set:JvmName("setIs_team_product") var is_team_product: Boolean = false,
    val fast_started_at: String = "",
    val sales_today: Long = 0,
    val sales_count_str: String = "",
    val type: String = "",
    val source: String = "",
    val has_coupon: Int = 0,
    val coupon_amount: Float = 0f,
    val coupon_url: String = "",
    val item_id: String = "",
    val pay_price: Int = 0,
    val skuId: String = "",
    val sec_kill_start_time: String = "",
    val sec_kill_end_time: String = "",
    val live_end_time: String = "",
    val shop_pic: String = "",
    val detail_images: List<String> = emptyList(),
    val desc_txt: String = "",
    val serv_txt: String = "",
    val lgst_txt: String = "",
    val app_download_url: String = "",
    val showKeyWords: Boolean = false,
    val isT: Boolean = false,
    var itemType: Int = 0,
    var search_id: String = "",
    val extendMap: Map<String, String> = emptyMap(),
    var xinjiang: Boolean = false,
    val coupon_link: String? = null,
    val product_link: String = "",
    val goods_url: String = "",
    val recommend_tag: String = "",
    val platform: String = "",
    val temai_id: String = "",
    val desc_url: String? = null,
    val tao_product_id: String = "",
    val commission: String? = null,
    val intro: String = "",
    val sales_num: String? = null
) : java.io.Serializable {
    // isSelect defaults to true and counts toward equality.
    data class Content(
        var isSelect: Boolean = true,
        val thumb: String = "",
        val type: String = "",
        val value: String = ""
    ) : java.io.Serializable

    // Kotlin names the getter of a property that starts with "is" after the property itself.
    // Without the getIs_live rename, this function and the getter would both compile to is_live()
    // on the JVM and clash.
    fun is_live() = is_live

    // This uses the same rename as is_live. is_title is a var, so repeated calls can return
    // different values.
    fun is_title() = is_title

    fun is_team_product() = is_team_product

    // For an "is" property, Kotlin's default setter name replaces "is" with "set", which gives
    // set_team_product. The setIs_team_product rename frees that name for this function, which
    // assigns the same field.
    fun set_team_product(value: Boolean) {
        is_team_product = value
    }

    // Both accessors of is_show_all are renamed, because by default they would compile to
    // is_show_all and set_show_all, the names these two functions use.
    fun is_show_all() = is_show_all

    fun set_show_all(value: Int) {
        is_show_all = value
    }

    // A plain property named id would get a getId getter. Renaming that getter to id lets this
    // function take getId, so Java callers see both id() and getId() returning the same value.
    fun getId() = id

    // from and product_id follow the same pattern: each getter is renamed to the bare name so the
    // get-prefixed function can exist.
    fun getFrom() = from

    fun getProduct_id() = product_id

}
