/*
 * Declares one endpoint: getList("news", "2") requests api/news.php?pageNumber=2 relative to the
 * base URL and returns a JSON array.
 */
package com.selrelix.service;

import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SelrelixService {

    @GET("api/{path}.php")
    Call<JsonArray> getList(@Path("path") String path,
                            @Query("pageNumber") String pageNumber);
}
