/*
 * Wraps each Retrofit call to the records server and reports its outcome through a typed callback.
 * Every call except LogIn goes through enqueue, which turns Retrofit's answer into OnResult's two
 * cases. LogIn has its own callback, which keeps a refused sign-in apart from a failed request.
 * getInstance hands out one shared instance.
 */
package com.zalrilia.pacp.utils;

import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Models.app_version;
import com.zalrilia.pacp.Models.login;
import com.zalrilia.pacp.Models.sync_request;
import com.zalrilia.pacp.Models.sync_response;
import com.zalrilia.pacp.Models.user_model;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The records server's calls; each answers on the main thread through its callback. */
public class server_calls {

    private static server_calls instance;

    /**
     * Synchronized so that two threads asking at once cannot both create an instance.
     */
    public static synchronized server_calls getInstance() {
        if (instance == null) {
            instance = new server_calls();
        }
        return instance;
    }

    /**
     * The body of a successful answer, else the HTTP status and its message (-1 and the cause
     * when no answer came).
     */
    public interface OnResult<T> {
        void onSuccess(T result);

        void onFailed(int errorCode, String errorMsg);
    }

    /**
     * These subinterfaces only fix the result type, so callers can write a short anonymous class
     * for each call.
     */
    public interface OnAppversionResult extends OnResult<app_version> {
    }

    public interface OnGetUsersResult extends OnResult<List<user_model>> {
    }

    public interface OnGetGeoResult extends OnResult<List<Geolvl>> {
    }

    public interface OnGetRefResult extends OnResult<sync_response> {
    }

    public interface OnSyncRegistrationlResult extends OnResult<sync_response> {
    }

    public interface OnLoginResult {
        void onLoggedIn(login login);

        /** The server refused the email and password. */
        void onLoginFailed();

        void onRequestFailed(int errorCode, String errorMsgKey);
    }

    public void GetAppVersion(OnAppversionResult result) {
        enqueue(HttpApi.getHttpService().getAppVersion(), result);
    }

    public void GetUsersData(OnGetUsersResult result) {
        enqueue(HttpApi.getHttpService().getUsers(), result);
    }

    /** Districts and their tehsils in one list, from GetDistrictTehsil, which needs no token. */
    public void GetDistricts(OnGetGeoResult result) {
        enqueue(HttpApi.getHttpService().getGeolvl(), result);
    }

    public void getRefer(OnGetRefResult result) {
        enqueue(HttpApi.getHttpService().getRefer(), result);
    }

    /** auth is the whole Authorization value, "bearer " and the token. */
    public void SyncRegistration(sync_request request, String auth, OnSyncRegistrationlResult result) {
        enqueue(HttpApi.getHttpService().SyncData(request, auth), result);
    }

    public void LogIn(String username, String password, final OnLoginResult result) {
        HttpApi.getHttpService().Login(username, password, "password").enqueue(new Callback<login>() {
            @Override
            public void onResponse(Call<login> call, Response<login> response) {
                // Any non-2xx status is reported through onLoginFailed, whatever its cause; only a
                // transport failure reaches onRequestFailed, with -1.
                if (response.isSuccessful()) {
                    result.onLoggedIn(response.body());
                } else {
                    result.onLoginFailed();
                }
            }

            @Override
            public void onFailure(Call<login> call, Throwable t) {
                result.onRequestFailed(-1, t.getMessage());
            }
        });
    }

    /**
     * T ties the type of the call's body to the type of the callback's result.
     */
    private <T> void enqueue(Call<T> call, final OnResult<T> result) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    // The body can be null for a successful answer that has no content, so
                    // callbacks get whatever Retrofit parsed.
                    result.onSuccess(response.body());
                } else {
                    result.onFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // t.getMessage() can return null, so errorMsg may be null in this case.
                result.onFailed(-1, t.getMessage());
            }
        });
    }
}
