/*
 * Response carrying a nullable list of UserPickData entries.
 */
package com.renmeren.rosebugs.network.rosemember

import java.util.ArrayList

class UserPickResponse : GroupResponseData(){
    var userPicks: ArrayList<UserPickData>? = null
}
