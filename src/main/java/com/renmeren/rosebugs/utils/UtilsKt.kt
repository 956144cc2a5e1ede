/*
 * Static helpers for the Bugs player. They pass track lists to the separate queue app through JSON
 * files kept in a ROSE_WARE folder on external storage. They also build HTTP header maps and parse
 * values from CurrentStateItem entries and time strings. setDataFile runs makeFileCheck and then
 * writeMusicDataFile to create a millisecond-named file whose name travels in an intent.
 * readTextFile loads such a file by name and then deletes it. checkPlaylistAdd chooses between a
 * local playlist dialog and the queue app, depending on whether a user id is stored.
 */
package com.renmeren.rosebugs.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosebugs.R
import com.renmeren.rosebugs.common.RoseWareSharedProvider
import com.renmeren.rosebugs.common.SharedPrefManager
import com.renmeren.rosebugs.data.BugsTrackData
import com.renmeren.rosebugs.data.RoseTrackItem
import com.renmeren.rosebugs.ui.dialog.AddPlayListDialog
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Type
import java.util.ConcurrentModificationException
import java.util.Locale

class UtilsKt {
    companion object {
        fun getMusicDataPath(): String {
            val path =
                android.os.Environment.getExternalStorageDirectory().absolutePath
            // If the storage path text contains "null", a fixed emulated-storage path is used
            // instead; either way ROSE_WARE is appended, so /storage/emulated/0 becomes
            // /storage/emulated/0/ROSE_WARE.
            return (if (path.contains("null")) "storage/emulated/0" else path) + "/ROSE_WARE"
        }

        fun setDataFile(data: Any) : String? {
            // The current time in milliseconds names the file, so two calls in the same
            // millisecond share one file and the later write replaces the earlier content.
            val fileName = System.currentTimeMillis().toString()
            makeFileCheck(getMusicDataPath(), fileName)
            // Returns null when the write fails, in which case gotoPlayListAdd launches nothing.
            return if (writeMusicDataFile(getMusicDataPath(), fileName, data)) {
                fileName
            } else{
                null
            }
        }

        fun checkPlaylistAdd(pContext: Context, pArr: ArrayList<BugsTrackData>, pListener: OnListener?) {
            val userId = RoseWareSharedProvider.getUserId(pContext)
            // An empty user id routes to the Bugs dialog. Otherwise each track is serialized to
            // JSON inside a RoseTrackItem tagged BUGS and sent to the queue app, and the listener
            // is notified right away.
            if(userId.isEmpty()){
                showBugsPlaylist(pContext, pArr, pListener)
            }else{
                val nDataArr = ArrayList<RoseTrackItem>()
                for (item in pArr) {
                    val nDataItem = RoseTrackItem()
                    nDataItem.PLAY_TAG = ControlConst.PLAY_TYPE.BUGS
                    nDataItem.track = Gson().toJson(item)
                    nDataArr.add(nDataItem)
                }
                gotoPlayListAdd(pContext, nDataArr, ControlConst.PLAY_TYPE.BUGS)
                if (pListener != null) pListener.onFinish()
            }
        }

        private fun showBugsPlaylist(pContext: Context, pArr: ArrayList<BugsTrackData>, pListener: OnListener?) {
            val nArr = ArrayList<BugsTrackData>()
            for (item in pArr) {
                // Entries with a music-video id are dropped with one toast each; only the
                // remaining tracks are offered to the dialog.
                if (item.getMv_id() != null) {
                    Utils.showToast(pContext, R.string.bugs_video_playlist_add_not_support)
                } else {
                    nArr.add(item)
                }
            }
            val nIds: Array<String>  = Array(nArr.size) { i -> nArr[i].getTrack_id() }
            val mDialog = AddPlayListDialog(pContext)
            mDialog.setIdsArr(nIds)
            mDialog.setAddPlayListListener(object : AddPlayListDialog.onAddPlayListListener{
                override fun onFinish() {
                    pListener?.onFinish()
                }
            })
            // Dismissal also reports finish, so closing the dialog without adding anything still
            // notifies the listener.
            mDialog.setOnDismissListener {
                pListener?.onFinish()
            }
            mDialog.show()
        }


        // Hands the tracks to the queue app's playlist screen through a temporary data file
        fun gotoPlayListAdd(pContext: Context, pArr: ArrayList<RoseTrackItem>, play_type: ControlConst.PLAY_TYPE) {
            // Nothing happens when the queue app is not installed or the data file cannot be
            // written.
            if (Utils.isAppInstalled(pContext, "com.renmeren.rosequeue")) {
                val nDir = setDataFile(pArr)
                if(nDir != null) {
                    val intent = Intent(Intent.ACTION_MAIN)
                    // If TotalPlaylistActivity is already in the task, these flags bring it to the
                    // top to receive this intent instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.putExtra("playlist_type", play_type.toString())
                    // Only the bare file name is passed; the list itself travels in the JSON file.
                    intent.putExtra("playlist_arr", nDir)
                    intent.component = ComponentName(
                        "com.renmeren.rosequeue",
                        "com.renmeren.rosequeue.ui.activity.TotalPlaylistActivity"
                    )
                    pContext.startActivity(intent)
                }
            }
        }


        fun makeFileCheck(startPath: String = getMusicDataPath(), path: String): Boolean {
            val file = File(startPath)
            if (!file.exists()) {
                file.mkdir()
            }

            val jsonFile = File(startPath, "$path.json")
            // Returns true only when this call created the file, so an existing file or an
            // IOException gives false.
            var nResult = false
            if (!jsonFile.exists()) {
                try {
                    nResult = jsonFile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return nResult
        }

        /**
         * Synchronized on the companion object, so concurrent writes run one at a time; FileWriter
         * replaces any existing content of the file.
         */
        @Synchronized
        fun writeMusicDataFile(startPath: String = getMusicDataPath(), path: String, obj: Any?): Boolean {
            try {
                val jsonString = Gson().toJson(obj)
                BufferedWriter(FileWriter("$startPath/$path.json")).use { bufferedWriter ->
                    bufferedWriter.write(jsonString)
                    bufferedWriter.flush()
                }
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ConcurrentModificationException) {
                return false
            }

            return false
        }

        // The data file is removed after it has been read
        fun <T> readTextFile(path: String, item: T, obj: Type): T? {
            // item is the fallback returned when the file is missing or parsing fails; obj is the
            // target type, such as one built with a TypeToken for generic lists.
            val gson = Gson()
            var nItem: T? = item
            val jsonFile = File(getMusicDataPath(), "$path.json")
            try {
                if (jsonFile.exists()) {
                    FileReader(jsonFile).use { reader ->
                        nItem = gson.fromJson(reader, obj)
                    }
                    Log.d("bugs_UtilsKt", "readTextFile : $path, delete success")
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JsonIOException) {
                e.printStackTrace()
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            } finally {
                // Deletion runs in finally, so even an unreadable or malformed file is removed and
                // cannot be read a second time.
                if (jsonFile.exists()) jsonFile.delete()
            }
            return nItem
        }

        fun <T> setTransformClass(data: String, classOfT: Class<T>): T {
            // Malformed JSON throws JsonSyntaxException to the caller, since nothing here catches
            // it.
            return Gson().fromJson(data, classOfT)
        }


        fun getRoseMemberHeaderMap(pContext: Context?, isAccessKey: Boolean = true): HashMap<String, String> {
            val nHeaderMap = HashMap<String, String>()
            // Authorization is added only when a context is given and isAccessKey is true;
            // User-Agent and Accept-Language are always set, the latter from the default locale,
            // e.g. ko_KR.
            if (isAccessKey && pContext != null) {
                nHeaderMap["Authorization"] = "Bearer "+RoseWareSharedProvider.getRoseAccessKey(pContext)
            }
            nHeaderMap["User-Agent"] = "set-com.renmeren.rosebugs-5.11.04"
            nHeaderMap["Accept-Language"] = Locale.getDefault().toString()

            return nHeaderMap
        }

        fun getBugsHeaderMap(platform: String = "ROSE"): HashMap<String, String> {
            val nHeaderMap = HashMap<String, String>()
            val token = SharedPrefManager.getStringPreferences("BUGS_AccessToken", "")
            // Without a stored token the map is returned empty, with neither an Authorization nor
            // a User-Agent header.
            if (!(token == null || token.equals(""))) {
                nHeaderMap["Authorization"] = "Bearer $token"
                val userAgent = SharedPrefManager.getBugsHeaderUserAgent(platform)
                nHeaderMap["User-Agent"] = userAgent
            }

            return nHeaderMap
        }

        fun isEqVisibleCheck(): Boolean{
            val model = Build.MODEL
            // Returns false only for the RS150T and RS150 models, and true for every other device.
            if(model == "RS150T" || model == "RS150") return false
            return true
        }

        fun isTempItemValue(pItem: CurrentStateItem?, value: String?): Boolean {
            var isCheck = false
            pItem?.let {
                // Uses the same colon parsing as the thumbnail check, but over tempArr, which is
                // null-checked here; the !! on value throws when value is null and an entry is
                // examined.
                if(it.tempArr != null && it.tempArr.size > 0){
                    for(item in it.tempArr){
                        if(item != null && item.contains(value!!)){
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

        fun getCheckStateItemValue(pItem: CurrentStateItem?, value: String): String {
            var result: String = ""
            // Returns the raw text after the first colon of the first tempArr entry containing
            // value, e.g. "vol:30" gives "30", and an empty string when nothing matches or the
            // item is null.
            pItem?.let {
                if(it.tempArr.size > 0){
                    for(item in it.tempArr){
                        if(item != null && item.contains(value)){
                            result = item.substring(item.indexOf(":")+1, item.length)
                            break
                        }
                    }
                }
            }
            return result
        }

        fun getRealTime(time: String): Int {
            var minuteSeconds: Int = 0
            var hourSeconds = 0
            var seconds: Int = 0
            // Only strings with a colon after the first character are parsed, so "45" or ":30"
            // give 0; non-numeric parts throw NumberFormatException, which is not caught.
            if (time.indexOf(":") > 0) {
                var parts = time.split(":".toRegex()).toTypedArray()
                // h:mm:ss form, e.g. "1:02:05" gives 3600 + 120 + 5 = 3725 seconds.
                if (parts.size == 3) { //3 은 0:00:00 인경우
                    if (parts.size > 2 && parts[2].length > 0) {
                        hourSeconds = Integer.valueOf(parts[0]) * 3600
                    }
                    if (parts.size > 1 && parts[1].length > 0) {
                        minuteSeconds = Integer.valueOf(parts[1]) * 60
                    }
                    if (parts.size > 0 && parts[0].length > 0) {
                        seconds = Integer.valueOf(parts[2])
                    }
                }else if (parts.size == 2) { // 2 는 00:00 인경우
                    if (parts.size > 1 && parts[1].length > 0) {
                        minuteSeconds = Integer.valueOf(parts[0]) * 60
                    }
                    if (parts.size > 0 && parts[0].length > 0) {
                        seconds = Integer.valueOf(parts[1])
                    }
                } else {
                    if (parts.size > 0 && parts[0].length > 0) {
                        seconds = Integer.valueOf(parts[0])
                    }
                }
            }
            return hourSeconds + minuteSeconds + seconds

        }

        /**
         * Callback for the end of the playlist-add flow, either from the dialog or right after the
         * hand-off to the queue app.
         */
        interface OnListener {
            fun onFinish()
        }
    }
}
