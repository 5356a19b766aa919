/*
 * Sets images into an ImageView. When the room service reports fonts disabled, it wraps the bitmap
 * in a drawable that paints a vertical black gradient over it. The gradient is darker while the
 * view is pressed, and state and bounds changes recompute the overlay size and pressed flag.
 */
package com.allatro.roomservice.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;

import com.allatro.roomservice.RoomServiceHolder;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Implementation of pressable {@link ImageViewAware}.
 */
public class PressableImageViewAware extends ImageViewAware {

  private static final int[] pressedStateSet = new int[] {
      android.R.attr.state_pressed
  };

  public PressableImageViewAware(ImageView imageView) {
    super(imageView);
  }

  @Override
  protected void setImageBitmapInto(Bitmap bitmap, View view) {
    // With fonts enabled the library's default handling is kept and no overlay is drawn.
    if (RoomServiceHolder.getInstance().getRoomService().isFontEnabled()) {
      super.setImageBitmapInto(bitmap, view);
    } else {
      ((ImageView) view).setImageDrawable(new PressStateDrawable(view.getResources(), bitmap));
    }
  }

  private static class PressStateDrawable extends BitmapDrawable {
    private final Paint normalPaint = new Paint();
    private final Paint pressedPaint = new Paint();

    private boolean pressed;
    private int width;
    private int height;

    public PressStateDrawable(Resources res, Bitmap bitmap) {
      super(res, bitmap);
    }

    @Override public void draw(Canvas canvas) {
      super.draw(canvas);
      canvas.drawRect(0, 0, width, height, pressed ? pressedPaint : normalPaint);
    }

    @Override protected boolean onStateChange(int[] state) {
      boolean wasPressed = pressed;
      updateLayout(getBounds().width(), getBounds().height(), state);
      // Returning true when only the pressed flag flipped makes the drawable redraw with the other
      // paint.
      return super.onStateChange(state) || wasPressed != pressed;
    }

    @Override protected void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      updateLayout(bounds.width(), bounds.height(), getState());
    }

    public void updateLayout(int width, int height, int[] stateSet) {
      // Shaders depend only on height, so they are rebuilt just when it changes; both gradients
      // run from the top edge down to height.
      if (this.height != height) {
        normalPaint.setShader(new LinearGradient(0, 0, 0, height, 0x00000000, 0xc7000000, Shader.TileMode.CLAMP));
        // The pressed gradient has higher alpha at both ends than the normal one, which darkens
        // the image on press.
        pressedPaint.setShader(new LinearGradient(0, 0, 0, height, 0x7f000000, 0xE3000000, Shader.TileMode.CLAMP));
        this.height = height;
      }

      this.width = width;
      pressed = StateSet.stateSetMatches(pressedStateSet, stateSet);
    }
  }
}
