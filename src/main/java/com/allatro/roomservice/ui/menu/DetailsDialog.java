/*
 * Shows an image, a title, a description and a warning in a dialog fragment whose body layout each
 * subclass supplies. The strings come from the fragment arguments in onCreate, the subclass layout
 * is nested inside a shared header layout, and onViewCreated colors the views by whether an image
 * is shown. The dialog is a SoftInputDialog whose window resizes for the keyboard, and in
 * landscape the image and header hide while the keyboard is visible.
 */
package com.allatro.roomservice.ui.menu;

import static com.stanfy.enroscar.views.a_2.a;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.ui.PressableImageViewAware;
import com.allatro.roomservice.ui.views.DialogContainer;

public abstract class DetailsDialog extends AppCompatDialogFragment {

  private String imageUrl;
  private String name;
  private String description;
  private String warning;

  /**
   * Goes through getDetailsDialog, which reads super.getDialog(), so this override does not call
   * itself.
   */
  @Override public Dialog getDialog() {
    return getDetailsDialog();
  }

  /**
   * Overwrites all four fields; a subclass calling it after super.onCreate replaces the argument
   * values.
   */
  public void setDetails(String imageUrl, String name, String description, String warning) {
    this.imageUrl = imageUrl;
    this.name = name;
    this.description = description;
    this.warning = warning;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // setStyle must run before the dialog is built, hence onCreate; an embedded fragment keeps its
    // style.
    if (getShowsDialog()) {
      setStyle(STYLE_NO_FRAME, R.style.AppTheme_Transparent_Dimmed);
    }

    // Arguments must exist, even as an empty bundle; a missing key yields null.
    setDetails(getArguments().getString("image"), getArguments().getString("name"), getArguments().getString("desc"), getArguments().getString("warning"));
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDetailsDialog();
    if (dialog != null) {
      dialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new SoftInputDialog(getActivity(), getTheme());
  }

  public static class SoftInputDialog extends AppCompatDialog {

    public SoftInputDialog(Context context, int theme) {
      super(context, theme);
    }

    @Override
    public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Set once the window exists so it resizes rather than being covered when the keyboard
      // opens.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

  }

  public DetailsDialog.SoftInputDialog getDetailsDialog() {
    return (SoftInputDialog) super.getDialog();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The header layout is inflated unattached and returned, while the subclass layout is inflated
    // straight into its body container.
    View v = inflater.inflate(R.layout.dialog_with_header, container, false);
    ViewGroup bodyContainer = a(v, R.id.details_body_container);
    inflater.inflate(getLayoutResId(), bodyContainer);
    return v;
  }

  protected abstract int getLayoutResId();

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final DialogContainer container = (DialogContainer) view.findViewById(R.id.details_container);
    if (container == null) return;

    final ImageView imageView = a(container, R.id.details_image);
    // True only when the layout has an image view and the URL is non-empty; the keyboard listener
    // below also reads it.
    final boolean imageShown = imageView != null && !TextUtils.isEmpty(imageUrl);
    final TextView nameTV = a(container, R.id.details_title);
    final TextView descTV = a(container, R.id.details_description);
    final TextView warnTV = a(container, R.id.details_warning);
    final ViewGroup headerContent = a(container, R.id.details_header_content);

    int descriptionColor;
    int titleColor;
    int warningColor;
    // With an image all text is opaque white, the warning background takes level 1 and the header
    // loses its background; without one the header padding is cleared and the level is 2.
    if (imageShown) {
      imageView.setVisibility(View.VISIBLE);
      RoomServiceHolder.getInstance().getRoomService().getImageLoader().displayImage(imageUrl, new PressableImageViewAware(imageView));
      descriptionColor = titleColor = warningColor = 0xffffffff;
      warnTV.getBackground().setLevel(0x01);
      headerContent.setBackground(null); 
    } else {
      headerContent.setPadding(0, 0, 0, 0);
      warnTV.getBackground().setLevel(0x02);
      descriptionColor = ContextCompat.getColor(getContext(), R.color.details_description_dark);
      titleColor = ContextCompat.getColor(getContext(), R.color.cart_main_text);
      // Warning text is opaque black when the layout has no image view, otherwise it matches the
      // description color and the image view is hidden.
      if (imageView == null) {
        warningColor = 0xff000000;
      } else {
        warningColor = descriptionColor; 
        imageView.setVisibility(View.GONE);
      }
    }

    nameTV.setTextColor(titleColor);
    nameTV.setText(name);
    descTV.setTextColor(descriptionColor);
    a(descTV, description, 4);
    warnTV.setTextColor(warningColor);
    a(warnTV, warning);

    // In landscape, hide the image and header while the keyboard is shown
    container.setKeyboardVisibilityListener(new DialogContainer.KeyboardVisibilityListener() {
      @Override
      public void onKeyboardVisibilityChanged(boolean visible) {
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
          return;
        }
        if (imageView != null) {
          imageView.setVisibility(visible && imageShown ? View.GONE : View.VISIBLE);
        }
        headerContent.setVisibility(visible ? View.GONE : View.VISIBLE);
      }
    });
  }

  public void showSafely(FragmentManager fragmentManager, String tag) {
    // Showing after the manager saved its state would throw IllegalStateException, so the dialog
    // is silently skipped.
    if (!fragmentManager.isStateSaved()) {
      super.show(fragmentManager, tag);
    }
  }

}
