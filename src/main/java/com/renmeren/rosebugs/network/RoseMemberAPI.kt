/*
 * Declares the Retrofit contracts for the member service. It holds key constants and two endpoint
 * interfaces: one returns RxJava Observables and the other returns plain Calls. Callers build a
 * service from an interface through a generator, pass a header map built elsewhere, and then
 * either subscribe to or enqueue the result. Each Rx method wraps its body type in Response, so
 * the HTTP status and error body reach the subscriber's onNext instead of being turned into an
 * error; only thrown failures reach onError.
 */
package com.renmeren.rosebugs.network

import com.renmeren.rosebugs.network.rosemember.RoseMemberAlbumItem
import com.renmeren.rosebugs.network.rosemember.RoseMemberPlayListResponse
import com.renmeren.rosebugs.network.rosemember.RoseMemberRatingData
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckData
import com.renmeren.rosebugs.network.rosemember.RoseMemberRecentCheckResponseData
import com.renmeren.rosebugs.network.rosemember.RoseRatingData
import com.renmeren.rosebugs.network.rosemember.RoseRatingResponse
import com.renmeren.rosebugs.network.rosemember.RoseResponseState

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("UNUSED")
object RoseMemberAPI {
    object Param {
        const val path              = "path"
        const val id                = "id"
        const val user_no           = "user_no"
        const val modelname         = "modelname"
        const val member            = "member"
        const val email             = "email"
        const val password          = "password"
        const val friendname        = "friendname"
        const val local_ip          = "local_ip"
        const val profileimg        = "profileimg"
        const val keyword           = "keyword"
        const val coverimg          = "coverimg"
        const val bio               = "bio"
        const val playlistno        = "playlistno"
        const val star              = "star"
        const val favorite          = "favorite"
        const val comment           = "comment"
        const val title             = "title"
        const val name              = "name"
        const val stranger          = "stranger"
        const val accesskey         = "accesskey"
        const val no                = "no"
        const val serial_number     = "serial_number"
        const val mac               = "mac"
        const val imgurl            = "imgurl"
        const val range_start       = "range_start"
        const val range_end         = "range_end"
        const val playurl           = "playurl"
        const val success           = "success"
        const val fail              = "fail"
        const val unauthorized      = "Unauthorized"
        const val forbidden         = "Forbidden"
        const val album_key         = "album_key"
        const val tracks            = "tracks"
        const val star_fav          = "star_fav"
        const val channel_id        = "channel_id"
        const val toshare           = "toshare"
        const val favoriteTrack     = "favoriteTrack"
        const val mac_address       = "mac_address"
        const val permission        = "permission"
        const val main_profileimg   = "main_profileimg"
        const val memo              = "memo"
        const val type              = "type"
        const val targetId          = "targetId"
        const val isowner           = "isowner"
        const val submenu           = "submenu"
        const val url               = "url"
        const val thumbup           = "thumbup"
        const val playlist          = "playlist"
        const val tags              = "tags"
        const val rosetube_home     = "rosetube_home"
        const val rosetube_explore  = "rosetube_explore"
        const val lang              = "lang"
        const val macAddress        = "macAddress"
        const val ids               = "ids"
        const val playUrl           = "playUrl"
    }
    /**
     * These are fixed segment strings, separate from Param. The endpoints below take free-form
     * path strings, so nothing forces a caller to use these values.
     */
    object PATH{
        const val NEW  = "new"
        const val GET  = "get"
        const val updateproperty  = "updateproperty"
        const val CANCEL  = "cancel"
    }

    /**
     * to require with RxJava
     */
    interface RoseClientRx {
        /**
         * The path is bound with encoded = true, so Retrofit inserts it without percent-encoding;
         * a value of a/b expands to member/playlist/a/b. The page and size defaults of 0 and 20
         * apply only when a Kotlin caller leaves them out.
         */
        @GET("member/playlist/{path}")
        fun requestGetPlaylistTrack(
            @HeaderMap headerMap: Map<String, String>,
            @Path(value = Param.path, encoded = true) path: String,
            @Query("page") page: Int = 0,
            @Query("size") size: Int = 20
        ): Observable<Response<RoseMemberPlayListResponse>>

        /**
         * Sends the playlist id as a query parameter on a DELETE with no body. A non-2xx status
         * still arrives as an emitted Response, not as an error.
         */
        @DELETE("member/playlist/external")
        fun requestDeleteExternalPlaylist(
            @HeaderMap headerMap: Map<String, String>,
            @Query("playlistId") playlistId: Int
        ): Observable<Response<RoseResponseState>>

        /**
         * The album id goes into the path unescaped. The thumbnail URL travels as a query value
         * without the encoded flag, so Retrofit percent-encodes its reserved characters.
         */
        @PUT("member/album/{path}/thumbnail")
        fun requestAlbumUpdate(
            @HeaderMap headerMap: Map<String, String>,
            @Path(value = Param.path, encoded = true) path: String,
            @Query("thumbnailUrl") thumbnailUrl: String = ""
        ): Observable<Response<RoseResponseState>>

        /**
         * Unlike the other path endpoints, {path} here has no encoded flag, so Retrofit escapes
         * the value and a slash in it becomes %2F instead of a new segment.
         */
        @POST("member/rating/{path}")
        fun requestGetRatingList(
            @HeaderMap headerMap: Map<String, String>,
            @Path("path") path: String,
            @Body contents: RoseRatingData
        ): Observable<Response<RoseRatingResponse>>

        /**
         * The unescaped path comes before check, so it picks which resource's check route is hit;
         * for example, path a posts to member/a/check.
         */
        @POST("member/{path}/check")
        fun requestRecentCheck(
            @HeaderMap headerMap: Map<String, String>,
            @Path(value = Param.path, encoded = true) path: String,
            @Body album: RoseMemberRecentCheckData
        ): Observable<Response<RoseMemberRecentCheckResponseData>>

        /**
         * Always posts to the fixed star route; type is sent as a query parameter and the rating
         * object as the request body.
         */
        @POST("member/rating/star")
        fun requestSetRating(
            @HeaderMap headerMap: Map<String, String>,
            @Query("type") type: String,
            @Body rating: RoseMemberRatingData
        ): Observable<Response<RoseResponseState>>

        /**
         * Reuses RoseMemberRatingData as the body but expects a RoseMemberAlbumItem back. The
         * unescaped path is the only variable segment, so a/b posts to member/a/b.
         */
        @POST("member/{path}")
        fun requestCreate(
            @HeaderMap headerMap: Map<String, String>,
            @Path(value = Param.path, encoded = true) path: String,
            @Body albums: RoseMemberRatingData
        ): Observable<Response<RoseMemberAlbumItem>>
    }
    /**
     * Uses the same rating route and the same escaped path as requestGetRatingList, but returns a
     * Retrofit Call, so the caller decides when and how it is executed.
     */
    interface RoseClient {
        @POST("member/rating/{path}")
        fun requestPostRating(
            @HeaderMap headerMap: Map<String, String>,
            @Path("path") path: String,
            @Body contents: RoseRatingData
        ): Call<RoseRatingResponse>
    }
}
