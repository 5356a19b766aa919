package com.allatro.roomservice.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.allatro.api.v1.menu.PaymentMethod;
import com.allatro.resources.R;
import com.stanfy.enroscar.views.a_2;

/**
 * Binds the available payment methods to the payment radio buttons.
 */
public final class PaymentMethodBinder {

  /**
   * There are only three buttons, so any payment methods past the third are never shown.
   */
  private static final int [] PAYMENT_BUTTON_IDS = new int [] {
      R.id.cart_payment_method_1,
      R.id.cart_payment_method_2,
      R.id.cart_payment_method_3
  };

  /**
   * Build the radio group using provided methods
   * @param paymentMethods array of payment methods
   * @return false if it is not possible to choose a payment method
   */
  public static boolean bindPaymentMethods(final RadioGroup control, final PaymentMethod[] paymentMethods) {
    // Runs before the early return, so a hidden group never keeps a checked button.
    control.clearCheck();
    if (paymentMethods == null || paymentMethods.length == 0) {
      control.setVisibility(View.GONE);
      return false;
    }

    control.setVisibility(View.VISIBLE);

    for (int i = 0; i < PAYMENT_BUTTON_IDS.length; i++) {
      final RadioButton r = a_2.a(control, PAYMENT_BUTTON_IDS[i]);
      // Surplus buttons are hidden and have their tag cleared, so no earlier PaymentMethod is left
      // on them.
      if (i >= paymentMethods.length) {
        r.setVisibility(View.GONE);
        r.setTag(null);
      } else {
        r.setVisibility(View.VISIBLE);
        final PaymentMethod m = paymentMethods[i];
        r.setTag(m);
        r.setText(m.getLabel());
      }
    }

    // A single method is preselected. With two or three, the user must choose.
    if (paymentMethods.length == 1) {
      control.check(R.id.cart_payment_method_1);
    }

    return true;
  }

}
