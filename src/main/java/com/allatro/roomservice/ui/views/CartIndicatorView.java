/*
 * Draws a cart icon that shows a closed picture when the count is zero and otherwise an open
 * picture with a round count badge. initialize loads the drawables, takes horizontal padding and
 * minimum width from the platform action button style, and sizes the badge from display density.
 * onSizeChanged positions all three drawables, onDraw picks what to paint from count, and setCount
 * stores the value and asks for the badge to be redrawn. The inner badge drawable reads the outer
 * count and textSize directly.
 */
package com.allatro.roomservice.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.allatro.app.R;

public final class CartIndicatorView extends View {

  /** Attributes: paddingLeft, paddingRight, minWidth. */
  private static final int[] PADDING_AND_MIN_WIDTH_ATTRS = {
      android.R.attr.paddingLeft,
      android.R.attr.paddingRight,
      android.R.attr.minWidth
  };

  Drawable iconOpen;
  Drawable iconClosed;
  Drawable countBubble;

  private int count;

  private int minWidth;

  private int bubbleYOffset;
  private int bubbleRadius;
  private float textSize;

  public CartIndicatorView(Context context) {
    super(context);
    initialize();
  }

  public CartIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public CartIndicatorView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  private void initialize() {
    iconOpen = ContextCompat.getDrawable(getContext(), R.drawable.ic_cart_open);
    iconClosed = ContextCompat.getDrawable(getContext(), R.drawable.ic_cart_closed);
    setBackgroundResource(R.drawable.bg_action_bar_item);
    // Padding and minimum width come from the Holo action button style, not from the layout
    // attributes; indexes 0, 1 and 2 follow the order of PADDING_AND_MIN_WIDTH_ATTRS, and the
    // current padding is kept when a value is missing.
    TypedArray array = getContext().obtainStyledAttributes(android.R.style.Widget_Holo_ActionButton, PADDING_AND_MIN_WIDTH_ATTRS);
    if (array == null) {
      throw new IllegalStateException("Cannot get styles");
    }
    setPadding(array.getDimensionPixelOffset(0, getPaddingLeft()), getPaddingTop(), array.getDimensionPixelOffset(1, getPaddingRight()), getPaddingBottom());
    minWidth = array.getDimensionPixelSize(2, 0);
    array.recycle();

    setClickable(true);

    DisplayMetrics dm = getResources().getDisplayMetrics();
    bubbleYOffset = com.stanfy.enroscar.views.a_2.b(dm, 5);
    bubbleRadius = com.stanfy.enroscar.views.a_2.a(dm, 9);
    // textSize must be set before the badge is built below, because the badge constructor reads it
    // for its text paint and baseline; it is 12.75 dp scaled by density, e.g. 25.5 px at density
    // 2.
    textSize = dm.density * 12.75F;
    countBubble = new CountBubbleDrawable(bubbleRadius, ContextCompat.getColor(getContext(), R.color.cart_bubble), ContextCompat.getColor(getContext(), R.color.cart_bubble_text));
  }

  public void setCount(int count) {
    this.count = count;
    // This redraw request only takes effect because verifyDrawable accepts countBubble.
    invalidateDrawable(countBubble);
  }

  public int getCount() {
    return count;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is the open icon plus horizontal padding, raised to minWidth, and the parent's width
    // spec is not consulted; height uses the desired value only when the parent leaves it
    // unspecified, as getDefaultSize does.
    int desiredWidth = iconOpen.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight();
    int desiredHeight = iconOpen.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(Math.max(desiredWidth, minWidth), getDefaultSize(desiredHeight, heightMeasureSpec));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    int imageWidth = iconOpen.getIntrinsicWidth();
    int imageHeight = iconOpen.getIntrinsicHeight();
    // Centers the icon inside the padded area: with w 100, icon width 48 and paddings 16 and 16, x
    // is (100 - 48 - 32) / 2 + 16 = 26. Both icons use the open icon's size and share the same
    // bounds.
    int x = (w - imageWidth - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    int y = (h - imageHeight - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
    iconOpen.setBounds(x, y, x + imageWidth, y + imageHeight);
    iconClosed.setBounds(x, y, x + imageWidth, y + imageHeight);

    // The badge center sits on the icon's horizontal middle and bubbleYOffset above its vertical
    // middle, with square bounds 2 * bubbleRadius wide.
    x += imageWidth / 2;
    y += imageHeight / 2 - bubbleYOffset;
    countBubble.setBounds(x - bubbleRadius, y - bubbleRadius, x + bubbleRadius, y + bubbleRadius);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Zero shows the closed icon and no badge; any other value, negative ones included, shows the
    // open icon with the badge on top.
    if (count == 0) {
      iconClosed.draw(canvas);
    } else {
      iconOpen.draw(canvas);
      countBubble.draw(canvas);
    }
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    // Listing all three drawables lets View.invalidateDrawable, used by setCount, accept them and
    // schedule a redraw.
    return who == iconOpen
        || who == iconClosed
        || who == countBubble
        || super.verifyDrawable(who);
  }

  /**
   * Badge drawable: a filled circle with the count text centered on it; as an inner class it reads
   * the view's count at draw time and textSize at construction.
   */
  private class CountBubbleDrawable extends Drawable {

    private final Paint backgroundPaint;
    private final Paint textPaint;

    private final int size;

    private int radius;
    private float textBaseline;

    protected CountBubbleDrawable(final int size, final int bgColor, final int textColor) {
      this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
      this.size = size;

      this.backgroundPaint.setColor(bgColor);
      this.backgroundPaint.setStyle(Paint.Style.FILL);

      this.textPaint.setColor(textColor);
      this.textPaint.setTextAlign(Paint.Align.CENTER);
      this.textPaint.setTextSize(textSize);
      Paint.FontMetrics fm = textPaint.getFontMetrics();
      // Offset from the vertical center to the baseline that centers the ascent-to-descent box on
      // that center; ascent is negative, so ascent -20 and descent 5 give 7.5.
      this.textBaseline = (-fm.ascent - fm.descent) / 2;
    }

    @Override protected void onBoundsChange(final Rect bounds) {
      // The radius follows the current bounds so the circle fits the smaller side; with the square
      // bounds set in onSizeChanged it equals bubbleRadius.
      radius = Math.min(bounds.width(), bounds.height()) / 2;
    }

    @Override public void draw(final Canvas canvas) {
      Rect bounds = getBounds();
      canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, backgroundPaint);

      // Counts above 9 show a single ellipsis character instead of the digits, drawn on the center
      // line without the baseline shift.
      String text = count > 9 ? "\u2026" : String.valueOf(count);
      float yOffset = count > 9 ? 0 : textBaseline;
      canvas.drawText(text, bounds.centerX(), bounds.centerY() + yOffset, textPaint);
    }

    @Override public void setAlpha(final int alpha) {}
    @Override public void setColorFilter(final ColorFilter cf) {}

    @Override
    public int getIntrinsicWidth() {
      return size;
    }

    @Override
    public int getIntrinsicHeight() {
      return size;
    }

    @Override public int getOpacity() {
      return PixelFormat.OPAQUE;
    }

  }

}
