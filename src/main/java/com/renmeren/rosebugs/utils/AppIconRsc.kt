/*
 * Reads a boolean flag from a CurrentStateItem's thumbnail entries; a null item, an empty list or
 * no matching entry gives false.
 */
package com.renmeren.rosebugs.utils

import com.renmeren.remotecontrol.CurrentStateItem

class AppIconRsc {
    companion object {
        fun isCheckStateItemValue(pItem: CurrentStateItem?, value: String?): Boolean{
            var isCheck = false
            pItem?.let {
                if( it.thumbnail.size > 0 ){
                    for(item in it.thumbnail){
                        if(item != null && item.contains(value!!)){
                            // The first entry containing value wins, and only the text after its
                            // first colon being exactly "true" gives true, e.g. "eq:true".
                            isCheck = item.substring(item.indexOf(":")+1, item.length) == "true"
                            break
                        }
                    }
                }else{
                    isCheck = false
                }
            }
            return isCheck
        }
    }
}
