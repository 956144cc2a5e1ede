/*
 * Rating response; @JvmField exposes contents and mediaType to Java as public fields without
 * getters.
 */
package com.renmeren.rosebugs.network.rosemember

import java.util.ArrayList

class RoseRatingResponse : GroupResponseData() {
    @JvmField
    var contents            : ArrayList<FavoriteContentDto>? = null
    @JvmField
    var mediaType           : String?                        = null
}
