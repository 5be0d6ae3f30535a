// Stand-in for the apps' REST backend (the `APIs` interface at NetSource.API_HOST_URL, answering in
// ResponseWrapper: status, message, is_guest, data), which can't be had here: an okhttp MockWebServer
// on loopback whose dispatcher computes each answer from data.json and the request.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.imageio.ImageIO

/**
 * The backend on 127.0.0.1: start() gives its base URL. The data file is read once into memory;
 * writes change that copy, so later reads show them. A request is signed in when it carries a
 * token from login, in the header "token" (NetSource), "line9_token" (HttpManager, state.token_name),
 * the query parameter token or the web views' cookie token.
 * The same server answers what the apps load from other hosts that can't be had here: the web pages
 * (plain HTML built from the data; where a page's job goes on in the app, a button calls the app
 * through the JS bridge), the data's images (img/...: a plain placeholder PNG each), the update's
 * download, the pages at state.baseUrl and Taobao's h5 detail calls (JSONP).
 */
class BackendStandIn(data: File) {
    private val db = JsonParser.parseString(data.readText()).asJsonObject
    private val gson = Gson()
    private val server = MockWebServer()
    private val sessions = mutableMapOf<String, JsonObject>()
    private val smsSent = mutableSetOf<String>()
    private val routes = mutableListOf<Route>()
    private var baseUrl = ""

