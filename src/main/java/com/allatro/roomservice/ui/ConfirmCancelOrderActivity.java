/*
 * Shows a dialog that cancels the order whose ticket id is the last path segment of the intent's
 * data. Proceed marks the dialog busy and starts a CancelOrderLoader request, which runs
 * CancelOrderTask through cancelOrderAsync to send a status update and then refresh cart data. On
 * success the dialog sets RESULT_OK. On failure it logs the error and sets RESULT_CANCELED. Both
 * paths close the dialog. While busy, both buttons and Back are disabled.
 */
package com.allatro.roomservice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.allatro.api.v1.ticket.MetaResponse;
import com.allatro.api.v1.ticket.TicketService;
import com.allatro.commons.activity.BaseActivity;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.providers.DataProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit.RetrofitError;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Dialog for confirming order cancellation.
 */
public class ConfirmCancelOrderActivity extends BaseActivity {

  /** Cancel request loader. */
  private CancelOrderLoader cancelLoader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_order_cancel_confirmation);

    // With no ticket id the dialog closes at once and no click listeners are installed.
    if (TextUtils.isEmpty(getTicketId())) {
      finish();
    } else {
      findViewById(R.id.confirmation_cancel_btn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          cancelLoader.cancelLoad();
          setResult(RESULT_CANCELED);
          finish();
        }
      });

      findViewById(R.id.confirmation_proceed_btn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setCancelInProgress(true);
          cancelLoader.startCancel(getTicketId());
        }
      });
    }

    // The listeners above read cancelLoader only when tapped, so assigning it after them is
    // enough; it is built in both branches.
    cancelLoader = CancelOrderLoader.builder().a(this).a(this).a();
    // The busy handler applies the same in-progress UI as the proceed click whenever a request
    // starts.
    cancelLoader.f().setOnBusyListener(new Runnable() {
      @Override
      public void run() {
        setCancelInProgress(true);
      }
    }).createTaskBuilder().a(new com.stanfy.enroscar.a.a_2<Void>() {

      @Override
      public void a(Void v) {
        ToastHelper.showToast(ConfirmCancelOrderActivity.this, R.string.cancel_order_finished);
        setResult(RESULT_OK);
        finish();
      }

    }).b(new com.stanfy.enroscar.a.a_2<Throwable>() {

      @Override
      public void a(Throwable e) {
        // Retrofit errors go to the network error log with the flag false. Anything else, such as
        // the IllegalStateException thrown by CancelOrderTask, goes to the general error log. The
        // user sees the default server error either way.
        if (e instanceof RetrofitError) {
          RoomServiceHolder.getInstance().getRoomService().getAnalytics().logNetworkError((RetrofitError) e, "Failed to cancel order", false);
        } else {
          RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError("Failed to cancel order", e);
        }
        ToastHelper.showToast(ConfirmCancelOrderActivity.this, R.string.error_server_default);
        setResult(RESULT_CANCELED);
        finish();
      }

    });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent must come first so that getTicketId reads the new data rather than the launching
    // intent.
    setIntent(intent);
    if (TextUtils.isEmpty(getTicketId())) {
      setResult(RESULT_CANCELED);
      finish();
    } else {
      // A request for the previous ticket is cancelled and the buttons re-enabled, so the user
      // confirms the new ticket afresh.
      cancelLoader.cancelLoad();
      setCancelInProgress(false);
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  public void onBackPressed() {
    View cancelBtn = findViewById(R.id.confirmation_cancel_btn);
    // Back is ignored while the cancel button is disabled, that is while a cancellation is in
    // progress; without that button in the layout Back behaves normally.
    if (cancelBtn == null || cancelBtn.isEnabled()) {
      super.onBackPressed();
    }
  }

  String getTicketId() {
    // For a data URI whose path ends in /orders/42 this returns 42; with no data it returns null,
    // which the callers treat like an empty id.
    return getIntent().getData() == null ? null : getIntent().getData().getLastPathSegment();
  }

  private void setCancelInProgress(boolean cancelInProgress) {
    findViewById(R.id.confirmation_proceed_btn).setEnabled(!cancelInProgress);
    findViewById(R.id.confirmation_cancel_btn).setEnabled(!cancelInProgress);
    // INVISIBLE rather than GONE keeps the message's space, so the dialog does not change size
    // when the progress indicator swaps in.
    findViewById(R.id.confirmation_message).setVisibility(cancelInProgress ? View.INVISIBLE : View.VISIBLE);
    findViewById(R.id.confirmation_progress).setVisibility(cancelInProgress ? View.VISIBLE : View.INVISIBLE);
  }

  /** Asynchronously cancels order. */
  public com.stanfy.enroscar.a.b_2<Void> cancelOrderAsync(String ticketId) {
    return com.stanfy.enroscar.a.g.a(AsyncTask.THREAD_POOL_EXECUTOR, new CancelOrderTask(this, ticketId));
  }

  /** Cancels order. */
  static class CancelOrderTask implements Callable<Void> {

    private final String ticketId;
    private final Context context;
    private final TicketService ticketService;
    private final DataProvider dataProvider;

    CancelOrderTask(Context context, String ticketId) {
      this.ticketId = ticketId;
      this.context = context;
      this.ticketService = RoomServiceHolder.getInstance().getRoomService().getTicketApi();
      this.dataProvider = RoomServiceHolder.getInstance().getRoomService().getDataProvider();
    }

    @Override
    public Void call() {
      // An empty user id falls back to the device id. Dashes are then stripped, for example
      // "ab-12-cd" becomes "ab12cd". If both are empty, the value is sent unchanged.
      String userTokenValue = dataProvider.getUserInfo().getUserId();
      if (TextUtils.isEmpty(userTokenValue)) {
        userTokenValue = dataProvider.getRegistrationInfo().getDeviceId();
      }
      if (!TextUtils.isEmpty(userTokenValue)) {
        userTokenValue = userTokenValue.replace("-", "");
      }

      // Gets full user name.
      final String fullUserName = dataProvider.getReservationDetails().getGuestName();

      // Builds request map.
      Map<String, String> ticketData = new HashMap<String, String>();
      // The update marks the ticket canceled and names the acting user, using the token derived
      // above and the guest name.
      ticketData.put("acting_user", userTokenValue);
      ticketData.put("acting_user_full_name", fullUserName);
      ticketData.put("status", "canceled");

      // Calls API.
      MetaResponse meta = ticketService.updateTicket(ticketId, ticketData);
      // A null response or one carrying an error throws, so clearCart is skipped and the call
      // fails; the message includes the error code and text.
      if (meta == null) {
        throw new IllegalStateException("Can't cancel order: null response");
      }
      if (meta.getError() != null) {
        throw new IllegalStateException("Can't cancel order. " + meta.getError().getCode() + ":" + meta.getError().getMessage());
      }

      // Clear cart.
      clearCart();
      return null;
    }

    void clearCart() {
      dataProvider.requestMessageSync();
    }

    @Override
    public String toString() {
      return "CancelOrder[ticketId=" + ticketId + "]";
    }

  }

}
