package com.allatro.roomservice.data;

import android.text.TextUtils;

import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.providers.AffiliateData;
import com.allatro.roomservice.providers.ReservationDetailsData;
import com.allatro.roomservice.providers.DataProvider;

import java.util.concurrent.Callable;

/**
 * Caches the checkout date and whether the affiliate charges sales tax. Both are reloaded
 * whenever the data provider reports a change.
 */
public class ReservationDataStorage {

  private final com.stanfy.enroscar.goro.f_2 taskRunner;

  private org.threeten.bp.LocalDate checkoutDate;
  private boolean salesTaxEnabled;

  private final DataProvider.DataChangedListener storageListener = new DataProvider.DataChangedListener() {
    @Override
    public void onDone() {
      reload();
    }
  };

  public ReservationDataStorage(com.stanfy.enroscar.goro.f_2 taskRunner) {
    this.taskRunner = taskRunner;
  }

  /**
   * The same listener instance is added as both a reservation and an affiliate data listener.
   * unregister removes that same instance from both.
   */
  public void register() {
    DataProvider pr = RoomServiceHolder.getInstance().getRoomService().getDataProvider();
    pr.addReservationChangedListener(storageListener);
    pr.addAffiliateDataChangedListener(storageListener);
  }

  public void unregister() {
    DataProvider pr = RoomServiceHolder.getInstance().getRoomService().getDataProvider();
    pr.removeReservationChangedListener(storageListener);
    pr.removeAffiliateDataChangedListener(storageListener);
  }

  /**
   * Loading runs on the task runner, so getCheckoutDate and isSalesTaxEnabled return the old values
   * until the task finishes.
   */
  public void reload() {
    taskRunner.a("ReservationDataStorage", new Callable<Object>() {
      @Override
      public Object call() {
        load();
        return null;
      }
    });
  }

  public void load() {
    salesTaxEnabled = loadSalesTaxEnabled();
    checkoutDate = loadCheckoutDate();
  }

  /**
   * Returns null when there are no reservation details or their checkout date is empty.
   */
  private org.threeten.bp.LocalDate loadCheckoutDate() {
    ReservationDetailsData info = RoomServiceHolder.getInstance().getRoomService().getDataProvider().getReservationDetails();
    String sDate = info == null ? null : info.getCheckoutDate();
    return !TextUtils.isEmpty(sDate) ? org.threeten.bp.LocalDate.parse(sDate, org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE) : null;
  }

  private boolean loadSalesTaxEnabled() {
    AffiliateData affiliate = RoomServiceHolder.getInstance().getRoomService().getDataProvider().getAffiliate();
    return affiliate != null && affiliate.isSalesTaxEnabled();
  }

  public org.threeten.bp.LocalDate getCheckoutDate() {
    return checkoutDate;
  }

  public boolean isSalesTaxEnabled() {
    return salesTaxEnabled;
  }
}
