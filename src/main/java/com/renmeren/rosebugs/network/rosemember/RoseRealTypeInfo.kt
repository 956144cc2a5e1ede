/*
 * Holds a single nullable realType string, which is null by default.
 */
package com.renmeren.rosebugs.network.rosemember

class RoseRealTypeInfo {
    var realType: String? = null
}
