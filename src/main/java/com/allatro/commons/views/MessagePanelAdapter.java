/*
 * Inflates a message panel and binds it by showing the data's toString as the message and toggling
 * an action button. The button is visible only when a click listener was given to the constructor.
 */
package com.allatro.commons.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allatro.commons.ResourceIds;
import com.stanfy.enroscar.views.a_2;
import com.stanfy.enroscar.views.b_2;

/**
 * Displays view with message and optional action button.
 */
public class MessagePanelAdapter extends b_2.c_2 {

  /**
   * When null, the action button is hidden on every bind.
   */
  private final View.OnClickListener actionListener;

  public MessagePanelAdapter(final View.OnClickListener actionListener) {
    this.actionListener = actionListener;
  }

  /** Inflates the message panel. */
  @Override protected View a(final Context context, final ViewGroup parent) {
    return LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.allatro_message_panel, parent, false);
  }

  /** Shows the message and the action button if a listener is set. */
  @Override protected void a(final Context context, final View view, final Object data, final ViewGroup container) {
    // Both views must exist in the inflated layout; the casts assume they are a TextView and a
    // Button.
    TextView msgView = (TextView) a_2.a(view, ResourceIds.ViewIds.message);
    Button actionView = (Button) a_2.a(view, ResourceIds.ViewIds.action);

    // Null data leaves the message text as it was, since nothing is set.
    if (data != null) {
      msgView.setText(data.toString());
    }

    if (actionListener == null) {
      actionView.setVisibility(View.GONE);
    } else {
      actionView.setVisibility(View.VISIBLE);
      actionView.setOnClickListener(actionListener);
    }

  }

}