    fun start(): String {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}/"
        hosted(db)
        return baseUrl
    }

    /** The data's images ("img/...") at this server. */
    private fun hosted(element: JsonElement) {
        when {
            element.isJsonArray -> element.asJsonArray.let { array ->
                (0 until array.size()).forEach { i ->
                    val item = array[i]
                    if (item.isJsonPrimitive && item.asString.startsWith("img/")) array[i] = gson.toJsonTree(baseUrl + item.asString) else hosted(item)
                }
            }
            element.isJsonObject -> element.asJsonObject.entrySet().forEach { entry ->
                val value = entry.value
                if (value.isJsonPrimitive && value.asString.startsWith("img/")) entry.setValue(gson.toJsonTree(baseUrl + value.asString)) else hosted(value)
            }
        }
    }

    fun shutdown() {
        server.shutdown()
    }

    private class Route(val method: String, val path: List<String>, val login: Boolean, val raw: Boolean, val handle: (Req) -> Any?)

    private class Refused(message: String) : Exception(message)

    /** One request: path parameters, query, and a JSON or form body, read by name in that order. */
    private class Req(val r: RecordedRequest, val path: Map<String, String>, val user: JsonObject?) {
        val raw: String = r.body.readUtf8()

        val body: JsonObject = raw.let { text ->
            when {
                text.isBlank() || r.getHeader("Content-Type").orEmpty().startsWith("multipart") -> JsonObject()
                text.trimStart().startsWith("{") -> JsonParser.parseString(text).asJsonObject
                else -> JsonObject().apply {
                    text.split("&").filter { "=" in it }.forEach {
                        addProperty(URLDecoder.decode(it.substringBefore("="), "UTF-8"), URLDecoder.decode(it.substringAfter("="), "UTF-8"))
                    }
                }
            }
        }

        fun p(name: String): String = path[name] ?: r.requestUrl.queryParameter(name)
            ?: body.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""

        fun page() = p("page").toIntOrNull() ?: p("next").toIntOrNull() ?: 1
    }

    private fun route(method: String, path: String, login: Boolean = true, raw: Boolean = false, handle: (Req) -> Any?) {
        routes += Route(method, path.trim('/').split("/"), login, raw, handle)
    }

    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val segments = request.requestUrl.pathSegments()
        for (route in routes) {
            if (route.method != request.method || route.path.size != segments.size) continue
            val params = mutableMapOf<String, String>()
            val matches = route.path.indices.all { i ->
                val part = route.path[i]
                if (part.startsWith("{")) { params[part.trim('{', '}')] = segments[i]; true } else part == segments[i]
            }
            if (!matches) continue
            val cookie = request.getHeader("Cookie").orEmpty().split(";").map { it.trim() }.firstOrNull { it.startsWith("token=") }?.substringAfter("=")
            val user = listOfNotNull(request.getHeader("token"), request.getHeader("line9_token"), request.requestUrl.queryParameter("token"), cookie)
                .firstNotNullOfOrNull { sessions[it] }
            if (route.login && user == null) return reply(wrap(false, "请先登录", true, null))
            return try {
                val data = route.handle(Req(request, params, user))
                if (data is MockResponse) data else reply(if (route.raw) gson.toJsonTree(data) else wrap(true, "success", false, data))
            } catch (e: Refused) {
                reply(wrap(false, e.message ?: "", false, null))
            }
        }
        return MockResponse().setResponseCode(404)
    }

    private fun reply(body: JsonElement) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private fun wrap(status: Boolean, message: String, guest: Boolean, data: Any?) = JsonObject().apply {
        addProperty("status", status)
        addProperty("message", message)
        addProperty("is_guest", guest)
        add("data", if (data == null) JsonNull.INSTANCE else gson.toJsonTree(data))
    }

    // ---- data helpers ----

    private fun list(name: String, from: JsonObject = db): List<JsonObject> =
        from.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    private fun arr(name: String, from: JsonObject): JsonArray = from.getAsJsonArray(name) ?: JsonArray().also { from.add(name, it) }

    private fun JsonObject.s(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""

    private fun JsonObject.n(name: String): Double = get(name)?.takeUnless { it.isJsonNull }?.asString?.toDoubleOrNull() ?: 0.0

    private fun refuse(message: String): Nothing = throw Refused(message)

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun pageSize() = db.get("page_size").asInt

    /**
     * The page'th slice (from 1) of items and the next page number: the page after this one while this
     * page holds items (so the last page leads to an empty page, where the lists stop), else 0.
     */
    private fun <T> paged(items: List<T>, page: Int): Pair<List<T>, Int> {
        val from = (page.coerceAtLeast(1) - 1) * pageSize()
        return items.drop(from).take(pageSize()) to (if (items.size > from) page.coerceAtLeast(1) + 1 else 0)
    }

    private fun profile(user: JsonObject) = user.getAsJsonObject("profile")

    private fun url(path: String) = if (path.startsWith("http")) path else baseUrl + path

    private fun userByPhone(phone: String) = list("users").firstOrNull { profile(it).s("phone") == phone }

    private fun product(id: String) = list("products").firstOrNull { it.s("id") == id || it.s("item_id") == id }

    /**
     * The product as the user sees it: has_pushed and has_sns_pushed from the user's shares, the coupon
     * in yuan, and the share texts from the user's templates.
     */
    private fun shown(product: JsonObject, user: JsonObject?): JsonObject = product.deepCopy().apply {
        val shares = user?.let { list("shares", it) }.orEmpty().filter { it.s("product_id") == product.s("id") }
        addProperty("has_pushed", shares.any { it.s("is_sns") != "1" })
        addProperty("has_sns_pushed", shares.any { it.s("is_sns") == "1" })
        if (product.n("has_coupon") > 0) addProperty("coupon_amount", product.n("coupon_price") / 100)
        val template = user?.getAsJsonObject("template") ?: db.getAsJsonObject("share_template")
        addProperty("template", filled(template.s("push_chatroom_template"), product, user))
        addProperty("sns_template", filled(template.s("push_sns_template"), product, user))
        addProperty("sns_reply_template", filled(template.s("push_sns_reply_template"), product, user))
    }

    private fun yuan(fen: Double) = "%.2f".format(fen / 100)

    /**
     * A share template with the product's title and prices filled in. The buying part stays a
     * placeholder that the apps fill when they copy: {淘口令} for Taobao, the PDD or JD link's own
     * placeholder; an iKuCun product's link is filled here.
     */
    private fun filled(template: String, product: JsonObject, user: JsonObject?): String {
        val text = template.replace("{title}", product.s("title")).replace("{price}", yuan(product.n("price")))
            .replace("{origin_price}", yuan(product.n("origin_price")))
        return when (product.s("platform")) {
            "pdd" -> text.replace("{购买方式}：", "").replace("{淘口令}", "{拼多多链接}")
            "jd" -> text.replace("{购买方式}：", "").replace("{淘口令}", "{京东链接}")
            "aikucun" -> text.replace("{购买方式}：", "").replace("{淘口令}", command(product.s("id"), user).getValue("short_url"))
            else -> text
        }
    }

    private fun productPage(items: List<JsonObject>, req: Req) = paged(items, req.page()).let { (page, next) ->
        mapOf("items" to page.map { shown(it, req.user) }, "next" to if (next == 0) "" else "$next", "list_id" to req.p("list_id"),
            "search_id" to req.p("search_id"), "total" to items.size)
    }

    /** Filters of the product lists: category, coupon, Tmall, brand, activity, keyword; then the sort. */
    private fun filtered(platform: String, req: Req, sort: String = req.p("sort_name").ifEmpty { req.p("sort") }): List<JsonObject> {
        val cid = req.p("cids").ifEmpty { req.p("cid") }.ifEmpty { req.p("opt_id") }.ifEmpty { req.p("cid1") }.toLongOrNull() ?: -1
        val keyword = req.p("q").ifEmpty { req.p("keyword") }.lowercase()
        val items = list("products").filter { p ->
            (platform.isEmpty() || p.s("platform") == platform) &&
                (cid <= 0 || p.n("cid").toLong() == cid) &&
                ((req.p("sub_cid").toLongOrNull() ?: 1) <= 1 || p.n("sub_cid").toLong() == req.p("sub_cid").toLong()) &&
                (req.p("only_has_coupon").ifEmpty { req.p("has_coupon") } !in setOf("1", "true") || p.n("coupon_price") > 0) &&
                (req.p("with_coupon") != "true" || p.n("coupon_price") > 0) &&
                (req.p("only_tmall") !in setOf("1", "true") || p.s("shop_type") == "tmall") &&
                (req.p("brand") != "1" || p.n("brand_id") > 0) &&
                (req.p("juhuasuan") != "1" || p.s("activity_type") == "juhuasuan") &&
                (req.p("taoqianggou") != "1" || p.s("activity_type") == "taoqianggou") &&
                (keyword.isEmpty() || keyword in p.s("title").lowercase() || keyword in p.s("short_title").lowercase())
        }
        return when (sort) {
            "1", "sales" -> items.sortedByDescending { it.n("sales_count") }
            "2" -> items.sortedBy { it.n("price") }
            "3", "price" -> if (req.p("sort") == "asc") items.sortedBy { it.n("price") } else items.sortedByDescending { it.n("price") }
            "4", "commission" -> items.sortedByDescending { it.n("commission_rate") }
            else -> items
        }
    }

    private fun detail(id: String, user: JsonObject?): JsonObject {
        val product = product(id) ?: refuse("商品不存在或已下架")
        return JsonObject().apply { add("item", shown(product, user)); addProperty("type", product.s("platform")) }
    }

    /** The key of a product's buying command for the user, derived from both ids. */
    private fun commandKey(product: JsonObject, user: JsonObject?) =
        Integer.toUnsignedString("${product.s("id")}:${user?.let { profile(it).s("id") }}".hashCode(), 36).uppercase()

    /**
     * The buying command of a product for the user: its link t/<key>, and for Taobao and iKuCun the
     * code, which the apps wrap in ￥...￥ themselves.
     */
    private fun command(id: String, user: JsonObject?): Map<String, String> {
        val product = product(id) ?: refuse("商品不存在或已下架")
        val key = commandKey(product, user)
        val link = url("t/$key")
        return when (product.s("platform")) {
            "pdd" -> mapOf("url" to link, "short_url" to link, "mobile_short_url" to link,
                "schema_url" to "pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=${product.s("id")}&key=$key")
            "jd" -> mapOf("url" to link, "short_url" to link)
            else -> mapOf("code" to key, "short_url" to link, "url" to link)
        }
    }

    private fun profileData(user: JsonObject, token: String = "") = JsonObject().apply {
        val profile = profile(user).deepCopy()
        if (token.isNotEmpty()) profile.addProperty("token", token)
        addProperty("token", token)
        add("profile", profile)
        add("report", user.get("report"))
        add("taoke", db.getAsJsonObject("taoke").deepCopy().apply {
            addProperty("url", url(s("url")))
            getAsJsonObject("app").apply { addProperty("download_url", url(s("download_url"))) }
        })
        addProperty("uid", profile.s("id"))
        addProperty("yfd_url", url(db.getAsJsonObject("urls").s("yfd_url")))
        addProperty("earning_url", url(db.getAsJsonObject("urls").s("earning_url")))
        addProperty("order_url", url(db.getAsJsonObject("urls").s("order_url")))
        addProperty("yfd_settings_url", url(db.getAsJsonObject("urls").s("yfd_settings_url")))
    }

    /** The renewal state of the user's service, shown from a week before it ends. */
    private fun serviceTime(user: JsonObject?): Map<String, Any> {
        val expires = user?.let { profile(it).s("ws_service_expired_at") }.orEmpty()
        val weekAhead = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + 7 * 86400000L))
        return mapOf("expired_at" to expires, "has_expired" to (expires.isNotEmpty() && expires < now()),
            "show_alert" to (expires.isNotEmpty() && expires <= weekAhead), "show_message" to if (expires.isEmpty()) "" else "服务到期时间：$expires")
    }

    /** 1 when the user's PDD account is filed, else 2 with the filing page. */
    private fun pddBind(user: JsonObject?) =
        if (user?.get("pdd_filed")?.asBoolean == true) mapOf("isBind" to 1) else mapOf("isBind" to 2, "schema_url" to url("pdd/beian"))

    private fun checkCode(phone: String, code: String) {
        // No text message is sent here, unlike a real SMS check: the "sent" routes only record the
        // phone, and every phone accepts the one fixed sms_code from the data, where a real SMS
        // check sends each phone its own code.
        if (phone !in smsSent || code != db.s("sms_code")) refuse("验证码错误")
    }

    private fun checkPassword(password: String) {
        if (password.length < 6) refuse("密码至少6位")
    }

    private fun checkPhone(phone: String) {
        if (!Regex("1\\d{10}").matches(phone)) refuse("手机号格式不正确")
    }

    private fun notices(type: Int, req: Req): Map<String, Any> {
        val (page, next) = paged(list("notices").filter { it.n("type").toInt() == type }.sortedByDescending { it.n("timestamp") }, req.page())
        // A notice's page is at this server: its link comes whole, as A's notices open it.
        return mapOf("items" to page.map { it.deepCopy().apply { if (s("link").startsWith("web/")) addProperty("link", url(s("link"))) } }, "next" to next)
    }

    private fun groups(user: JsonObject) = list("wx_groups", user)

    /** What the user did toward a task: today for a daily task, ever for a newbie task. */
    private fun taskCount(user: JsonObject, task: JsonObject): Int {
        val today = if (task.get("newbie")?.asBoolean == true) "" else now().take(10)
        return list(task.s("counts"), user).count { it.s("created_at").startsWith(today) }
    }

    private fun tasks(user: JsonObject, newbie: Boolean = false) = list("tasks").filter { (it.get("newbie")?.asBoolean == true) == newbie }.map { task ->
        task.deepCopy().apply {
            addProperty("completed", taskCount(user, task).coerceAtMost(task.n("goal").toInt()))
            addProperty("is_picked", arr("picked_tasks", user).any { it.asString == task.s("id") })
            remove("counts")
            remove("newbie")
        }
    }

    private fun share(req: Req, user: JsonObject, id: String, title: String, image: String): Map<String, String> {
        val groupIds = req.body.getAsJsonArray("push_groups")?.map { it.asInt }.orEmpty()
        if (groupIds.isEmpty() && req.p("is_sns") != "1") refuse("请选择要推送的群")
        // The robot serves at most ws_served_groups groups in one push (no limit when unset).
        val quota = profile(user).n("ws_served_groups").toInt()
        if (quota > 0 && groupIds.size > quota) refuse("服务配额不足，请升级服务或者绑定设备后再试")
        groupIds.forEach { gid ->
            val group = groups(user).firstOrNull { it.n("id").toInt() == gid } ?: refuse("群不存在：$gid")
            if (group.n("status").toInt() != 1 || group.n("is_pausing").toInt() == 1) refuse("群「${group.s("screen_name")}」已暂停推送")
        }
        val shares = arr("shares", user)
        val record = JsonObject().apply {
            addProperty("id", shares.size() + 1)
            addProperty("product_id", id)
            addProperty("title", title)
            addProperty("image", image)
            addProperty("created_at", now())
            addProperty("status", 0)
            addProperty("status_name", "推送中")
            addProperty("is_sns", req.p("is_sns"))
            add("push_groups", gson.toJsonTree(groupIds))
        }
        shares.add(record)
        return mapOf("extra" to "thread-${record.s("id")}")
    }

    init {
        // ---- start, sign-in, account ----
        route("GET", "app/check/{platform}/update", login = false) { req ->
            val app = db.getAsJsonObject("app")
            // The apps give their version in the User-Agent as "AgentX/<versionName>".
            val client = Regex("AgentX/(\\d+(\\.\\d+)*)").find(req.r.getHeader("User-Agent") ?: "")?.groupValues?.get(1)
            val newer = client != null && compareValues(app.s("version").split(".").map { it.toInt() }.joinToString(".") { "%05d".format(it) },
                client.split(".").map { it.toInt() }.joinToString(".") { "%05d".format(it) }) > 0
            mapOf("version" to app.s("version"), "description" to app.s("description"), "is_forced" to app.get("is_forced").asBoolean,
                "is_new" to newer, "download_url" to url(app.s("download_path")), "sub_version" to app.n("sub_version").toInt())
        }
        route("POST", "auth/login", login = false) { req ->
            val user = userByPhone(req.p("phone")) ?: refuse("该手机号未注册")
            if (user.s("password") != req.p("password")) refuse("密码错误")
            val token = UUID.randomUUID().toString().replace("-", "")
            sessions[token] = user
            profileData(user, token)
        }
        route("POST", "session/logout") { req ->
            sessions.values.removeIf { it === req.user }
            null
        }
        route("POST", "v2/register/code/auto", login = false) { req ->
            checkPhone(req.p("phone"))
            if (userByPhone(req.p("phone")) != null) refuse("该手机号已注册")
            val inviter = list("users").firstOrNull { profile(it).s("invite_code").equals(req.p("code"), true) } ?: refuse("邀请码不存在")
            smsSent += req.p("phone")
            mapOf("name" to profile(inviter).s("name"))
        }
        route("POST", "v2/register/auto", login = false) { req ->
            val phone = req.p("phone")
            checkPhone(phone)
            if (userByPhone(phone) != null) refuse("该手机号已注册")
            checkCode(phone, req.p("phone_code"))
            checkPassword(req.p("password"))
            val inviter = list("users").firstOrNull { profile(it).s("invite_code").equals(req.p("code"), true) } ?: refuse("邀请码不存在")
            val id = list("users").maxOf { profile(it).n("id").toLong() } + 1
            val user = JsonObject().apply {
                addProperty("password", req.p("password"))
                add("profile", JsonObject().apply {
                    addProperty("id", id)
                    addProperty("phone", phone)
                    addProperty("name", "用户" + phone.takeLast(4))
                    addProperty("invite_code", "ZX$id")
                    addProperty("parent_id", profile(inviter).n("id").toLong())
                    addProperty("created_at", now())
                    addProperty("status", 1)
                })
                add("report", JsonObject())
                add("income", JsonObject())
            }
            arr("users", db).add(user)
            arr("team", inviter).add(JsonObject().apply {
                addProperty("id", id); addProperty("level", "a"); addProperty("phone", phone)
                addProperty("name", "用户" + phone.takeLast(4)); addProperty("created_at", now())
            })
            smsSent -= phone
            null
        }
        route("POST", "auth/find/{phone}/password", login = false) { req ->
            checkPhone(req.p("phone"))
            // The new password goes out by SMS: it is the stand-in's SMS code.
            val user = userByPhone(req.p("phone")) ?: refuse("该手机号未注册")
            user.addProperty("password", db.s("sms_code"))
            null
        }
        route("GET", "session/profile") { req -> profileData(req.user!!, req.r.getHeader("token") ?: req.r.getHeader("line9_token") ?: "") }
        route("PUT", "session/profile") { req ->
            val profile = profile(req.user!!)
            req.body.entrySet().forEach { (key, value) ->
                if (key !in setOf("group_id", "app_notification_enabled", "push_customize_content", "push_customize_groups", "push_enable_filehelper",
                        "push_sns_ignore_me", "is_robot", "chatroom_is_robot", "push_gap_minutes", "signature")) refuse("不能修改：$key")
                if (key != "signature" && value.asString.toLongOrNull() == null) refuse("格式不正确：$key")
                profile.add(key, value)
            }
            profileData(req.user, req.r.getHeader("token") ?: req.r.getHeader("line9_token") ?: "")
        }
        route("POST", "session/change/password") { req ->
            if (req.user!!.s("password") != req.p("old_password")) refuse("原密码错误")
            checkPassword(req.p("password"))
            req.user.addProperty("password", req.p("password"))
            null
        }
        route("POST", "session/verify/{phone}/code") { req ->
            checkPhone(req.p("phone"))
            if (userByPhone(req.p("phone")) != null) refuse("该手机号已注册")
            smsSent += req.p("phone")
            null
        }
        route("POST", "session/change/phone") { req ->
            checkPhone(req.p("phone"))
            if (userByPhone(req.p("phone")) != null) refuse("该手机号已注册")
            checkCode(req.p("phone"), req.p("code"))
            profile(req.user!!).addProperty("phone", req.p("phone"))
            smsSent -= req.p("phone")
            null
        }
        route("POST", "session/verify/code") { req ->
            smsSent += profile(req.user!!).s("phone")
            null
        }
        route("POST", "session/change/alipay") { req ->
            if (req.p("name").isBlank() || req.p("account").isBlank()) refuse("请填写支付宝姓名和账号")
            checkCode(profile(req.user!!).s("phone"), req.p("code"))
            profile(req.user).addProperty("alipay", req.p("account"))
            profile(req.user).addProperty("alipay_name", req.p("name"))
            null
        }
        route("GET", "v2/social/parent/weixin") { req ->
            val parent = list("users").firstOrNull { profile(it).n("id") == profile(req.user!!).n("parent_id") }
            mapOf("weixin" to (parent?.let { profile(it).s("public_weixin") } ?: ""))
        }
        route("GET", "v2/social/leader/weixin") { req -> mapOf("weixin" to req.user!!.s("leader_weixin")) }
        route("POST", "v2/social/public/weixin") { req ->
            if (!Regex("[a-zA-Z][-_a-zA-Z0-9]{5,19}|1\\d{10}").matches(req.p("weixin"))) refuse("微信号格式不正确")
            profile(req.user!!).addProperty("public_weixin", req.p("weixin"))
            null
        }
        route("GET", "v2/misc/teamleader/status") { req ->
            val profile = profile(req.user!!)
            mapOf("show_team_upgrade" to (profile.n("is_team_leader") == 0.0 && profile.n("ws_enabled") == 1.0),
                "team_upgrade_url" to url(db.getAsJsonObject("urls").s("team_upgrade_url")))
        }

        // ---- home, lists, search, detail ----
        route("GET", "v2/portal/translations", login = false) { mapOf("translations" to db.get("translations")) }
        route("GET", "v2/dtk/categories", login = false) { mapOf("categories" to db.get("categories")) }
        route("GET", "v2/portal", login = false) { req ->
            db.getAsJsonObject("portal").deepCopy().apply {
                add("service_time", gson.toJsonTree(serviceTime(req.user)))
                // A web view opens the opener's target as it stands: a page of this server.
                val items = listOf("slides", "menus").flatMap { list(it, this) } + list("children", getAsJsonObject("marqueue")) +
                    getAsJsonObject("banners").entrySet().flatMap { (_, banners) -> banners.asJsonArray.flatMap { list("children", it.asJsonObject) } }
                items.map { it.getAsJsonObject("opener") }.filter { it.s("type") == "webview" }.forEach { it.addProperty("android_target", url(it.s("android_target"))) }
            }
        }
        route("GET", "v2/dtk/items", login = false) { req -> productPage(filtered("taobao", req), req) }
        route("GET", "v2/dtk/dot9", login = false) { req -> productPage(filtered("taobao", req).filter { it.n("price") <= 990 }, req) }
        route("GET", "v2/dtk/rank", login = false) { req -> productPage(filtered("taobao", req).sortedByDescending { it.n("sales_count") }, req) }
        route("GET", "hdk/sales", login = false) { req -> mapOf("items" to filtered("taobao", req).sortedByDescending { it.n("sales_count") }.map { shown(it, req.user) }) }
        route("GET", "portal/rank/sales", login = false) { req -> mapOf("items" to list("products").sortedByDescending { it.n("sales_count") }.map { shown(it, req.user) }) }
        route("GET", "v2/dtk/items/{id}/similar", login = false) { req ->
            val product = product(req.p("id")) ?: refuse("商品不存在或已下架")
            productPage(list("products").filter { it.s("cid") == product.s("cid") && it.s("id") != product.s("id") && it.s("platform") == product.s("platform") }, req)
        }
        route("GET", "pdd/goods/similar_goods_list", login = false) { req ->
            val product = product(req.p("goods_id")) ?: refuse("商品不存在或已下架")
            productPage(list("products").filter { it.s("cid") == product.s("cid") && it.s("id") != product.s("id") && it.s("platform") == "pdd" }, req)
        }
        route("GET", "universal/goods/similar", login = false, raw = true) { req ->
            val product = product(req.p("goods_id"))
            mapOf("similar_list" to list("products").filter { product != null && it.s("cid") == product.s("cid") && it.s("id") != product.s("id") }.map { shown(it, req.user) })
        }
        route("GET", "v2/dtk/brands", login = false) { req ->
            val cid = req.p("cid").toLongOrNull() ?: -1
            mapOf("brands" to list("brands").filter { cid <= 0 || it.n("cid").toLong() == cid })
        }
        route("GET", "v2/dtk/brands/{id}/items", login = false) { req ->
            val brand = req.p("id").toLongOrNull() ?: -1
            productPage(list("products").filter { it.n("brand_id") > 0 && (brand <= 0 || it.n("brand_id").toLong() == brand) }, req)
        }
        route("GET", "v2/dtk/search/portal", login = false) { mapOf("keywords" to db.get("search_keywords"), "faqs" to list("search_faqs").map { mapOf("link" to url(it.s("link"))) }) }
        route("GET", "hdk/search", login = false) { req ->
            // P's Taobao search (SuperSearchFragment) sends 0 综合, 1 新品, 2 销量, 4/5 price up/down, 6 commission
            val sort = mapOf("2" to "1", "4" to "2", "5" to "3", "6" to "4")[req.p("sort")].orEmpty()
            filtered("taobao", req, sort).let { items -> productPage(items, req) + ("team_products" to items.filter { it.get("is_team_product")?.asBoolean == true }.map { shown(it, req.user) }) }
        }
        route("GET", "v2/dtk/search", login = false) { req ->
            // A's search (SuperSearchActivity) sends 0 综合, 1 新品, 2 销量, 6/5 price up/down, 4 commission
            productPage(filtered("taobao", req, mapOf("2" to "1", "6" to "2", "5" to "3", "4" to "4")[req.p("sort")].orEmpty()), req)
        }
        route("GET", "pdd/goods/goods_list", login = false) { req -> productPage(filtered("pdd", req), req) + pddBind(req.user) }
        route("GET", "pdd/goods/recommend_goods_list", login = false) { req -> productPage(filtered("pdd", req), req) }
        route("GET", "pdd/goods/check_beian") { req -> pddBind(req.user) }
        route("GET", "jd/goods/goods_list", login = false) { req -> productPage(filtered("jd", req), req) }
        route("POST", "session/detection") { req ->
            val text = req.p("text").trim()
            if (text.isEmpty()) refuse("请输入要搜索的内容")
            // A single product for a text that holds its id, its whole title or its command's key (the
            // code, and the link t/<key>); a keyword alone is refused, and the apps search the lists.
            val product = list("products").firstOrNull { p ->
                p.s("id") in text || p.s("title") in text || commandKey(p, req.user) in text
            } ?: refuse("未找到相关商品")
            detail(product.s("id"), req.user)
        }
        route("GET", "hdk/item/{id}", login = false) { req -> detail(req.p("id"), req.user) }
        route("GET", "v2/dtk/item/{id}", login = false) { req -> detail(req.p("id"), req.user) }
        route("GET", "product/groups") { req ->
            mapOf("groups" to list("product_groups").map { mapOf("id" to it.n("id").toLong(), "name" to it.s("name"),
                "is_selected" to (it.n("id") == profile(req.user!!).n("group_id"))) })
        }
        route("GET", "product/list", login = false) { req ->
            val (page, next) = paged(filtered("", req).filter { req.p("is_sns") != "1" || it.s("text").isNotEmpty() }, req.page())
            // The recommend feed's row shows and copies the text that is pushed for the product.
            mapOf("items" to page.map { shown(it, req.user).apply { addProperty("push_content", s("template")) } }, "next" to next)
        }
        route("GET", "product/{id}", login = false) { req -> detail(req.p("id"), req.user) }
        route("GET", "pdd/goods/goods_detail", login = false) { req -> detail(req.p("goods_id"), req.user) }
        route("GET", "jd/goods/goods_detail", login = false) { req -> detail(req.p("goods_id"), req.user) }
        route("GET", "universal/goods/detail", login = false, raw = true) { req ->
            product(req.p("goods_id"))?.let { shown(it, req.user) } ?: JsonObject()
        }
        route("GET", "v2/tools/item/{id}/info", login = false) { req ->
            val product = product(req.p("id")) ?: refuse("商品不存在或已下架")
            mapOf("slides" to product.get("images"), "sales_count" to product.n("sales_count").toLong(), "free_shipment" to true, "is_prepay" to false)
        }
        route("GET", "v2/misc/item/{id}/pushed/status") { req ->
            val shown = shown(product(req.p("id")) ?: refuse("商品不存在或已下架"), req.user)
            mapOf("has_pushed" to shown.get("has_pushed"), "has_sns_pushed" to shown.get("has_sns_pushed"))
        }
        route("POST", "universal/unified/code") { req -> command(req.p("id"), req.user) }
        route("POST", "v2/universal/unified/code", login = false) { req -> command(req.p("id"), req.user) }
        route("POST", "universal/unified/self/{id}") { req -> command(req.p("id"), req.user) }
        route("GET", "pdd/goods/goods_promotion") { req -> command(req.p("goods_id"), req.user) }
        route("GET", "jd/goods/goods_promotion") { req -> command(req.p("goods_id"), req.user) }

        // ---- me, money, orders, team, notices ----
        route("GET", "session/portal") { req ->
            val urls = db.getAsJsonObject("urls")
            mapOf("profile" to profile(req.user!!), "report" to req.user.get("report"), "ads" to list("me_ads").map { it.deepCopy().apply { addProperty("link", url(s("link"))) } },
                "order_url" to url(urls.s("order_url")), "team_url" to url(urls.s("team_url")), "withdraw_url" to url(urls.s("withdraw_url")),
                "settle_url" to url(urls.s("settle_url")), "ranking_list" to url(urls.s("ranking_list")), "yfd_url" to url(urls.s("yfd_url")),
                "faq" to url(urls.s("faq")))
        }
        route("GET", "session/wallet") { req ->
            req.user!!.getAsJsonObject("income").deepCopy().apply { addProperty("wallet", profile(req.user).n("wallet").toLong()) }
        }
        route("GET", "session/balances") { req ->
            val (page, next) = paged(list("balances", req.user!!).sortedByDescending { it.s("created_at") }, req.page())
            mapOf("items" to page, "next" to next, "settle_enabled" to db.getAsJsonObject("taoke").n("settle_enabled").toInt(),
                "withdraw_min" to db.getAsJsonObject("withdraw").n("min").toLong())
        }
        route("GET", "v2/misc/withdraw/tips") { mapOf("tips" to db.getAsJsonObject("withdraw").s("tips")) }
        route("POST", "session/withdraw") { req ->
            val profile = profile(req.user!!)
            val fen = Math.round((req.p("money").toDoubleOrNull() ?: refuse("金额格式不正确")) * 100)
            if (profile.s("alipay").isEmpty()) refuse("请先绑定支付宝")
            if (fen <= 0) refuse("提现金额必须大于0")
            if (fen < db.getAsJsonObject("withdraw").n("min")) refuse("提现金额不能低于${db.getAsJsonObject("withdraw").n("min") / 100}元")
            if (fen > profile.n("wallet")) refuse("余额不足")
            profile.addProperty("wallet", profile.n("wallet").toLong() - fen)
            arr("balances", req.user).add(JsonObject().apply {
                addProperty("created_at", now()); addProperty("amount", -fen); addProperty("description", "提现到支付宝")
            })
            mapOf("amount" to fen, "wallet" to profile.n("wallet").toLong())
        }
        route("GET", "session/orders") { req ->
            val status = req.p("status").toIntOrNull() ?: 0
            // source 0: the user's own orders (我的订单), 1: the team's (团队贡献订单).
            val source = req.p("source").toIntOrNull() ?: 0
            val orders = list("orders", req.user!!).filter {
                (status == 0 || it.n("status").toInt() == status) && req.p("time").let { t -> t.isEmpty() || it.s("created_at").startsWith(t) } &&
                    it.n("source").toInt() == source
            }
            val (page, next) = paged(orders.sortedByDescending { it.s("created_at") }, req.page())
            mapOf("items" to page, "next" to next)
        }
        route("GET", "session/order/{id}") { req ->
            mapOf("order" to (list("orders", req.user!!).firstOrNull { it.s("trade_id") == req.p("id") } ?: refuse("未找到该订单")))
        }
        route("GET", "session/team/{level}/members") { req ->
            val (page, next) = paged(list("team", req.user!!).filter { it.s("level") == req.p("level") }, req.page())
            mapOf("items" to page, "next" to next, "total" to list("team", req.user).count { it.s("level") == req.p("level") })
        }
        route("GET", "session/team/count") { req ->
            list("team", req.user!!).groupingBy { it.s("level") }.eachCount()
        }
        route("GET", "notice/list") { req -> notices(0, req) }
        route("GET", "notice/incomes") { req -> notices(1, req) }
        route("GET", "notice/latest") { mapOf("notice" to list("notices").maxByOrNull { it.n("timestamp") }) }

        // ---- tasks, share, collect ----
        route("GET", "v2/tasks") { req ->
            val profile = profile(req.user!!)
            mapOf("daily_tasks" to tasks(req.user), "newbie_tasks" to tasks(req.user, newbie = true), "show_team_upgrade" to (profile.n("is_team_leader") == 0.0),
                "team_upgrade_url" to url(db.getAsJsonObject("urls").s("team_upgrade_url")), "fans_count" to list("team", req.user).size)
        }
        route("GET", "v2/tasks/daily") { req -> mapOf("items" to tasks(req.user!!)) }
        route("POST", "v2/tasks/{id}/pick") { req ->
            list("tasks").firstOrNull { it.s("id") == req.p("id") } ?: refuse("任务不存在")
            val picked = arr("picked_tasks", req.user!!)
            if (picked.any { it.asString == req.p("id") }) refuse("已领取该任务")
            picked.add(req.p("id"))
            null
        }
        route("GET", "v2/line9/newbie-tasks/joinable") { req -> mapOf("status" to (req.user!!.get("newbie_task") == null)) }
        route("GET", "v2/line9/newbie-tasks") { req ->
            val task = req.user!!.getAsJsonObject("newbie_task") ?: refuse("尚未领取新手任务")
            db.getAsJsonObject("newbie_task").deepCopy().apply { add("task", task); addProperty("finished_at", task.s("finished_at")) }
        }
        route("POST", "v2/line9/newbie-tasks") { req ->
            if (req.user!!.get("newbie_task") != null) refuse("已领取新手任务")
            val task = JsonObject().apply {
                addProperty("id", profile(req.user).n("id").toLong())
                addProperty("user_id", profile(req.user).n("id").toLong())
                addProperty("taoke_id", profile(req.user).n("taoke_id").toLong())
                addProperty("created_at", now()); addProperty("updated_at", now())
            }
            // The newbie tasks are open for seven days from acceptance.
            val deadline = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + 7 * 86400000L))
            task.addProperty("finished_at", deadline)
            req.user.add("newbie_task", task)
            db.getAsJsonObject("newbie_task").deepCopy().apply { add("task", task); addProperty("finished_at", deadline) }
        }
        // The reward is withdrawn once all five tasks are done (status 2).
        route("POST", "v2/line9/newbie-tasks/withdraw") { req ->
            val task = req.user!!.getAsJsonObject("newbie_task") ?: refuse("尚未领取新手任务")
            if ((1..5).any { task.n("task${it}_status").toInt() != 2 }) refuse("任务尚未全部完成")
            if (task.n("wallet_status").toInt() == 1) refuse("奖励已领取")
            task.addProperty("wallet_status", 1)
            null
        }
        route("GET", "chatroom/pushable") { req ->
            mapOf("groups" to groups(req.user!!).filter { it.n("status").toInt() == 1 && it.n("is_pausing").toInt() == 0 }
                .map { mapOf("id" to it.n("id").toInt(), "screen_name" to it.s("screen_name")) })
        }
        route("GET", "chatroom/list") { req ->
            val items = groups(req.user!!).filter { it.n("status").toInt() != 0 }
            mapOf("items" to items, "next" to 0, "total" to items.size)
        }
        for ((action, status, pausing) in listOf(Triple("resume", 1, 0), Triple("pause", 1, 1), Triple("cancel", 0, 0))) {
            route("POST", "chatroom/{id}/$action") { req ->
                val group = groups(req.user!!).firstOrNull { it.s("id") == req.p("id") || it.n("id").toInt().toString() == req.p("id") } ?: refuse("群不存在")
                if (group.n("status").toInt() == 0) refuse("该群已取消推送")
                group.addProperty("status", status)
                group.addProperty("is_pausing", pausing)
                null
            }
        }
        route("POST", "universal/unified/push") { req ->
            val materialId = req.p("material_id")
            if (materialId.isNotEmpty()) {
                val material = list("materials").firstOrNull { it.s("id") == materialId } ?: refuse("素材不存在")
                share(req, req.user!!, materialId, material.s("title"), material.s("image"))
            } else {
                val product = product(req.p("id")) ?: refuse("商品不存在或已下架")
                share(req, req.user!!, product.s("id"), product.s("title"), product.s("image"))
            }
        }
        route("POST", "universal/unified/clear") { req ->
            list("shares", req.user!!).filter { it.s("product_id") == req.p("id") }.forEach { arr("shares", req.user).remove(it) }
            null
        }
        route("GET", "session/threads") { req -> mapOf("items" to list("shares", req.user!!).reversed()) }
        route("POST", "session/thread/{id}/cancel") { req ->
            val record = list("shares", req.user!!).firstOrNull { it.n("id").toInt().toString() == req.p("id") } ?: refuse("推送记录不存在")
            if (record.n("status").toInt() != 0) refuse("该推送已结束")
            record.addProperty("status", 2)
            record.addProperty("status_name", "已取消")
            null
        }
        route("POST", "session/collect/{id}") { req ->
            val product = product(req.p("id")) ?: refuse("商品不存在或已下架")
            val collects = arr("collects", req.user!!)
            if (collects.any { it.asJsonObject.s("product_id") == product.s("id") }) refuse("已收藏过该商品")
            collects.add(JsonObject().apply { addProperty("product_id", product.s("id")); addProperty("created_at", now()) })
            null
        }

        // ---- materials, academy ----
        route("GET", "v2/misc/material/categories", login = false) { mapOf("items" to db.get("material_types"), "all" to list("categories").joinToString(",") { it.s("id") }) }
        // Material type 0 is the apps' "全部" tag: the materials of every type.
        route("GET", "material/0/list") { req ->
            val cids = req.p("cids").split(",").filter { it.isNotEmpty() }
            val (page, next) = paged(list("materials").filter { cids.isEmpty() || it.n("cid").toInt().toString() in cids }, req.page())
            mapOf("items" to page, "next" to next)
        }
        route("GET", "material/{id}/list") { req ->
            val cids = req.p("cids").split(",").filter { it.isNotEmpty() }
            val (page, next) = paged(list("materials").filter { it.s("material_id") == req.p("id") && (cids.isEmpty() || it.n("cid").toInt().toString() in cids) }, req.page())
            mapOf("items" to page, "next" to next)
        }
        route("GET", "material/{id}") { req -> mapOf("material" to (list("materials").firstOrNull { it.s("id") == req.p("id") } ?: refuse("素材不存在"))) }
        route("GET", "v2/academy/post/categories", login = false) { mapOf("items" to db.get("article_categories")) }
        route("GET", "v2/academy/posts", login = false) { req ->
            val items = list("articles").filter { req.p("category_id").isEmpty() || it.n("category_id").toInt().toString() == req.p("category_id") }
                .map { it.deepCopy().apply { addProperty("url", url(s("url"))) } }
            val (page, next) = paged(items, req.page())
            mapOf("items" to page, "next" to if (next == 0) "" else "$next", "total" to items.size)
        }
        route("GET", "v2/academy/speeches", login = false) { mapOf("items" to db.get("speeches")) }

        // ---- the rest: other lists, settings, pay ----
        route("GET", "session/check/service/time") { req -> serviceTime(req.user) }
        route("GET", "session/template") { req -> req.user!!.get("template") ?: db.get("share_template") }
        route("GET", "v2/misc/invite/bgs") { mapOf("items" to list("invite_bgs").map { it.deepCopy().apply { addProperty("url", url(s("url"))) } }) }
        route("GET", "portal/square") {
            db.getAsJsonObject("discover").deepCopy().apply {
                getAsJsonArray("academy").forEach { it.asJsonObject.addProperty("link", url(it.asJsonObject.s("link"))) }
                getAsJsonObject("menus").apply { addProperty("fadan_help", url(s("fadan_help"))); addProperty("faq", url(s("faq"))) }
            }
        }
        route("GET", "v2/misc/material/categories9", login = false) { mapOf("items" to db.get("material_types"), "all" to list("categories").joinToString(",") { it.s("id") }) }
        route("GET", "v2/misc/material/{id}/pushed/status") { req ->
            val shares = list("shares", req.user!!).filter { it.s("product_id") == req.p("id") }
            mapOf("has_pushed" to shares.any { it.s("is_sns") != "1" }, "has_sns_pushed" to shares.any { it.s("is_sns") == "1" })
        }
        route("GET", "session/cms/url") { req -> mapOf("url" to url("cms/" + profile(req.user!!).s("invite_code"))) }
        route("GET", "v2/social/connections") { JsonObject() }
        route("POST", "session/erase/relation") { req ->
            if (profile(req.user!!).n("relation_id") == 0.0) refuse("尚未绑定淘宝")
            profile(req.user).addProperty("relation_id", 0)
            profile(req.user).addProperty("relation_name", "")
            null
        }
        // The Taobao authorisation can't be verified here, so it is never accepted.
        route("POST", "session/relation") { refuse("淘宝授权校验失败") }
        route("POST", "session/order/{id}/find") { req -> mapOf("count" to list("orders", req.user!!).count { it.s("trade_id") == req.p("id") }) }
        route("GET", "v2/dtk/portal", login = false) { req ->
            val (page, next) = paged(list("products").filter { it.s("platform") == "taobao" }.sortedByDescending { it.n("sales_count") }, req.page())
            mapOf("today_products" to page.map { shown(it, req.user) }, "next" to next)
        }
        for (path in listOf("hdk/typed/{type}", "v2/hdk/typed/{type}")) {
            route("GET", path, login = false) { req ->
                val (page, next) = paged(filtered("taobao", req), req.page())
                mapOf("items" to page.map { shown(it, req.user) }, "next" to next)
            }
        }
        for (path in listOf("hdk/fast", "v2/hdk/fast")) {
            route("GET", path, login = false) { req -> mapOf("items" to filtered("taobao", req).sortedByDescending { it.n("sales_2hours_count") }.map { shown(it, req.user) }) }
        }
        route("GET", "v2/hdk/sales", login = false) { req -> mapOf("items" to filtered("taobao", req).sortedByDescending { it.n("sales_count") }.map { shown(it, req.user) }) }
        route("GET", "v2/dtk/activities/{id}/items", login = false) { req -> productPage(list("products").filter { it.s("activity_type") == req.p("id") }, req) }
        route("GET", "pdd/cate/opt_list", login = false) { mapOf("categories" to db.get("categories")) }
        route("GET", "jd/goods/category", login = false) { mapOf("categories" to db.get("categories")) }
        route("GET", "jd/goods/banner_list", login = false) { mapOf("slides" to db.getAsJsonObject("portal").get("slides")) }
        route("GET", "pdd/goods/top_goods_list", login = false) { req -> productPage(filtered("pdd", req).sortedByDescending { it.n("sales_count") }, req) }
        route("GET", "jd/goods/jingfen_goods_list", login = false) { req ->
            // getJdWareList asks page_size at a time and reads the list itself; getJdJingxuan reads a page.
            val size = req.p("page_size").toIntOrNull()
            if (size != null) filtered("jd", req).take(size).map { shown(it, req.user) } else productPage(filtered("jd", req), req)
        }
        route("GET", "jd/goods/second_kill_goods_list", login = false) { req ->
            // getSecKillGoods reads items and next, getJdSecKill products and next_page.
            productPage(filtered("jd", req), req).let { it + mapOf("products" to it["items"], "next_page" to it["next"]) }
        }
        route("GET", "v2/tools/product/search", login = false) { req ->
            val items = list("products").filter { req.p("category").isEmpty() || it.n("cid").toInt().toString() == req.p("category") }
            mapOf("list" to items.take(req.p("page_size").toIntOrNull() ?: pageSize()).map { shown(it, req.user) }, "page" to 1)
        }
        route("GET", "session/withdraw/records") { req ->
            val (page, next) = paged(list("balances", req.user!!).filter { it.n("amount") < 0 }.sortedByDescending { it.s("created_at") }, req.page())
            mapOf("items" to page, "next" to if (next == 0) "" else "$next")
        }
        route("GET", "product/description/{id}", login = false) { req ->
            val product = product(req.p("id")) ?: refuse("商品不存在或已下架")
            mapOf("images" to product.get("images"), "item_description" to product.s("text"), "shop_name" to product.s("shop_name"),
                "shop_type" to product.s("shop_type"), "shop_logo" to product.s("shop_pic"))
        }
        route("GET", "pdd/goods/activity_list", login = false) { db.get("pdd_activities") }
        route("GET", "pdd/goods/goods_detail_trans", login = false) { req -> detail(req.p("goods_id"), req.user) }
        route("GET", "jd/goods/goods_detail_trans", login = false) { req -> detail(req.p("goods_id"), req.user) }
        route("GET", "pdd/orders/user_orders_list") { req ->
            val status = req.p("order_status").toIntOrNull() ?: 0
            val (page, next) = paged(list("orders", req.user!!).filter { it.s("platform") == "pdd" && (status == 0 || it.n("status").toInt() == status) }, req.page())
            mapOf("items" to page, "next" to next)
        }
        route("GET", "v2/dtk/classify/{classify}/items", login = false) { req ->
            val cid = req.p("cid").ifEmpty { req.p("classify") }.toLongOrNull() ?: -1
            val (page, next) = paged(list("products").filter { it.s("platform") == "taobao" && (cid <= 0 || it.n("cid").toLong() == cid) }, req.page())
            mapOf("item_list_id" to req.p("list_id"), "data" to page.map { shown(it, req.user) }, "next_cursor" to if (next == 0) "" else "$next")
        }
        route("GET", "v2/tbk/items", login = false) { req ->
            val (page, _) = paged(filtered("taobao", req), req.page())
            mapOf("tbkItemInfoGetResponse" to mapOf("search_id" to req.p("search_id"), "results" to mapOf("item" to page.map { shown(it, req.user) })))
        }
        route("GET", "v2/dtk/optimal/items", login = false) { req ->
            val (page, next) = paged(list("products").filter { it.s("platform") == "taobao" }.sortedByDescending { it.n("commission_rate") }, req.page())
            mapOf("commonProductList" to page.map { shown(it, req.user) }, "next" to if (next == 0) "" else "$next")
        }
        route("POST", "v2/line9/newbie-tasks/{id}/upload") { req ->
            val task = req.user!!.getAsJsonObject("newbie_task") ?: refuse("尚未领取新手任务")
            val names = Regex("filename=\"([^\"]+)\"").findAll(req.raw).map { url("uploads/${profile(req.user).s("id")}/" + it.groupValues[1]) }.toList()
            if (names.isEmpty()) refuse("请选择图片")
            task.add("task${req.p("id")}_images", gson.toJsonTree(names))
            // Submitted screenshots wait for a person's review (status 2), which happens outside this backend.
            task.addProperty("task${req.p("id")}_status", 1)
            task.addProperty("updated_at", now())
            null
        }
        // Tasks 4 (first order) and 5 (income detail viewed) are checked here; 1-3 are screenshots for review.
        route("POST", "v2/line9/newbie-tasks/{id}/complete") { req ->
            val task = req.user!!.getAsJsonObject("newbie_task") ?: refuse("尚未领取新手任务")
            when (req.p("id")) {
                "4" -> if (list("orders", req.user).none { it.s("created_at") >= task.s("created_at") }) refuse("尚未完成首单")
                "5" -> {}
                else -> refuse("该任务需上传截图")
            }
            task.addProperty("task${req.p("id")}_status", 2)
            null
        }
        route("POST", "universal/unified/image") { req ->
            // The poster: title, price and the user's command for the product, drawn as a PNG.
            val product = product(req.p("id")) ?: refuse("商品不存在或已下架")
            val image = BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply {
                color = Color.WHITE; fillRect(0, 0, 600, 300); color = Color.BLACK
                font = Font(Font.SANS_SERIF, Font.PLAIN, 24)
                listOf(product.s("title"), "券后 ¥%.2f".format(product.n("price") / 100), command(product.s("id"), req.user).let { it["code"] ?: it["short_url"] ?: "" })
                    .forEachIndexed { i, line -> drawString(line, 30, 70 + i * 80) }
                dispose()
            }
            mapOf("b64" to Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()))
        }
        route("GET", "pdd/users/user_info") { req -> profileData(req.user!!) }
        route("GET", "v2/dtk/collections/{id}/items", login = false) { req ->
            val collection = list("collections").firstOrNull { it.s("id") == req.p("id") } ?: refuse("专辑不存在")
            productPage(collection.getAsJsonArray("product_ids").mapNotNull { product(it.asString) }, req)
        }
        route("GET", "other/aikucun/goods/goods_detail", login = false) { req -> detail(req.p("product_id"), req.user) }
        route("GET", "other/aikucun/goods/goods_promotion") { req -> command(req.p("product_id"), req.user) }
        // Payment: the price and the pay page are given, but no payment is ever confirmed.
        route("POST", "pay/payment/free") { req ->
            val month = req.p("month").toIntOrNull()?.takeIf { it > 0 } ?: refuse("请选择购买月数")
            mapOf("price" to month * db.getAsJsonObject("pay").n("month_price").toInt())
        }
        route("POST", "pay/create/free") { req ->
            val month = req.p("month").toIntOrNull()?.takeIf { it > 0 } ?: refuse("请选择购买月数")
            mapOf("pay_url" to url("pay/h5?month=$month&uid=" + profile(req.user!!).s("id")))
        }
        route("POST", "pay/feedback", raw = true) { mapOf("code" to 404, "message" to "未查询到支付记录") }

        // ---- what the apps load from other hosts: pages, images, the update, Taobao's h5 detail ----
        route("GET", "privacy.html", login = false) {
            html("隐私政策", db.getAsJsonArray("privacy").joinToString("") { "<p>${esc(it.asString)}</p>" })
        }
        route("GET", "web/{name}", login = false) { req -> web(req.p("name"), "", req.user) }
        route("GET", "web/{name}/{id}", login = false) { req -> web(req.p("name"), req.p("id"), req.user) }
        // state.baseUrl's pages: A's renewal and its class (the team).
        route("GET", "pay", login = false) { req -> web("renew", "", req.user) }
        route("GET", "squads", login = false) { req -> web("team", "", req.user) }
        route("GET", "cms/{code}", login = false) { req ->
            val owner = list("users").firstOrNull { profile(it).s("invite_code") == req.p("code") } ?: refuse("店铺不存在")
            html("${profile(owner).s("name")}的专属商城", list("products").joinToString("") {
                "<li><a href=\"${esc(url("t/" + commandKey(it, owner)))}\">${esc(it.s("title"))}</a> ￥${yuan(it.n("price"))}</li>"
            }.let { "<ul>$it</ul>" })
        }
        route("GET", "t/{key}", login = false) { req ->
            val (product, user) = list("users").flatMap { u -> list("products").map { it to u } }.firstOrNull { (p, u) -> commandKey(p, u) == req.p("key") }
                ?: refuse("链接已失效")
            html(product.s("title"), "<img src=\"${esc(product.s("image"))}\"><p>券后 ￥${yuan(product.n("price"))}（原价 ￥${yuan(product.n("origin_price"))}）</p>" +
                "<p>${esc(product.s("shop_name"))}</p><p>推广人：${esc(profile(user).s("name"))}</p>")
        }
        route("GET", "pay/h5") { req ->
            val month = req.p("month").toIntOrNull() ?: refuse("请选择购买月数")
            html("续费支付", "<p>续费 $month 个月，应付 ￥${yuan((month * db.getAsJsonObject("pay").n("month_price")))}</p><p>尚未支付</p>")
        }
        route("GET", "pdd/beian") { req ->
            html("拼多多备案", if (pddBind(req.user)["isBind"] == 1) "<p>已备案</p>" else "<p>尚未备案，请在拼多多完成授权备案</p>")
        }
        route("GET", "img/{name}", login = false) { req -> MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(placeholder(req.p("name")))) }
        route("GET", "download/{name}", login = false) { req ->
            val app = db.getAsJsonObject("app")
            if (app.s("download_path") != "download/" + req.p("name")) refuse("文件不存在")
            // The body is a short line of text served under the Android package content type, so
            // the download never yields an installable APK, unlike a real app update download.
            MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody("stand-in package of version ${app.s("version")} (${app.n("sub_version").toInt()})")
        }
        // mtop.taobao.detail.getdesc (P's detail images, cut from its HTML) and getdetail (A's share images, data.item.images),
        // as JSONP in the named callback, from the product's images.
        route("GET", "h5/{api}/{v}/{end}", login = false) { req ->
            val data = req.p("data").takeIf { it.startsWith("{") }?.let { JsonParser.parseString(it).asJsonObject }
            val product = data?.let { product(it.s("id").ifEmpty { it.s("itemNumId") }) }
            val images = product?.getAsJsonArray("images") ?: JsonArray()
            val answer = when (req.p("api")) {
                "mtop.taobao.detail.getdesc" -> mapOf("pcDescContent" to images.joinToString("") { "<img src=\"${it.asString}\">" })
                "mtop.taobao.detail.getdetail" -> mapOf("item" to mapOf("images" to images), "seller" to mapOf("shopName" to product?.s("shop_name").orEmpty()), "apiStack" to emptyList<Any>())
                else -> null
            }
            val body = mapOf("api" to req.p("api"), "v" to req.p("v"), "ret" to listOf(if (product != null && answer != null) "SUCCESS::调用成功" else "FAIL_SYS_ITEM_NOT_FOUND::商品不存在"),
                "data" to (answer?.takeIf { product != null } ?: emptyMap<String, Any>()))
            MockResponse().setHeader("Content-Type", "application/javascript; charset=utf-8").setBody("${req.p("callback").ifEmpty { "callback" }}(${GsonBuilder().disableHtmlEscaping().create().toJson(body)})")
        }
    }

    /** A plain placeholder image: one solid light colour, taken from the name, so that images differ. */
    private fun placeholder(name: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.getHSBColor((name.hashCode() and 0xff) / 255f, 0.25f, 0.9f); fillRect(0, 0, 64, 64); dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun esc(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** A page: plain HTML, with the bridge script by which its buttons call the app (WVJBWebView's WVJBInterface). */
    private fun html(title: String, body: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title><script>" +
            "var WVJBBridge = {calls: {}, n: 0, onResponse: function (id, answer) { var f = this.calls[id]; if (f) f(answer); }, onCall: function (name) {}};" +
            "function bridge(name, data, then) { var id = then ? 'cb' + (++WVJBBridge.n) : null; if (then) WVJBBridge.calls[id] = then;" +
            " WVJBInterface.call(name, JSON.stringify(data), id); }" +
            "function show(id) { return function (answer) { document.getElementById(id).textContent = answer && answer.status ? JSON.stringify(answer.data) : (answer ? answer.message : '请求失败'); }; }" +
            "</script></head><body><h1>${esc(title)}</h1>$body</body></html>")

    private fun button(label: String, call: String) = "<button onclick=\"${esc(call)}\">${esc(label)}</button>"

    /** The pages under web/, from the data and the signed-in user (the web views send the token as a cookie). */
    private fun web(name: String, id: String, user: JsonObject?): MockResponse {
        fun signedIn() = user ?: refuse("请先登录")
        fun rows(items: List<String>) = if (items.isEmpty()) "<p>暂无数据</p>" else items.joinToString("", "<ul>", "</ul>") { "<li>$it</li>" }
        return when (name) {
            "renew" -> serviceTime(signedIn()).let { service ->
                html("续费", "<p>${esc(service["show_message"].toString())}</p><p>每月 ￥${yuan(db.getAsJsonObject("pay").n("month_price"))}</p>" +
                    button("续费", "bridge('openPage', {android_target: 'PayActivity'})"))
            }
            "earning" -> signedIn().let { me ->
                val report = me.getAsJsonObject("report")
                html("赚钱", rows(listOf("today" to "今日", "month" to "本月").map { (key, label) ->
                    "$label：自购 ￥${yuan(report.getAsJsonObject(key)?.n("income_self_total") ?: 0.0)}，团队 ￥${yuan(report.getAsJsonObject(key)?.n("income_team_total") ?: 0.0)}"
                }) + button("我的钱包", "bridge('request', {url: 'session/wallet', type: 'GET', isLoading: true}, show('wallet'))") + "<p id=\"wallet\"></p>" +
                    "<p>微信号：${esc(profile(me).s("public_weixin"))}</p><input id=\"weixin\" placeholder=\"输入微信号\">" +
                    button("设置微信号", "bridge('request', {url: 'v2/social/public/weixin', type: 'POST', data: {weixin: document.getElementById('weixin').value}}, show('weixin_result'))") +
                    "<p id=\"weixin_result\"></p>")
            }
            "weixin" -> signedIn().let { me ->
                val parent = list("users").firstOrNull { profile(it).n("id") == profile(me).n("parent_id") }
                html("微信", "<p>我的微信号：${esc(profile(me).s("public_weixin"))}</p><p>上级微信号：${esc(parent?.let { profile(it).s("public_weixin") } ?: "无")}</p>" +
                    "<input id=\"weixin\" placeholder=\"输入微信号\">" +
                    button("保存", "bridge('request', {url: 'v2/social/public/weixin', type: 'POST', data: {weixin: document.getElementById('weixin').value}}, show('result'))") +
                    "<p id=\"result\"></p>")
            }
            "team" -> html("我的团队", rows(list("team", signedIn()).map { "${esc(it.s("name"))} ${esc(it.s("phone"))} ${it.s("level").uppercase()}级 本月 ￥${esc(it.s("this_month"))}" }))
            "orders" -> html("我的订单", rows(list("orders", signedIn()).map { "${esc(it.s("trade_id"))} ${esc(it.s("title"))} ￥${yuan(it.n("pay_price"))} ${esc(it.s("status_name"))}" }))
            "settle" -> html("结算明细", rows(list("balances", signedIn()).map { "${esc(it.s("created_at"))} ${esc(it.s("description"))} ￥${yuan(it.n("amount"))}" }))
            "withdraw" -> signedIn().let { me ->
                html("提现", "<p>余额 ￥${yuan(profile(me).n("wallet"))}</p><p>${esc(db.getAsJsonObject("withdraw").s("tips"))}</p><input id=\"money\" placeholder=\"提现金额\">" +
                    button("提现", "bridge('request', {url: 'session/withdraw', type: 'POST', data: {money: parseFloat(document.getElementById('money').value)}}, show('result'))") +
                    "<p id=\"result\"></p>")
            }
            "upgrade" -> html("团队升级", "<p>粉丝 ${list("team", signedIn()).size} 人</p><p>${if (profile(signedIn()).n("is_team_leader") > 0) "已是团长" else "尚未升级为团长"}</p>")
            "invite" -> signedIn().let { me ->
                html("邀请好友", "<p>邀请码：${esc(profile(me).s("invite_code"))}</p><p>下载地址：${esc(url(db.getAsJsonObject("taoke").getAsJsonObject("app").s("download_url")))}</p>" +
                    button("生成邀请海报", "bridge('openPage', {android_target: 'Invivate2Activity'})"))
            }
            "ranking" -> html("排行榜", rows(list("products").sortedByDescending { it.n("sales_count") }.map { "${esc(it.s("title"))} 销量 ${it.n("sales_count").toLong()}" }))
            "faq" -> html("常见问题", rows(list("faqs").map { "<b>${esc(it.s("q"))}</b><br>${esc(it.s("a"))}" }))
            "help" -> (user?.getAsJsonObject("template") ?: db.getAsJsonObject("share_template")).let { template ->
                html("发单帮助", rows(template.entrySet().map { (key, value) -> "${esc(key)}：${esc(value.asString)}" }))
            }
            "kefu" -> db.getAsJsonObject("discover").getAsJsonObject("kefu").let { html("客服", "<p>客服微信：${esc(it.s("weixin_id"))}</p><img src=\"${esc(it.s("weixin_qrcode"))}\">") }
            "newbie" -> db.getAsJsonObject("newbie_task").let {
                html("新人专享", "<p>完成新手任务最高可得 ￥${"%.2f".format(it.n("total_money"))}，每项 ￥${"%.2f".format(it.n("money"))}</p>" +
                    rows(list("tasks").filter { task -> task.get("newbie")?.asBoolean == true }.map { task ->
                        "<a href=\"https://detail.m.taobao.com/item.htm?id=${task.n("product_id").toLong()}\">${esc(task.s("name"))}</a>" }))
            }
            "academy" -> if (id.isEmpty()) html("新手学院", rows(list("articles").map { "<a href=\"${esc(url(it.s("url")))}\">${esc(it.s("title"))}</a>" }))
                else (list("articles").firstOrNull { it.s("url") == "web/academy/$id" } ?: refuse("文章不存在")).let {
                    html(it.s("title"), "<p>${esc(it.s("author"))} ${esc(it.s("created_at"))}</p><p>${esc(it.s("digest"))}</p>")
                }
            "notice" -> (list("notices").firstOrNull { it.s("link") == "web/notice/$id" } ?: refuse("公告不存在")).let {
                html(it.s("title"), "<p>${esc(it.s("created_at"))}</p><p>${esc(it.s("content"))}</p>")
            }
            "relation-auth-app" -> (sessions[id] ?: refuse("请先登录")).let {
                // Taobao's authorisation can't be verified here, so the binding stays as it is.
                html("淘宝授权", if (profile(it).n("relation_id") > 0) "<p>已绑定淘宝：${esc(profile(it).s("relation_name"))}</p>" else "<p>尚未绑定淘宝，授权未能完成</p>")
            }
            else -> MockResponse().setResponseCode(404)
        }
    }
}
