/*
 * Builds a one-button alert dialog whose message is a string resource id given to newInstance and
 * kept in the fragment arguments, so onCreateDialog can rebuild it after recreation.
 */
package com.allatro.roomservice.ui.cart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.allatro.resources.R;

public class CartTotalDialog extends AppCompatDialogFragment {

  /**
   * The int is a resource id, not text; onCreateDialog passes it to setMessage(int).
   */
  public static CartTotalDialog newInstance(int message) {
    Bundle args = new Bundle();
    args.putInt("message", message);

    CartTotalDialog fragment = new CartTotalDialog();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Shows nothing when manager.isStateSaved() returns true, so callers may end up with no dialog.
   */
  public void showSafely(FragmentManager manager, String tag) {
    if (!manager.isStateSaved()) {
      super.show(manager, tag);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    int message = getArguments().getInt("message");
    // A null positive-button listener still closes the dialog, because AlertDialog dismisses
    // itself on a button click.
    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.cart_total_fragment_dialog_title)
        .setMessage(message)
        .setPositiveButton(R.string.cart_total_fragment_dialog_ok, null)
        .create();
  }

}
