/*
 * Creates a loader bound to ConfirmCancelOrderActivity for cancelling a ticket. The constructor
 * pairs the loader with a CancelOrderOperation over the same activity holder. startCancel and
 * cancelLoad both pass CANCEL_ORDER, and CancelOrderOperation uses that id for its task builder
 * and busy handler, so all of them must share it.
 */
package com.allatro.roomservice.ui;

/** Loads resources needed for the ConfirmCancelOrderActivity. */
public class CancelOrderLoader extends com.stanfy.enroscar.a.b.j<ConfirmCancelOrderActivity, CancelOrderOperation> {

  /** Operation id. */
  static final int CANCEL_ORDER = 3012;

  private CancelOrderLoader(com.stanfy.enroscar.a.b.j.b_2<ConfirmCancelOrderActivity> activityHolder) {
    super(new CancelOrderOperation(activityHolder), activityHolder);
  }

  /** @return Builder. */
  public static com.stanfy.enroscar.a.e_2<CancelOrderLoader, ConfirmCancelOrderActivity> builder() {
    return new com.stanfy.enroscar.a.b.j.a_2() {

      @Override
      protected Object b(com.stanfy.enroscar.a.b.j.b_2 activityHolder) {
        return createLoader(activityHolder);
      }

      protected CancelOrderLoader createLoader(com.stanfy.enroscar.a.b.j.b_2<ConfirmCancelOrderActivity> activityHolder) {
        return new CancelOrderLoader(activityHolder);
      }

    };
  }

  /** Starts cancellation request. */
  public void startCancel(final String ticketId) {
    b(CANCEL_ORDER, new com.stanfy.enroscar.a.b.b_2<Void>() {

      @Override
      public com.stanfy.enroscar.a.b_2<Void> a() {
        // The ticket id is taken from startCancel's argument and passed to the activity's
        // cancelOrderAsync inside this anonymous callback.
        return ((ConfirmCancelOrderActivity) CancelOrderLoader.this.g()).cancelOrderAsync(ticketId);
      }

    }, true);
  }

  /** Cancels current fetch. */
  public void cancelLoad() {
    a(CANCEL_ORDER);
  }

}
