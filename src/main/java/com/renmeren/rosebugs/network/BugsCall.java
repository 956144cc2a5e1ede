/*
 * Sends requests to the Bugs service through Retrofit clients from BugsServiceGenerator and hands
 * the results to an onCallListener. getInfo, setModelFav and getBugsSuggestedTrack each pick an
 * endpoint, attach the header map and device id, and turn both kinds of failure into onFail.
 * setBugsLogin trades an authorization code for a token, then getBugsUserInfo fetches the user,
 * stores token and user through SharedPrefManager, posts a LOG_IN UpdateEvent and brings
 * MainActivity forward. setBugsRefreshToken enters the same path with the stored refresh token.
 * setBugsLogOut deletes the token on the server, then clears stored data and posts LOG_OUT.
 */
package com.renmeren.rosebugs.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.data.BugsModeItem;
import com.renmeren.rosebugs.eventbus.BusProvider;
import com.renmeren.rosebugs.eventbus.UpdateEvent;
import com.renmeren.rosebugs.network.data.BugsAccessTokenData;
import com.renmeren.rosebugs.network.data.BugsDeleteAccessTokenData;
import com.renmeren.rosebugs.network.data.BugsUserInfo;
import com.renmeren.rosebugs.network.data.BugsUserInfoData;
import com.renmeren.rosebugs.ui.activity.MainActivity;
import com.renmeren.rosebugs.utils.LogUtil;
import com.renmeren.rosebugs.utils.Utils;
import com.renmeren.rosebugs.utils.UtilsKt;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BugsCall {

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String GRANT_TYPE = "authorization_code";
    private static String TAG = BugsCall.class.getSimpleName();
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * Static, so it is shared by every caller; it is set while a token exchange is in flight, and
     * setBugsLogin drops new codes until it clears.
     */
    private static boolean mNetworkRequesting = false;

    /**
     * onSuccess receives the raw Retrofit response for the caller to cast; onFail carries no
     * detail about why the request failed.
     */
    public interface onCallListener {

        void onSuccess(Response response);

        void onFail();
    }

    /**
     * Looks up one item of the given type, passing filter to the endpoint along with the headers
     * and device id. The response reaches listener.onSuccess unchanged, and both network failures
     * and errors reported through onTotalError become onFail.
     */
    public void getInfo(final Context context, BugsModeItem.TYPE type, String filter, final onCallListener listener) {

        LogUtil.logD("debug_user", "filter : " + filter);
        Call call = null;
        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String, String> map = UtilsKt.Companion.getBugsHeaderMap("ROSE");
        switch (type) {
            case TRACK:
                call = client.requestTrackInfo(map, filter, Utils.getDeviceID(context));
                break;
            case ALBUM:
                call = client.requestAlbumInfo(map, filter, Utils.getDeviceID(context));
                break;
            case MUSIC_PD:
                call = client.requestMusicPdAlbumInfo(map, filter, Utils.getDeviceID(context));
                break;
            case ARTIST:
                call = client.requestArtistInfo(map, filter, Utils.getDeviceID(context));
                break;
            case PLAYLIST:
                call = client.requestMyAlbumInfo(map, filter, Utils.getDeviceID(context));
                break;
        }
        BugsServiceGenerator.request(call, context, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {

                listener.onSuccess(response);

            }

            @Override
            public void onFailure(Call call, Throwable t) {

                listener.onFail();
            }

            @Override
            public void onTotalError(int statusCode, String message) {

                listener.onFail();
            }
        }));
    }

    /**
     * Adds the item to favorites when favorite is true and removes it when false, choosing one of
     * eight endpoints by type. Results are forwarded the same way as in getInfo.
     */
    public void setModelFav(final Context context, final BugsModeItem.TYPE type, String filter, boolean favorite, final onCallListener listener) {

        LogUtil.logD("debug_user", "filter : " + filter + ", isFav : " + favorite);
        Call call = null;
        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String, String> map = UtilsKt.Companion.getBugsHeaderMap("ROSE");
        switch (type) {
            case ARTIST:
                if (favorite) {
                    call = client.requestArtistFav(map, filter, Utils.getDeviceID(context));
                } else {
                    call = client.requestArtistFavDelete(map, filter, Utils.getDeviceID(context));
                }
                break;
            case ALBUM:
                if (favorite) {
                    call = client.requestAlbumFav(map, filter, Utils.getDeviceID(context));
                } else {
                    call = client.requestAlbumFavDelete(map, filter, Utils.getDeviceID(context));
                }
                break;
            case TRACK:
                if (favorite) {
                    call = client.requestTrackFav(map, filter, Utils.getDeviceID(context));
                } else {
                    // Only track removal sends device_id and track_ids as a parameter map instead
                    // of separate arguments, with filter placed in track_ids.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("device_id", Utils.getDeviceID(context));
                    params.put("track_ids", filter);
                    call = client.requestTrackFavDelete(map, params);
                }
                break;
            case MUSIC_PD:
                if (favorite) {
                    call = client.requestMusicPDAlbumFav(map, filter, Utils.getDeviceID(context));
                } else {
                    call = client.requestMusicPDAlbumFavDelete(map, filter, Utils.getDeviceID(context));
                }
                break;
            default:
                break;
        }
        BugsServiceGenerator.request(call, context, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {

                listener.onSuccess(response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                listener.onFail();
            }

            @Override
            public void onTotalError(int statusCode, String message) {
                listener.onFail();
            }
        }));
    }

    /**
     * Requests the track list for trackId, asking for page 0 with up to 200 entries in one call.
     * Every callback checks listener first, so a caller may pass null and ignore the result.
     */
    public static void getBugsSuggestedTrack(final Context context, String trackId, final onCallListener listener) {

        BugsAPI.Client client = BugsServiceGenerator.createService(BugsAPI.Client.class);
        HashMap<String, String> bugsHeaderMap = UtilsKt.Companion.getBugsHeaderMap("ROSE");
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", Utils.getDeviceID(context));
        params.put("page", "0");
        params.put("size", "200");

        Call call = client.requestDynamicRecentTrackPath(bugsHeaderMap, trackId, params);

        BugsServiceGenerator.request(call, context, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onTotalError(int statusCode, String message) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        }));
    }

    /**
     * Trades the stored refresh token, or an empty string when none is saved, for a new token. A
     * returned body goes with the application context to getBugsUserInfo, so a refresh saves new
     * login data and then shows the same toast and MainActivity start as a new login; failures do
     * nothing.
     */
    public static void setBugsRefreshToken() {

        BugsServiceGenerator.requestBugsAccessToken().requestRefreshBugsAccessToken(
                CLIENT_ID, CLIENT_SECRET, SharedPrefManager.getStringPreferences("BUGS_RefreshToken", ""))
                .enqueue(new Callback<BugsAccessTokenData>() {
            @Override
            public void onResponse(Call<BugsAccessTokenData> call, Response<BugsAccessTokenData> response) {
                // response.body()는 BugsAccessTokenData; an error answer has none and changes nothing.
                BugsAccessTokenData data = response.body();
                if (data != null) getBugsUserInfo(RoseApp.getContext(), data);
            }

            @Override
            public void onFailure(Call<BugsAccessTokenData> call, Throwable t) {
            }
        });
    }

    /**
     * Retrofit calls onResponse for any HTTP answer, error codes included, so the local logout
     * below runs whenever the server replies. Only a failed connection reaches onFail, and that
     * leaves the stored login in place.
     */
    public static void setBugsLogOut(final Context context, final boolean isError, final onCallListener listener) {

        BugsServiceGenerator.requestBugsAccessToken().requestDeleteBugsAccessToken(CLIENT_ID, CLIENT_SECRET,
                SharedPrefManager.getStringPreferences("BUGS_AccessToken", ""))
                .enqueue(new Callback<BugsDeleteAccessTokenData>() {
            @Override
            public void onResponse(Call<BugsDeleteAccessTokenData> call, final Response<BugsDeleteAccessTokenData> response) {

                // The logout broadcast goes out at once, before the delayed cleanup, so receivers
                // hear of it while the stored login data still exists.
                Intent intent = new Intent("com.renmeren.rosebugs.logout");
                context.sendBroadcast(intent);

                // The cleanup is posted to the main looper after 500 ms, whatever thread delivered
                // the response, because it shows a toast and starts an activity.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Stored data is cleared before LOG_OUT is posted, so subscribers that
                        // reload on the event already see the logged-out state.
                        SharedPrefManager.setBugsAccessDataClear(context);
                        BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.TYPE.REFRESH, UpdateEvent.STATE.LOG_OUT));

                        // isError only changes the toast text, choosing an unexpected-error
                        // message over the normal logout message.
                        if (isError) {
                            Utils.showToast(context, "예기치 못한 오류로 인하여 로그아웃합니다.");
                        } else {
                            Utils.showToast(context, "Bugs에 로그아웃 되었습니다.");
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }

                        // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP with
                        // SINGLE_TOP reuses a running MainActivity and closes the screens above
                        // it.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }, 500);
            }

            @Override
            public void onFailure(Call<BugsDeleteAccessTokenData> call, Throwable t) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * The code is saved before it is traded for a token with the fixed grant type. A call made
     * while an earlier exchange is still pending returns at once and does not save its code.
     */
    public static void setBugsLogin(final Context context, String code) {

        // 중복요청 방지
        if (mNetworkRequesting) {
            return;
        }

        mNetworkRequesting = true;

        SharedPrefManager.setBugsAuthCode(context, code);
        BugsServiceGenerator.requestBugsAccessToken().requestGetBugsAccessToken(
                CLIENT_ID, GRANT_TYPE, CLIENT_SECRET, code
        ).enqueue(new Callback<BugsAccessTokenData>() {
            @Override
            public void onResponse(Call<BugsAccessTokenData> call, Response<BugsAccessTokenData> response) {

                // response.body()는 BugsAccessTokenData; an error answer has none and logs no one in.
                BugsAccessTokenData data = response.body();
                if (data != null) getBugsUserInfo(context, data);

                // The flag clears when the token exchange ends, not when the user-info request
                // ends, so a new code can be accepted while user info is still loading.
                mNetworkRequesting = false;
            }

            @Override
            public void onFailure(Call<BugsAccessTokenData> call, Throwable t) {

                // Clearing the flag on failure as well keeps one lost request from blocking every
                // later login.
                mNetworkRequesting = false;
            }
        });
    }

    /**
     * Passes the new access token itself to a client built by createServiceNoToken, then saves
     * token and user together. Only after that does it post LOG_IN and bring MainActivity forward;
     * failures save nothing and notify no one.
     */
    private static void getBugsUserInfo(final Context context, final BugsAccessTokenData bugsAccessTokenData) {

        final BugsAPI.Client client = BugsServiceGenerator.createServiceNoToken(BugsAPI.Client.class);

        Call<BugsUserInfoData> userCall = client.requestUserInfo(bugsAccessTokenData.getAccess_token(), Utils.getDeviceID(context));

        try {
            BugsServiceGenerator.request(userCall, context, new BugsServiceGenerator.RequestEvent(new BugsServiceGenerator.RequestEvent.onListener() {
                @Override
                public void onResponse(Response response) {
                    BugsUserInfoData data = (BugsUserInfoData) response.body();
                    BugsUserInfo userInfo = data.getResult();
                    SharedPrefManager.setBugsAccessData(context, bugsAccessTokenData, userInfo);

                    // new Handler() binds to the looper of the thread running this callback, and
                    // the 300 ms delay starts only after the data is saved, so the LOG_IN event
                    // and MainActivity see the new login.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // MainActivity로
                            BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.TYPE.REFRESH, UpdateEvent.STATE.LOG_IN));
                            Utils.showToast(context, "Bugs에 로그인 되었습니다.");
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        }
                    }, 300);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }

                @Override
                public void onTotalError(int statusCode, String errorBody) {
                }
            }));
        } catch (NullPointerException e) {
        }

    }

}
