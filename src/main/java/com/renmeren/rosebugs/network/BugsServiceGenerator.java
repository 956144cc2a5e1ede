/*
 * Builds Retrofit service objects for the Bugs music API and runs their calls through a callback
 * that sorts replies by HTTP status. Every factory gives its OkHttpClient 20-second read, connect
 * and write timeouts. The factories differ in base URL, in whether Gson parses leniently, in
 * whether the RxJava2 adapter is added, and in whether the client comes from the shared httpClient
 * builder or a fresh one. request() gives the context to a RequestEvent before enqueueing, because
 * the callback needs it to log out or to start an activity. RequestEvent passes on only code 200
 * as a result; 202, 321 and 2000 trigger app-wide actions, and other codes end in onTotalError.
 */
package com.renmeren.rosebugs.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renmeren.rosebugs.common.RoseApp;
import com.renmeren.rosebugs.network.data.BugsNetworkStatus;
import com.renmeren.rosebugs.ui.activity.BugsCheckAliveActivity;
import com.renmeren.rosebugs.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BugsServiceGenerator {

    /**
     * The base URL comes from the system property rosebugs.api_url, with the literal as fallback.
     * Gson is strict here, and the RxJava2 adapter lets service methods return Rx types.
     * createServiceNoToken and createService both set their client on this one builder, so it
     * keeps whichever client was set last; each build() fixes the client for the service it
     * returns.
     */
    private static Retrofit.Builder jsonBuilder = new Retrofit.Builder().baseUrl(System.getProperty("rosebugs.api_url", "https://mapi.bugs.co.kr/open/5/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    /**
     * Built lazily and shared with createDynamicUrlService. Each call builds a new OkHttpClient from
     * it, so settings added here reach only services created afterwards.
     */
    public static OkHttpClient.Builder httpClient;

    private static Interceptor mLogInterceptor;

    public Context mContext;

    public BugsServiceGenerator(Context context) {
        mContext = context;
    }

    /**
     * Uses a new client on every call and never touches httpClient, so settings added to the
     * shared builder have no effect on services made here.
     */
    public static <S> S createServiceNoToken(Class<S> serviceClass) {

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.readTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(20, TimeUnit.SECONDS);
        OkHttpClient client = okHttpBuilder.build();

        return jsonBuilder.client(client).build().create(serviceClass);

    }

    /**
     * Takes any host; Retrofit rejects a baseUrl that does not end in "/". Lenient Gson accepts
     * loosely formed JSON, and without the RxJava2 adapter the service methods cannot return Rx
     * types. If createService has not yet created httpClient, this method creates it with the same
     * timeouts.
     */
    public static <S> S createDynamicUrlService(Class<S> serviceClass, String baseUrl) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(20, TimeUnit.SECONDS);
            httpClient.connectTimeout(20, TimeUnit.SECONDS);
            httpClient.writeTimeout(20, TimeUnit.SECONDS);
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(httpClient.build())
                .build();
        return retrofit.create(serviceClass);

    }


    /**
     * Strict Gson and the RxJava2 adapter come from jsonBuilder. The client is built from the
     * shared httpClient, which this method or createDynamicUrlService creates on first use.
     */
    public static <S> S createService(Class<S> serviceClass) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(20, TimeUnit.SECONDS);
            httpClient.connectTimeout(20, TimeUnit.SECONDS);
            httpClient.writeTimeout(20, TimeUnit.SECONDS);
        }

        return jsonBuilder.client(httpClient.build()).build().create(serviceClass);

    }

    /**
     * Uses the same base URL property as jsonBuilder but its own Retrofit builder, with lenient
     * Gson, no RxJava2 adapter and a fresh client, so jsonBuilder's client is left as it was.
     */
    public static <S> S createStreamService(Class<S> serviceClass) {

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.readTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(20, TimeUnit.SECONDS);
        OkHttpClient client = okHttpBuilder.build();

        return new Retrofit.Builder().baseUrl(System.getProperty("rosebugs.api_url", "https://mapi.bugs.co.kr/open/5/"))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(client).build().create(serviceClass);

    }

    /**
     * The context must be set before enqueueing because the 202 and 2000 branches of
     * RequestEvent.onResponse use it. With a null call nothing is enqueued and the listener is
     * never called back.
     */
    public static void request(Call call, Context context, BugsServiceGenerator.RequestEvent listener) {
        listener.setContext(context);
        if (call != null) {
            call.enqueue(listener);
        }
    }

    /**
     * Reads its base URL from a different property, rosebugs.auth_url, and uses strict Gson, no
     * RxJava2 adapter and a fresh client; each call builds a new service object.
     */
    public static BugsAPI.BugsAccessTokenApiService requestBugsAccessToken() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        okHttpBuilder.readTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(20, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .baseUrl(System.getProperty("rosebugs.auth_url", " https://secure.bugs.co.kr/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(BugsAPI.BugsAccessTokenApiService.class);
    }


    /**
     * Raw Retrofit callback holding the caller's listener and a context. setContext must run
     * before a 202 or 2000 reply arrives, and request() makes sure of that.
     */
    public static class RequestEvent implements Callback {

        /**
         * onResponse gets only HTTP 200 and onFailure only transport failures. onTotalError gets
         * every other outcome except 202, 321 and 2000, which never reach the listener.
         */
        public interface onListener {
            void onResponse(Response response);
            void onFailure(Call call, Throwable t);
            void onTotalError(int status, String message);
        }

        private onListener mListener;
        private Context mContext;

        public RequestEvent(onListener listener) {
            mListener = listener;
        }

        public void setContext(Context context) {
            mContext = context;
        }

        /**
         * Without a listener the reply is dropped entirely, logout and token refresh included. The
         * switch is on the HTTP status, so 2xx codes other than 200, such as 201 or 204, go to
         * default.
         */
        @Override
        public void onResponse(Call call, Response response) {
            if (mListener != null) {
                responseLog(call, null);

                Log.d("bugs_genre_null", "response.code() : " + response.code());
                switch (response.code()) {
                    case 200:
                        mListener.onResponse(response);
                        break;
                    case 202:
                        BugsCall.setBugsLogOut(mContext, true, null);
                        break;
                    case 321:
                        BugsCall.setBugsRefreshToken();
                        break;
                    case 2000:
                        // For this status the cast holds only if the service's response type is
                        // BugsNetworkStatus or a subclass. The server's ret_msg reaches
                        // BugsCheckAliveActivity as the "message" extra.
                        BugsNetworkStatus body = (BugsNetworkStatus) response.body();
                        Intent intent = new Intent(mContext, BugsCheckAliveActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the
                        // screen. SINGLE_TOP with CLEAR_TOP brings back an existing instance and
                        // closes the screens above it, instead of adding a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("message", body.getRet_msg());
                        mContext.startActivity(intent);
                        break;

                    default:
                        // Retrofit gives a non-null body only for 2xx codes, so this branch
                        // handles cases such as a 201 with a body. onTotalError then gets the
                        // body's ret_code, not the HTTP code, and ret_msg is shown on screen when
                        // present.
                        BugsNetworkStatus body1 = (BugsNetworkStatus) response.body();
                        if (body1 != null) {
                            mListener.onTotalError(body1.getRet_code(), body1.getRet_msg());
                            if(body1.getRet_msg() != null) {
                                Utils.showTidalMsg(RoseApp.getContext(), body1.getRet_msg());
                            }
                        } else {

                            try {
                                // Read once: the text is both parsed and handed on. A successful
                                // answer such as 204 has no error body.
                                String errorText = response.errorBody() != null ? response.errorBody().string() : "";
                                // Gson returns null for empty text, so an error without a body,
                                // such as a 503, falls to the generic path below and produces
                                // onTotalError(503, "503 parsing error").
                                BugsNetworkStatus bugsNetworkStatus = new Gson().fromJson(errorText, BugsNetworkStatus.class);
                                if (bugsNetworkStatus != null) {
                                    // Example: a 404 whose JSON error body has a ret_msg shows
                                    // nothing on screen, while a 500 with the same body shows
                                    // ret_msg; both still reach onTotalError.
                                    if (response.code() != 404 && bugsNetworkStatus.getRet_msg() != null) {
                                        Utils.showTidalMsg(RoseApp.getContext(), bugsNetworkStatus.getRet_msg());
                                    }
                                    // The listener gets the raw error text, not the parsed
                                    // ret_msg. The return skips the generic parsing-error report.
                                    mListener.onTotalError(response.code(), errorText);
                                    return;
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                            }
                            // Reached when the error body is empty, is not JSON, or reading it
                            // throws IOException.
                            mListener.onTotalError(response.code(), response.code() + " parsing error");
                            Utils.showTidalMsg(RoseApp.getContext(), response.code() + " parsing error");
                        }
                }
            }
        }

        /**
         * A transport failure reaches onFailure, never onTotalError.
         */
        @Override
        public void onFailure(Call call, Throwable t) {
            responseLog(call, t);
            if (mListener != null) {
                mListener.onFailure(call, t);
            }
        }

        private void responseLog(Call call, Throwable t) {
            if (t != null) {
                String msg = "failed : " + t.getMessage();
            }
        }
    }
}
