/*
 * Binds an ImageView's drawable to a Drawable model field in both directions.
 */
package de.beltarix.vimcar.mvvm.binding.common;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import de.beltarix.vimcar.mvvm.binding.Binding;

public class ImageBinding extends Binding<ImageView> {
  public ImageBinding(FragmentActivity context, ImageView view, Object model, String fieldName) {
    super(context, view, model, fieldName);
  }

  @Override
  public void writeView() {
    final Object value = get();
    // Null and non-Drawable values leave the current image in place.
    if (value instanceof Drawable) {
      replaceBitmap(view, (Drawable) value);
    }
  }

  /**
   * Stores the drawable the view currently shows, which is null if none has been set.
   */
  @Override
  public void writeModel() {
    set(view.getDrawable());
  }

  private static void replaceBitmap(ImageView view, Drawable drawable) {
    if (drawable != null) {
      view.setImageDrawable(drawable);
    }
  }
}
