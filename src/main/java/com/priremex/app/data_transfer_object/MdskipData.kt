/*
 * Every nested object starts filled, so delivery.postage reads as empty text and
 * consumerProtection.items as an empty list when keys are absent.
 */
package com.priremex.app.data_transfer_object

/**
 * The delivery and service part of a Taobao detail page; fastjson fills it through its setters: a class with its properties in the body, as fastjson
 * gives a Kotlin primary constructor null for every missing key.
 */
class MdskipData {
    var delivery: Delivery = Delivery()
    var consumerProtection: ConsumerProtection = ConsumerProtection()

    class Delivery {
        var postage: String = ""
    }

    class ConsumerProtection {
        /**
         * Each item carries only a title.
         */
        var items: List<Item> = emptyList()

        class Item {
            var title: String = ""
        }
    }
}
