package com.priremex.app.source

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import cn.jpush.android.api.JPushInterface
import com.priremex.app.data_transfer_object.BrandData
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.ConfigData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.FastPurchaseListData
import com.priremex.app.data_transfer_object.GetMyOrdersParam
import com.priremex.app.data_transfer_object.IncomeDetailData
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.data_transfer_object.NoticesData
import com.priremex.app.data_transfer_object.PushStateData
import com.priremex.app.data_transfer_object.SelectedProductGroupsData
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ProductDetailRecyclerAdapter
import com.priremex.app.ui.fragment.WxGroupFragment
import sen.yuan.magic.magic_core.MagicDelegates
import sen.yuan.magic.magic_core.source.net.NetSource

// Returns a result read from shared state when called. The contains check uses data-class
// equality, so an entry matches only if every constructor field is equal, including the var
// fields and lists that may have been edited since. (Declared here, beside the state it reads, so
// that the data classes do not depend on state.)
fun CommonProductData.is_collect() = state.collectProducts.items.contains(this)//收藏过？

/**
 * One instance shared across the process. Fields without a delegate live only in memory and go
 * back to their defaults when the process restarts.
 */
object state {

    val sp_name = "priremex"

    val token_name = "line9_token"

    val user_name = "userName"

    var searchKeyword: String by MagicDelegates.preference("")

    /**
     * Typed as a read-only List, so adding a keyword means assigning a new list. Changing the
     * default ArrayList in place would bypass the delegate's setter.
     */
    var recentSearchKeywords: List<String> by MagicDelegates.preference(ArrayList<String>())

    /** The shop's web host; the setting "state.base.url" (a system property) points it elsewhere. */
    var baseUrl: String = "https://user.shop.example/"
        get() = System.getProperty("state.base.url", field)

    val category_name_sp = "top_categories"

    val category_name_sp_jd = "top_categories_jd"

    val category_name_sp_pdd = "top_categories_pdd"

    val first_open = "first_open"

    /**
     * Defaults to an empty instance rather than null, so readers need no null check.
     */
    @set:JvmName("putItemCategorie")
    var itemCategorie: CategorieData.Categorie = CategorieData.Categorie()

    @set:JvmName("putItemCategoriePdd")
    var itemCategoriePdd: CategorieData.Categorie = CategorieData.Categorie()

    fun setItemCategorie(categorie: CategorieData.Categorie) {
        itemCategorie = categorie
    }

    fun setItemCategoriePdd(categorie: CategorieData.Categorie) {
        itemCategoriePdd = categorie
    }

    var unShowPopUp: Boolean = true

    var url: String by MagicDelegates.preference("")

    var commonProductData: CommonProductData by MagicDelegates.preference( CommonProductData())

    var userProfileData: UserProfileData by MagicDelegates.preference( UserProfileData())

    /**
     * The profile as an observable value, for screens that post a freshly read profile to it.
     */
    val userProfileData_ = MutableLiveData<UserProfileData>()

    var pddUserProfileData: UserProfileData by MagicDelegates.preference( UserProfileData())

    var incomeDetailData: IncomeDetailData by MagicDelegates.preference( IncomeDetailData())

    var superSearchData: SuperSearchData by MagicDelegates.preference( SuperSearchData())

    var xinjiangSearchData: SuperSearchData by MagicDelegates.preference( SuperSearchData())

    var collectProducts: FastPurchaseListData by MagicDelegates.preference( FastPurchaseListData())

    var clipText: String by MagicDelegates.preference("")

    /** The app config; fix_reward_ratio scales the commission into the shown estimate. */
    var mConfigData: ConfigData? = null

    /**
     * Text the app put on the clipboard itself, so the clipboard watcher does not search for it.
     */
    @set:JvmName("putClipTextBySelf")
    var clipTextBySelf: String =""

    fun setClipTextBySelf(text: String) {
        clipTextBySelf = text
    }

    var topList: MutableList<CategorieData.Categorie> = ArrayList()

    var language: String by MagicDelegates.preference("中文（简体）")


    var getMyOrdersParam: GetMyOrdersParam by MagicDelegates.preference( GetMyOrdersParam())

    var fastPurchaseTab: String by MagicDelegates.preference("")

    var notices: NoticesData by MagicDelegates.preference( NoticesData())
    var wordsWu: MutableMap<String, String> = mutableMapOf()

    var meData: MeData by MagicDelegates.preference( MeData())

    var selectedProductGroup: SelectedProductGroupsData.Group by MagicDelegates.preference( SelectedProductGroupsData.Group())


    /**
     * Stays null until assigned, so every reader must handle the null case.
     */
    var brand: BrandData.Data? = null

    @set:JvmName("putCommandData")
    var commandData: CommandData? = null

    fun setCommandData(data: CommandData?) {
        commandData = data
    }

    var pushStateData: PushStateData? = null

    var shareStateCache: WxGroupFragment.ShareStateCache? = null

    val SEARCH_TYPE_ALL = 1
    val SEARCH_TYPE_WEB = 0

    /**
     * A String holding "1" by default rather than a Boolean, so checks must compare string values.
     */
    var has_coupon = "1"

    var only_tmall = ""

    /**
     * Read both as a property and as isSearch(), so its getter carries another JVM name; search
     * is the same flag under the name some callers set.
     */
    @get:JvmName("getIsSearch")
    @set:JvmName("setIsSearch")
    var isSearch = false

    fun isSearch() = isSearch

    var search: Boolean
        get() = isSearch
        set(value) {
            isSearch = value
        }

    var sort: Int = 0

    var alipay_countDown: Long = 0L

    var is_xinjiang = false

    /**
     * Starts at 0, the same value as SEARCH_TYPE_WEB rather than SEARCH_TYPE_ALL.
     */
    var searchType: Int = 0


    var productDetailRecyclerAdapter: ProductDetailRecyclerAdapter? = null


    var commityType = ""

    /**
     * The JD link opened from a JD product screen.
     */
    var jdUrl: String = ""

    /**
     * The signed-in user's token, as NetSource sends it; empty when nobody is signed in.
     */
    val token: String
        get() = NetSource.token

    val isLogined: Boolean
        get() = NetSource.token.isNotEmpty()

    /**
     * The API host without its scheme, so NetSource.METHOD + dn + "/path" is a page on it.
     */
    val dn: String
        get() = NetSource.API_HOST_URL.substringAfter("//").trimEnd('/')

    /**
     * Ends the session on this device, as a logout reply does: the profile, token, collected
     * products and push tags are cleared, and the login screen opens.
     */
    fun logout(context: Context) {
        userProfileData = UserProfileData()
        NetSource.token = ""
        collectProducts = FastPurchaseListData()
        JPushInterface.cleanTags(context, 0)
        context.startActivity(Intent(context, YuFaDanReLoginActivity::class.java).putExtra("action", "logout"))
    }

}
