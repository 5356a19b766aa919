/*
 * A DetailsDialog asking the user to confirm changing restaurant, whose hosting activity must
 * implement RestaurantChangeListener. getOrShow reuses a fragment found under its tag or adds a
 * new one, onViewCreated restyles the title and wires the cancel and proceed buttons, and both the
 * proceed click and dialog cancellation report back to the listener.
 */
package com.allatro.roomservice.ui.menu;

import static com.stanfy.enroscar.views.a_2.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allatro.resources.R;

public class RestaurantChangeDialog extends DetailsDialog {
  
  public static RestaurantChangeDialog getOrShow(FragmentManager fragmentManager) {
    // Looking up by tag first keeps a single instance; a new one gets an empty bundle because
    // DetailsDialog.onCreate reads its arguments.
    RestaurantChangeDialog rcd = (RestaurantChangeDialog) fragmentManager.findFragmentByTag("RestaurantChangeConfirmationDialog");
    if (rcd == null) {
      rcd = new RestaurantChangeDialog();
      rcd.setArguments(Bundle.EMPTY);
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(rcd, "RestaurantChangeConfirmationDialog");
      // Allows state loss, unlike showSafely, so adding after the state is saved does not throw
      // but may be lost.
      ft.commitAllowingStateLoss();
    }
    return rcd; 
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException at attach time when the activity does not implement the
    // listener.
    listener = (RestaurantChangeListener)activity;
  }
  
  RestaurantChangeListener listener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces the argument values so only the title is set; with no image URL the base class
    // takes its no-image path.
    setDetails(null, getString(R.string.change_restaurant_dialog_title), null, null);
  }  
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View header = view.findViewById(R.id.details_container);
    TextView title = a(header, R.id.details_title);
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int pad = a(metrics, 20);
    title.setPadding(0, pad, 0, pad);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    title.setLayoutParams(params);
    title.setGravity(Gravity.CENTER);
    title.setSingleLine();
    title.setTextColor(ContextCompat.getColor(getContext(), R.color.item_not_available_text));
    title.setTextSize(20);
    
    TextView body = a(header, R.id.change_confirmation_message);
    body.setText(R.string.change_restaurant_dialog_text);
    Button cancel_btn = a(header, R.id.change_confirmation_cancel_btn);
    cancel_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancelling the dialog, rather than dismissing it, triggers onCancel and so notifies the
        // listener; dismiss is the fallback when there is no dialog.
        final SoftInputDialog id = getDetailsDialog();
        if (id == null)
          dismiss();
        else
          getDetailsDialog().cancel();
      }
    });
    Button proceed_btn = a(header, R.id.change_confirmation_proceed_btn);
    proceed_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Proceed notifies the listener before dismissing; dismiss does not call onCancel, so
        // onCancel2 is not reported as well.
        if (listener != null)
          listener.onConfirm(RestaurantChangeDialog.this);
        dismiss();
      }
    });
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    if (listener != null)
      listener.onCancel2(this);
  }
  
  public interface RestaurantChangeListener {
    public void onConfirm(DialogFragment cd);
    public void onCancel2(DialogFragment cd);
  }
  
  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_restaurant_change_confirmation;
  }

}
