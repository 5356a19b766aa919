/*
 * Answers MenuService requests from a menu JSON file bundled as a raw resource rather than from
 * the network. The file is parsed with the Gson of the room service's REST adapter.
 * isMockDataEnabled decides from a preference whether this source is used.
 */
package com.allatro.roomservice.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allatro.api.v1.menu.AffiliateMenuListResponse;
import com.allatro.api.v1.menu.MenuService;
import com.allatro.commons.io.IoUtils;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;

import java.io.InputStream;
import java.io.InputStreamReader;

import retrofit.http.Path;
import retrofit.http.Query;

public class MenuDataSource implements MenuService {
  private final Context context;

  public MenuDataSource(Context context) {
    this.context = context;
  }  
  
  public static boolean isMockDataEnabled(Context ctxt) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
    // When the preference key was never written, the room service's offline setting is the answer.
    // A stored value always overrides it.
    return preferences.getBoolean("mock_data_enabled" , RoomServiceHolder.getInstance().getRoomService().isOfflineEnabled());
  }  

  /**
   * Both arguments are ignored. Each call re-opens and re-parses the same bundled file.
   */
  @Override public AffiliateMenuListResponse affiliateMenus(@Path("id") String serverId, @Query("channel") String channel) {
    InputStreamReader reader = null;

    try {
    	InputStream menuListResponse = context.getResources().openRawResource(R.raw.menu_stable);
    	// Decodes the resource as UTF-8 before Gson reads it.
    	reader = new InputStreamReader(menuListResponse, IoUtils.UTF8);
    	return RoomServiceHolder.getInstance().getRoomService().getRestAdapter().getGson().fromJson(reader, AffiliateMenuListResponse.class);    	
    } finally {
    	// Runs whether parsing returns or throws, so the reader is passed to closeReader on both
    	// paths.
    	IoUtils.closeReader(reader);
    }
  }
}
