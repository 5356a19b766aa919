package com.allatro.roomservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.tasks.MenuImportTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuImportTest {
  private RoomServiceTestSupport rs;

  @Before public void setUp() throws Exception {
    rs = RoomServiceTestSupport.start();
  }

  @After public void tearDown() {
    rs.close();
  }

  private int count(final android.net.Uri uri, final String[] projection) {
    try (Cursor c = rs.app.getContentResolver().query(uri, projection, null, null, null)) {
      return c.getCount();
    }
  }

  // J32: the affiliate's menu is fetched from GET /menu/menucache/{id} and imported into the provider;
  // clearing the cache empties it again.
  @Test public void importsMenuIntoProviderAndClearsIt() {
    final Integer[] imported = new Integer[1];
    final boolean[] done = new boolean[1];
    new MenuImportTask(null).observeImport(rs.app).subscribe(n -> { imported[0] = n; done[0] = true; },
        e -> done[0] = true);
    RoomServiceTestSupport.waitFor(() -> done[0]);

    assertTrue(rs.logger.errors.toString(), imported[0] != null && imported[0] > 0);
    assertEquals(1, count(Authority.Restaurant.getRestaurantsUri(), Authority.Restaurant.columns));
    assertEquals(1, count(Authority.Menu2.getMenuUri(), Authority.Menu2.columns));
    assertEquals(3, count(Authority.MenuItem2.getItemsUri(), Authority.MenuItem2.columns));

    rs.roomService().refreshMenu(null);
    rs.runServiceTasks();
    assertEquals(0, count(Authority.Restaurant.getRestaurantsUri(), Authority.Restaurant.columns));
  }
}
