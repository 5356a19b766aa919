/*
 * Sync adapter whose onPerformSync runs a menu import task and blocks until the task finishes. It
 * then turns the outcome into SyncResult statistics. The nested SyncService is the service that
 * creates the adapter, and it exposes a factory method that can be overridden.
 */
package com.allatro.roomservice.data;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.SyncResult;
import android.os.Bundle;

import com.allatro.roomservice.data.tasks.MenuImportTask;
import com.allatro.sync.BaseSyncAdapter;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MenuSyncAdapter extends BaseSyncAdapter {
  public MenuSyncAdapter(SyncService syncService) {
    super(syncService, true);
  }

  @Override
  public void onPerformSync(
    Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    try {
      Future<?> menuItemCount = getTaskRunner().a("menu-import", new MenuImportTask(null));     
      
      // record the imported count in the sync result
      Integer count = (Integer) menuItemCount.get();
      // A null count counts as one I/O exception. Otherwise the count is added to numUpdates, so a
      // task returning 12 adds 12.
      if (count == null) {
        ++syncResult.stats.numIoExceptions;
      } else {
        syncResult.stats.numUpdates += count;
      }
    } catch (ExecutionException ate) {
      ++syncResult.stats.numIoExceptions;
    } catch (InterruptedException ite) {
      ++syncResult.stats.numIoExceptions;
    }
  }

  public static class SyncService extends BaseSyncAdapter.SyncService {
    @Override
    protected BaseSyncAdapter createAdapter() {
      return createMenuSyncAdapter();
    }

    /**
     * Override point for returning a different MenuSyncAdapter from createAdapter.
     */
    protected MenuSyncAdapter createMenuSyncAdapter() {
      return new MenuSyncAdapter(this);
    }
  }
}
