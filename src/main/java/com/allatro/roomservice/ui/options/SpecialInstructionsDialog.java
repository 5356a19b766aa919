/*
 * Shows a dialog, built on DetailsDialog, in which the user edits free-text instructions for one
 * menu item. showFor packs the item and the current text into fragment arguments, onCreate unpacks
 * them into fields and fills the details header, and onViewCreated wires the text field and the
 * Done button. Pressing Done, or the keyboard's done action, posts an InstructionsResult on the
 * room service bus and closes the dialog.
 */
package com.allatro.roomservice.ui.options;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.app.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.ui.menu.DetailsDialog;

public class SpecialInstructionsDialog extends DetailsDialog {

  private MenuItem2 menuItem;
  private String instructions;

  public SpecialInstructionsDialog() {
  }

  /**
   * The values go into an arguments Bundle, not constructor parameters, so a fragment recreated
   * through the no-argument constructor still finds them in onCreate; show commits the given
   * transaction.
   */
  public static SpecialInstructionsDialog showFor(FragmentTransaction manager, MenuItem2 item, String instructions) {
    Bundle args = new Bundle(2);
    args.putParcelable("menu_item", item);
    args.putString("instructions", instructions);
    SpecialInstructionsDialog fragment = new SpecialInstructionsDialog();
    fragment.setArguments(args);
    fragment.show(manager, "SpecialInstructionsFragment");
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Precondition: the fragment must have been created through showFor, because menuItem is
    // dereferenced right below to fill the details.
    menuItem = getArguments().getParcelable("menu_item");
    instructions = getArguments().getString("instructions");

    setStyle(STYLE_NO_FRAME, R.style.AppTheme_Transparent_Dimmed_WithKeyboard);
    setDetails(
        menuItem.getImage(),
        menuItem.getName(),
        menuItem.getDescription(),
        menuItem.getWarning()
    );

  }

  @Override
  protected int getLayoutResId() {
    return R.layout.item_special_instructions;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final EditText instructionsField = (EditText) view.findViewById(R.id.instructions);
    final Button button = (Button) view.findViewById(R.id.done);

    // The field is seeded only on first creation; after recreation the EditText restores what the
    // user had typed, and setting the argument again would overwrite it.
    if (savedInstanceState == null) {
      instructionsField.setText(instructions);
    }

    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The result carries the item so a receiver can tell which item the text belongs to; it is
        // posted before the dialog is dismissed.
        RoomServiceHolder.getInstance().getRoomService().getBus().post(new InstructionsResult(menuItem, instructionsField.getText().toString()));
        dismiss();
      }
    });

    instructionsField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The done action goes through performClick so saving has a single path; returning true
        // consumes the action, and any other action returns false and keeps its default handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
          button.performClick();
          return true;
        }
        return false;
      }
    });

    view.findViewById(R.id.instructions).requestFocus();
  }

  /**
   * Immutable event value posted on the bus, holding the item and the text as entered, which may
   * be empty.
   */
  public static final class InstructionsResult {

    private final MenuItem2 menuItem;
    private final String instructions;

    public InstructionsResult(MenuItem2 menuItem, String instructions) {
      this.menuItem = menuItem;
      this.instructions = instructions;
    }

    public MenuItem2 getMenuItem() {
      return menuItem;
    }

    public String getInstructions() {
      return instructions;
    }
  }

}
