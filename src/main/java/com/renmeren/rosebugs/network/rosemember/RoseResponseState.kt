package com.renmeren.rosebugs.network.rosemember

/**
 * Base of the Rose member API's answers; the callers read nothing of it beyond the HTTP status.
 */
open class RoseResponseState
