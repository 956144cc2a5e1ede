/*
 * Declares the streaming service's REST endpoints as Retrofit interfaces, together with the base
 * URLs, the token prefix and the query-key constants they use. Client returns Call objects for
 * catalog, search, chart, favorite, streaming and saved-album reads. ClientRx returns RxJava
 * Observables wrapping the raw Response, for saved-album edits and related tracks.
 * BugsAccessTokenApiService covers getting, refreshing and dropping OAuth tokens. Apart from
 * requestUserInfo, Client and ClientRx methods take a prepared header map, and device_id goes
 * either as its own query value or inside the caller's query map. A service generator must bind
 * these interfaces to a base URL before any call can be made.
 */
package com.renmeren.rosebugs.network

import com.renmeren.rosebugs.network.data.BugsAccessTokenData
import com.renmeren.rosebugs.network.data.BugsAdhocAttrData
import com.renmeren.rosebugs.network.data.BugsAlbumInfoData
import com.renmeren.rosebugs.network.data.BugsAlbumListData
import com.renmeren.rosebugs.network.data.BugsArtistInfoData
import com.renmeren.rosebugs.network.data.BugsArtistListData
import com.renmeren.rosebugs.network.data.BugsDeleteAccessTokenData
import com.renmeren.rosebugs.network.data.BugsGenreListData
import com.renmeren.rosebugs.network.data.BugsLyrics
import com.renmeren.rosebugs.network.data.BugsMusicPdEsAlbumInfoData
import com.renmeren.rosebugs.network.data.BugsMusicPdListData
import com.renmeren.rosebugs.network.data.BugsMvListData
import com.renmeren.rosebugs.network.data.BugsMyAlbumInfoData
import com.renmeren.rosebugs.network.data.BugsNetworkStatus
import com.renmeren.rosebugs.network.data.BugsPlaylistData
import com.renmeren.rosebugs.network.data.BugsStreamData
import com.renmeren.rosebugs.network.data.BugsTagListData
import com.renmeren.rosebugs.network.data.BugsThemeListData
import com.renmeren.rosebugs.network.data.BugsTrackInfoData
import com.renmeren.rosebugs.network.data.BugsTrackListData
import com.renmeren.rosebugs.network.data.BugsUserInfoData

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Holds the shared URL and constant values alongside the interfaces, so the constants are read
 * once, when the object is first initialized.
 */
object BugsAPI {
    /**
     * Ends in a space, so prefixing a raw token yields a complete Bearer header value, such as the
     * Authorization value requestUserInfo takes.
     */
    const val TOKEN_TYPE = "Bearer "
    /**
     * Content base URL; setting the JVM system property rosebugs.api_url replaces the built-in
     * default. Retrofit requires a base URL to end in a slash so that relative paths such as
     * member/info resolve beneath it.
     */
    val API_REST_URL: String = System.getProperty("rosebugs.api_url", "https://mapi.bugs.co.kr/open/5/")
    /**
     * Base URL for the OAuth endpoints, overridable through the rosebugs.auth_url system property
     * in the same way.
     */
    val API_REST_AUTH_URL: String = System.getProperty("rosebugs.auth_url", " https://secure.bugs.co.kr/")

