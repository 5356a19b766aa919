package com.allatro.api.v1.menu;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MenuService {

    public static final String DEFAULT_URL = "https://api.staging.example/menu";

    /**
     * Retrieves top level affiliate menus for the given affiliate id
     *
     * @param affiliateId - the id of the affiliate for which we want to get a list of top level menus
     * @param channel     - the name of the channel in which this menu will be displayed
     * @return AffiliateMenuListResponse - a list of top level menus
     */
    @GET("/menucache/{id}")
    public AffiliateMenuListResponse affiliateMenus(
            @Path("id") String affiliateId,
            @Query("channel") String channel
    );
}
