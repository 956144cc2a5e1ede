/*
 * Response state plus one member item, which stays null until assigned.
 */
package com.renmeren.rosebugs.network.rosemember

class RoseMemberResponseData : RoseResponseState() {
    var member: RoseMemberItem? = null
}