    /**
     * Runtime retention keeps the annotation readable through reflection; the companion holds the
     * three int states it stands for.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Shuffle {
        companion object {
            /**
             * -1, 0 and 1 are distinct values, so a stored int maps to exactly one of the three
             * states.
             */
            const val SHUFFLE_NONE = -1
            const val SHUFFLE_OFF = 0
            const val SHUFFLE_ON = 1
        }
    }

    object Param {
        const val bitrate = "bitrate"
        const val device_id = "device_id"
        const val sort = "sort"
        const val page = "page"
        /**
         * A page size value rather than a key; it is kept as a String so it fits directly into the
         * Map<String, String> query maps.
         */
        const val default_paging_size = "50"
        const val size = "size"
        const val tag_ids = "tag_ids"
        const val filter = "filter"
        /**
         * Search text goes under this key. Because the maps are sent encoded, a space or an
         * ampersand in the text must be percent-encoded by the caller, or it will split or corrupt
         * the query.
         */
        const val query = "query"
        const val play_len = "play_len"
        const val total_len = "total_len"
        const val track_ids = "track_ids"
        /**
         * Body key for the list of saved-album ids in a saved-album delete, as
         * BugsCallKt.deletePlaylist fills it.
         */
        const val playlist_ids = "playlist_ids"
        /**
         * Body key for the list of track entry ids in a saved-album track delete, as
         * BugsCallKt.deletePlaylistTrack fills it.
         */
        const val playlist_track_ids = "playlist_track_ids"
        const val overwrite_session = "overwrite_session"
        const val title = "title"
        const val rose = "rose"
    }

    /**
     * Endpoints that return Retrofit Call objects; the caller must execute or enqueue each one,
     * and a Call can run only once. requestUserInfo is the only method here that takes a single
     * Authorization header, which is TOKEN_TYPE plus the token, instead of a header map.
     */
    interface Client {
        /* user 정보 */
        @GET("member/info")
        fun requestUserInfo(@Header("Authorization") token: String,
                            @Query(Param.device_id) device: String): Call<BugsUserInfoData>


        /**
         * 상세 조회
         */
        @GET("myalbum/{playlist_id}")
        fun requestMyAlbumInfo(@HeaderMap headerMaps: Map<String, String>,
                               @Path("playlist_id") plylist: String,
                               @Query(Param.device_id) device: String): Call<BugsMyAlbumInfoData>

        /**
         * Pages through one saved album's tracks. The playlist id fills the path, and every other
         * query value travels in the encoded map.
         */
        @GET("myalbum/{playlist_id}/track")
        fun requestMyAlbumPdTrackList(@HeaderMap headerMaps: Map<String, String>,
                                      @Path("playlist_id") playlistId: String,
                                      @QueryMap(encoded = true) params: Map<String, String>): Call<BugsTrackListData>


        /**
         * Track Streaming Log
         */
        @POST("track/{track_id}/streaming/log")
        fun requestStreamLogPath(@HeaderMap headerMaps: Map<String, String>,
                                 @Path("track_id") trackId: String,
                                 @Query(Param.device_id) device: String,
                                 @Body body: Map<String, String>): Call<BugsNetworkStatus>


        /**
         * Music Explore
         */
        @GET("musicpd/album")
        fun requestMusicPd(@HeaderMap headerMaps: Map<String, String>,
                           @QueryMap(encoded = true) params: Map<String, String>): Call<BugsMusicPdListData>

        /**
         * Fetches one music PD album by its es_album_id path value, the same id that the like and
         * unlike endpoints below take.
         */
        @GET("musicpd/album/{es_album_id}")
        fun requestMusicPdAlbumInfo(@HeaderMap headerMaps: Map<String, String>,
                                    @Path("es_album_id") albumId: String,
                                    @Query(Param.device_id) device: String): Call<BugsMusicPdEsAlbumInfoData>

        /**
         * Lists that album's tracks. It accepts only device_id as a query value, so no paging
         * values can be sent.
         */
        @GET("musicpd/album/{es_album_id}/track")
        fun requestMusicPdTrackList(@HeaderMap headerMaps: Map<String, String>,
                                    @Path("es_album_id") albumId: String,
                                    @Query(Param.device_id) device: String): Call<BugsTrackListData>


        /** MusicPd Favorite API **/
        @POST("musicpd/album/{es_album_id}/like")
        fun requestMusicPDAlbumFav(@HeaderMap headerMaps: Map<String, String>,
                                   @Path("es_album_id") es_album_id: String,
                                   @Query(Param.device_id) device: String): Call<BugsAdhocAttrData>

        /**
         * This DELETE on the same path as the POST above removes the like. Both return
         * BugsAdhocAttrData.
         */
        @DELETE("musicpd/album/{es_album_id}/like")
        fun requestMusicPDAlbumFavDelete(@HeaderMap headerMaps: Map<String, String>,
                                         @Path("es_album_id") es_album_id: String,
                                         @Query(Param.device_id) device: String): Call<BugsAdhocAttrData>


        /**
         * My Music Fav API
         */
        @GET("mymusic/like/musicpd/album")
        fun requestMyFavMusicPd(@HeaderMap headerMaps: Map<String, String>,
                                @QueryMap(encoded = true) params: Map<String, String>): Call<BugsMusicPdListData>

        /**
         * Liked artists. No user id appears in the path or named parameters, so the header map is
         * the only input that can tell whose likes these are.
         */
        @GET("mymusic/like/artist")
        fun requestMyFavArtist(@HeaderMap headerMaps: Map<String, String>,
                               @QueryMap(encoded = true) params: Map<String, String>): Call<BugsArtistListData>

        /**
         * Liked albums, paged through the encoded query map like the other favorite lists.
         */
        @GET("mymusic/like/album")
        fun requestMyFavAlbum(@HeaderMap headerMaps: Map<String, String>,
                              @QueryMap(encoded = true) params: Map<String, String>): Call<BugsAlbumListData>

        /**
         * Listened tracks. Here the path value is percent-encoded by Retrofit, unlike the genre
         * paths below that are marked encoded.
         */
        @GET("mymusic/track/listened/{path}")
        fun requestMyMusicListenedTrack(@HeaderMap headerMaps: Map<String, String>,
                                        @Path(value = "path") path: String,
                                        @QueryMap(encoded = true) params: Map<String, String>): Call<BugsTrackListData>

        /**
         * Liked tracks, taking the same header-plus-encoded-map shape.
         */
        @GET("mymusic/like/track")
        fun requestMyFavTrack(@HeaderMap headerMaps: Map<String, String>,
                              @QueryMap(encoded = true) params: Map<String, String>): Call<BugsTrackListData>


        /**
         * Search API
         */
        @GET("search/track")
        fun requestSearchTrack(@HeaderMap headerMaps: Map<String, String>,
                               @QueryMap(encoded = true) params: Map<String, String>): Call<BugsTrackListData>

        /**
         * The search endpoints share one shape: headers plus an encoded query map that carries the
         * already-encoded search text and paging. They differ only in the path and in the list
         * type parsed from the reply.
         */
        @GET("search/artist")
        fun requestSearchArtist(@HeaderMap headerMaps: Map<String, String>,
                                @QueryMap(encoded = true) params: Map<String, String>): Call<BugsArtistListData>

        /**
         * Music PD album results parse into the same BugsMusicPdListData as requestMusicPd and
         * requestMyFavMusicPd, so the same handling applies to all three.
         */
        @GET("search/musicpd/album")
        fun requestSearchMusicPd(@HeaderMap headerMaps: Map<String, String>,
                                 @QueryMap(encoded = true) params: Map<String, String>): Call<BugsMusicPdListData>

        /**
         * Album results share BugsAlbumListData with the favorite, new, chart and artist album
         * lists.
         */
        @GET("search/album")
        fun requestSearchAlbum(@HeaderMap headerMaps: Map<String, String>,
                               @QueryMap(encoded = true) params: Map<String, String>): Call<BugsAlbumListData>

        /**
         * MV results share BugsMvListData with the new and chart MV lists.
         */
        @GET("search/mv")
        fun requestSearchMv(@HeaderMap headerMaps: Map<String, String>,
                            @QueryMap(encoded = true) params: Map<String, String>): Call<BugsMvListData>

        /**
         * Genre Explore
         */

        @GET("genre")
        fun requestGenreData(@HeaderMap headerMaps: Map<String, String>,
                             @Query(Param.device_id) device: String): Call<BugsGenreListData>

        /**
         * New Album, Track, MV
         */

        @GET("genre/album/total/ALL")
        fun requestNewAlbumTime(@HeaderMap headerMaps: Map<String, String>,
                                @QueryMap(encoded = true) params: Map<String, String>): Call<BugsAlbumListData>

        /**
         * New tracks for the fixed total/ALL segment; genre/track/{path} below lets the caller
         * choose the segments instead.
         */
        @GET("genre/track/total/ALL")
        fun requestNewTrackTime(@HeaderMap headerMaps: Map<String, String>,
                                @QueryMap(encoded = true) params: Map<String, String>): Call<BugsTrackListData>

        /**
         * New MVs, under the same fixed total/ALL segment.
         */
        @GET("genre/mv/total/ALL")
        fun requestNewMvTime(@HeaderMap headerMaps: Map<String, String>,
                             @QueryMap(encoded = true) params: Map<String, String>): Call<BugsMvListData>


        /**
         * API Dynamic_Track
         */

        @GET("chart/track/{period}/{genre_id}")
        fun requestDynamicTrackPath(@HeaderMap headerMaps: Map<String, String>,
                                    @Path("period") category: String,
                                    @Path("genre_id") path: Int,
                                    @QueryMap(encoded = true) params: Map<String, String>): Call<BugsTrackListData>

        /**
         * The path is inserted without percent-encoding, so one argument can span several
         * segments; for example, a/b yields genre/track/a/b. Any reserved characters must be
         * encoded beforehand. The chart method above fills {period} from its category argument and
         * {genre_id} from an Int that Retrofit turns into text.
         */
        @GET("genre/track/{path}")
        fun requestDynamicRecentTrackPath(@HeaderMap headerMaps: Map<String, String>,
                                          @Path(value = "path", encoded = true) path: String,
                                          @QueryMap(encoded = true) params: Map<String, String>): Call<BugsTrackListData>


        /**
         * API Dynamic_Album
         */
        @GET("chart/album/{period}/{genre_id}")
        fun requestDynamicAlbumPath(@HeaderMap headerMaps: Map<String, String>,
                                    @Path("period") category: String,
                                    @Path("genre_id") path: Int,
                                    @QueryMap(encoded = true) params: Map<String, String>): Call<BugsAlbumListData>

        /**
         * Album counterpart of the encoded multi-segment genre path. The chart album method above
         * fills period and genre_id the same way as the track chart.
         */
        @GET("genre/album/{path}")
        fun requestDynamicRecentAlbumPath(@HeaderMap headerMaps: Map<String, String>,
                                          @Path(value = "path", encoded = true) path: String,
                                          @QueryMap(encoded = true) params: Map<String, String>): Call<BugsAlbumListData>


        /**
         * API Dynamic_MV
         */
        @GET("chart/mv/{period}/{genre_id}")
        fun requestDynamicMvPath(@HeaderMap headerMaps: Map<String, String>,
                                 @Path("period") category: String,
                                 @Path("genre_id") path: Int,
                                 @QueryMap(encoded = true) params: Map<String, String>): Call<BugsMvListData>

        /**
         * MV counterpart of the encoded genre path, with the MV chart above built the same way as
         * the track and album charts.
         */
        @GET("genre/mv/{path}")
        fun requestDynamicRecentGenrePath(@HeaderMap headerMaps: Map<String, String>,
                                          @Path(value = "path", encoded = true) path: String,
                                          @QueryMap(encoded = true) params: Map<String, String>): Call<BugsMvListData>


        /**
         * API Album, Track
         */
        @GET("album/{album_id}")
        fun requestAlbumInfo(@HeaderMap headerMaps: Map<String, String>,
                             @Path("album_id") track_id: String,
                             @Query(Param.device_id) device: String): Call<BugsAlbumInfoData>

        /**
         * Tracks of one album. As with the music PD track list, only device_id is sent, so no
         * paging values can be passed.
         */
        @GET("album/{album_id}/track")
        fun requestAlbumTrackList(@HeaderMap headerMaps: Map<String, String>,
                                  @Path("album_id") album_id: String,
                                  @Query(Param.device_id) device: String): Call<BugsTrackListData>

        /**
         * Single-track details. The same track id fills the path of the lyrics, streaming,
         * streaming log and like endpoints.
         */
        @GET("track/{track_id}")
        fun requestTrackInfo(@HeaderMap headerMaps: Map<String, String>,
                             @Path("track_id") track_id: String,
                             @Query(Param.device_id) device: String): Call<BugsTrackInfoData>

        /**
         * Lyrics Api
         */
        @GET("track/{track_id}/lyrics")
        fun requestLyrics(@HeaderMap headerMaps: Map<String, String>,
                          @Path("track_id") track_id: String,
                          @Query(Param.device_id) device: String): Call<BugsLyrics>


        /**
         * Track Streaming Api
         */
        @GET("track/{track_id}/streaming")
        fun requestStreamPath(@HeaderMap headerMaps: Map<String, String>,
                              @Path("track_id") track_id: String,
                              @QueryMap(encoded = true) params: Map<String, String>): Call<BugsStreamData>


        /**
         * Theme Api
         */
        @GET("theme")
        fun requestThemeList(@HeaderMap headerMaps: Map<String, String>,
                             @Query(Param.device_id) device: String): Call<BugsThemeListData>

        /**
         * Tags under one theme, keyed by a theme code that Retrofit percent-encodes into the path.
         */
        @GET("theme/{theme_code}/tag")
        fun requestThemeIdInfoList(@HeaderMap headerMaps: Map<String, String>,
                                   @Path("theme_code") themeCode: String,
                                   @Query(Param.device_id) device: String): Call<BugsTagListData>


        /**
         * Fav Api
         */
        @DELETE("track/like")
        fun requestTrackFavDelete(@HeaderMap headerMaps: Map<String, String>,
                                  @QueryMap(encoded = true) params: Map<String, String>): Call<BugsNetworkStatus>

        /**
         * Likes one track by the id in its path. Removal goes through requestTrackFavDelete above,
         * which sends DELETE to track/like with the ids in the query map and returns
         * BugsNetworkStatus instead of BugsAdhocAttrData.
         */
        @POST("track/{track_id}/like")
        fun requestTrackFav(@HeaderMap headerMaps: Map<String, String>,
                            @Path("track_id") track_id: String,
                            @Query(Param.device_id) device: String): Call<BugsAdhocAttrData>

        /**
         * The album like and the DELETE below share one path and the same BugsAdhocAttrData reply;
         * only the HTTP method decides whether the like is added or removed.
         */
        @POST("album/{album_id}/like")
        fun requestAlbumFav(@HeaderMap headerMaps: Map<String, String>,
                            @Path("album_id") album_id: String,
                            @Query(Param.device_id) device: String): Call<BugsAdhocAttrData>

        @DELETE("album/{album_id}/like")
        fun requestAlbumFavDelete(@HeaderMap headerMaps: Map<String, String>,
                                  @Path("album_id") album_id: String,
                                  @Query(Param.device_id) device: String): Call<BugsAdhocAttrData>

        /**
         * The argument fills the {artist_id} segment. Artists are liked and unliked on one path
         * with POST and DELETE, like albums and music PD albums.
         */
        @POST("artist/{artist_id}/like")
        fun requestArtistFav(@HeaderMap headerMaps: Map<String, String>,
                             @Path("artist_id") es_album_id: String,
                             @Query(Param.device_id) device: String): Call<BugsAdhocAttrData>

        /**
         * Artist unlike, mirroring the POST above.
         */
        @DELETE("artist/{artist_id}/like")
        fun requestArtistFavDelete(@HeaderMap headerMaps: Map<String, String>,
                                   @Path("artist_id") es_album_id: String,
                                   @Query(Param.device_id) device: String): Call<BugsAdhocAttrData>

        /**
         * MV Streaming Api
         */
        @GET("mv/{mv_id}/streaming")
        fun requestMvStreaming(@HeaderMap headerMaps: Map<String, String>,
                               @Path("mv_id") mv_id: Int,
                               @QueryMap(encoded = true) params: Map<String, String>): Call<BugsStreamData>

        /**
         * HLS variant of MV streaming under mv/hls/. Both MV streaming methods take the id as an
         * Int and parse into BugsStreamData, like track streaming.
         */
        @GET("mv/hls/{mv_id}/streaming")
        fun requestMvHlsStreaming(@HeaderMap headerMaps: Map<String, String>,
                                  @Path("mv_id") mv_id: Int,
                                  @QueryMap(encoded = true) params: Map<String, String>): Call<BugsStreamData>

        /**
         * Posts an MV playback log. device_id stays in the query, while the registered converter
         * serializes the map into the request body.
         */
        @POST("mv/{mv_id}/streaming/log")
        fun requestMvStreamingLog(@HeaderMap headerMaps: Map<String, String>,
                                  @Path("mv_id") mv_id: Int,
                                  @Query(Param.device_id) device: String,
                                  @Body params: Map<String, String>): Call<BugsNetworkStatus>

        /**
         * Artist API
         */
        @GET("artist/{artist_id}")
        fun requestArtistInfo(@HeaderMap headerMaps: Map<String, String>,
                              @Path("artist_id") artist_id: String,
                              @Query(Param.device_id) device: String): Call<BugsArtistInfoData>

        /**
         * Tracks of one artist, paged through the encoded query map.
         */
        @GET("artist/{artist_id}/track")
        fun requestArtistTrackInfo(@HeaderMap headerMaps: Map<String, String>,
                                   @Path("artist_id") artist_id: String,
                                   @QueryMap(encoded = true) params: Map<String, String>): Call<BugsTrackListData>

        /**
         * Albums of one artist, in the same shape as the artist tracks.
         */
        @GET("artist/{artist_id}/album")
        fun requestArtistAlbumInfo(@HeaderMap headerMaps: Map<String, String>,
                                    @Path("artist_id") artist_id: String,
                                    @QueryMap(encoded = true) params: Map<String, String>): Call<BugsAlbumListData>

        /**
         * MyAlbum API
         */
        // 리스트 조회
        @GET("myalbum")
        fun requestMyMusicAlbum(@HeaderMap headerMaps: Map<String, String>,
                                @QueryMap(encoded = true) params: Map<String, String>): Call<BugsPlaylistData>
    }

    /**
     * OAuth calls that take no header map: credentials travel as query values, and the argument
     * named platform is sent as client_secret. The manufacturer argument fills the {path} segment
     * in all three. An authorization code is traded for tokens first, the refresh token renews
     * them, and logout takes the access token.
     */
    interface BugsAccessTokenApiService {
        /**
         * Trades an authorization code for tokens; grant_type names the OAuth grant being used.
         */
        @POST("oauth/{path}/token")
        fun requestGetBugsAccessToken(@Path("path") manufacturer: String,
                                      @Query("grant_type") grant_type: String,
                                      @Query("client_secret") platform: String,
                                      @Query("code") code: String): Call<BugsAccessTokenData>

        /**
         * Renewal; the argument named code carries the refresh token.
         */
        @POST("oauth/{path}/refreshtoken")
        fun requestRefreshBugsAccessToken(@Path("path") manufacturer: String,
                                          @Query("client_secret") platform: String,
                                          @Query("refresh_token") code: String): Call<BugsAccessTokenData>

        /**
         * Logout; the argument named code carries the access token, and the reply parses into its
         * own data type.
         */
        @POST("oauth/{path}/logout")
        fun requestDeleteBugsAccessToken(@Path("path") manufacturer: String,
                                         @Query("client_secret") platform: String,
                                         @Query("access_token") code: String): Call<BugsDeleteAccessTokenData>
    }

    /**
     * Rx variants returning Observable<Response<T>>, which requires an RxJava 2 call adapter on
     * the Retrofit instance. Because each result is wrapped in Response, HTTP error statuses
     * arrive as emitted values rather than errors, so subscribers must check isSuccessful.
     */
    interface ClientRx {
        /**
         * Same request as Client.requestMyMusicAlbum, but it is sent only when the Observable is
         * subscribed.
         */
        @GET("myalbum")
        fun requestMyMusicAlbum(@HeaderMap headerMaps: Map<String, String>,
                                @QueryMap(encoded = true) params: Map<String, String>): Observable<Response<BugsPlaylistData>>

        /**
         * Creates a saved album. device_id stays in the query, while the registered converter
         * serializes the HashMap into the body.
         */
        @POST("myalbum")
        fun requestPlayListAdd(@HeaderMap headerMaps: Map<String, String>,
                               @Query(Param.device_id) device: String,
                               @Body params: HashMap<String, Any>): Observable<Response<BugsMyAlbumInfoData>>

        /**
         * Adds tracks to the saved album named by the path. A HashMap<String, Any> body lets list
         * values sit beside plain ones.
         */
        @POST("myalbum/{path}/track")
        fun requestPlaylistTrackAdd(@HeaderMap headerMaps: Map<String, String>,
                                    @Path("path") playlistId: String,
                                    @Query(Param.device_id) device: String,
                                    @Body params: HashMap<String, Any>): Observable<Response<BugsNetworkStatus>>

        @HTTP(method = "DELETE", path = "myalbum", hasBody = true)
        fun requestMyAlbumDelete(@HeaderMap headerMaps: Map<String, String>,
                                 @Query(Param.device_id) device: String,
                                 @Body params: HashMap<String, Any>): Observable<Response<BugsNetworkStatus>>

        /**
         * 트랙 삭제
         */
        @HTTP(method = "DELETE", path = "myalbum/{path}/track", hasBody = true)
        fun requestMyAlbumTrackDelete(@HeaderMap headerMaps: Map<String, String>,
                                      @Path("path") playlistId: String?,
                                      @Query(Param.device_id) device: String,
                                      @Body params: HashMap<String, Any>): Observable<Response<BugsNetworkStatus>>

        // 연관곡
        @GET("track/{track_id}/relation")
        fun requestTrackRelation(@HeaderMap headerMaps: Map<String, String>,
                                 @Path("track_id") track_id: String?,
                                 @Query(Param.device_id) device: String): Observable<Response<BugsTrackListData>>

    }
}
