/*
 * Holds token and user fields from a response; private setters keep other classes from reassigning
 * them.
 */
package com.renmeren.rosebugs.network.rosemember

class RoseMemberTokenData : RoseResponseState() {
    var accessToken: String? = null
        private set
    var email: String? = null
        private set
    var userName: String? = null
        private set
    var tokenType: String? = null
        private set
}
