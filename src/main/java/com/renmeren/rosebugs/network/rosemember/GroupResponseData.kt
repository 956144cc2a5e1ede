package com.renmeren.rosebugs.network.rosemember

/**
 * Base of the Rose member API's list answers (ratings, tracks, user picks).
 */
open class GroupResponseData
