// Stand-in (stubs/): the interface of the player's queue app (com.renmeren.rosequeue), which can't be had:
// the interface its apps bind this app's BugsApiService through.
package com.renmeren.rosequeue;

interface IApiBugsService {
    String getSearchApi(String type, String query, int start, int end);
    String getTempApi(String api, String data);
    void getMoveInApp(String api, String data);
}
