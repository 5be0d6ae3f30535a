package sen.yuan.magic.magic_core.xFunctor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.gson.Gson
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.math.BigDecimal
import java.math.RoundingMode

/** Adds this subscription to a screen's subscriptionList, which unsubscribes it in onDestroy. */
@JvmName("addInListX")
fun Subscription.addInList(subscriptionList: List<Subscription>): Subscription =
    also { (subscriptionList as MutableList<Subscription>).add(it) }

fun addInList(subscription: Subscription, subscriptionList: List<Subscription>): Subscription =
    subscription.addInList(subscriptionList)

/**
 * Runs action on the main thread for each event of type T on MagicBus: from a fragment until its
 * view is destroyed (or the fragment, when it has no view), from an activity or a view until the
 * activity (the view's context) is destroyed. Any other receiver's subscription never ends.
 */
inline fun <reified T> Any.onAction(noinline action: (T) -> Unit) = onAction(T::class.java, action)

fun <T> Any.onAction(eventType: Class<T>, action: (T) -> Unit) {
    val owner = if (this is View) context else this
    MagicBus.toObserverable(eventType)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(action, { NLog.e("onAction_", "${it.message}——【原因】——${it.cause}") })
        .also { subscription ->
            if (this is Fragment) (if (view != null) viewLifecycleOwner else this).lifecycle.addObserver(
                LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) subscription.unsubscribe() })
        }
        .addInList((owner as? MagicBaseActivity)?.subscriptionList ?: ArrayList())
}

/** Two decimals, rounded half up: "19.9" gives "19.90". */
@JvmName("to2DecimalStringX")
fun String.to2DecimalString(): String = BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toPlainString()

fun to2DecimalString(number: String): String = number.to2DecimalString()

fun Number.to2DecimalString(): String = toString().to2DecimalString()

/** Drops trailing zeros after the decimal point: "5.0" gives "5", "19.90" gives "19.9". */
@JvmName("cleanEndNumberX")
fun String.cleanEndNumber(): String = BigDecimal(this).stripTrailingZeros().toPlainString()

fun cleanEndNumber(number: String): String = number.cleanEndNumber()

/** The text with its first line indented by firstLineIndent pixels, leaving room for an icon. */
@JvmName("createIndentedTextX")
fun String.createIndentedText(firstLineIndent: Int): SpannableString =
    SpannableString(this).apply {
        setSpan(LeadingMarginSpan.Standard(firstLineIndent, 0), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }

fun createIndentedText(text: String, firstLineIndent: Int): SpannableString = text.createIndentedText(firstLineIndent)

/** "13812345678" gives "138****5678"; shorter strings are returned as they are. */
@JvmName("hidePhoneMiddleX")
fun String.hidePhoneMiddle(): String = if (length < 7) this else replaceRange(3, 7, "****")

fun hidePhoneMiddle(phone: String): String = phone.hidePhoneMiddle()

/** Converts a parsed JSON value (map, list, string...) into clazz through Gson. */
@JvmName("gFromJsonX")
fun <T> Any.gFromJson(clazz: Class<T>): T = Gson().run { fromJson(toJson(this@gFromJson), clazz) }

fun <T> gFromJson(source: Any, clazz: Class<T>): T = source.gFromJson(clazz)

/** Draws the view as it is laid out into a new bitmap on a white background. */
@JvmName("printViewBitmap2X")
fun View.printViewBitmap2(): Bitmap =
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        canvas.drawColor(android.graphics.Color.WHITE)
        draw(canvas)
    }

fun printViewBitmap2(view: View): Bitmap = view.printViewBitmap2()
