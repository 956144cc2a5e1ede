/*
 * Plain holder for a recent item; all five fields are nullable and start null.
 */
package com.renmeren.rosebugs.network.rosemember

class RoseMemberRecentCheckItem {
    var clientKey: String? = null
    var type: String? = null
    var data: Any? = null
    var playUrl: String? = null
    var isRose: Boolean? = null
}
