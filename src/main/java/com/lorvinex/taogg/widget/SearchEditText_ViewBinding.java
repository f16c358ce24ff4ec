/*
 * Fills SearchEditText's three view fields by looking up their ids in a source view, and unbind
 * clears them again. The one-argument constructor uses the target itself as the source, which is
 * what ButterKnife.bind(this) in SearchEditText does.
 */
package com.lorvinex.taogg.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvinex.taogg.R;

public class SearchEditText_ViewBinding implements Unbinder {
  private SearchEditText target;

  @UiThread
  public SearchEditText_ViewBinding(SearchEditText target) {
    this(target, target);
  }

  @UiThread
  public SearchEditText_ViewBinding(SearchEditText target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type; the quoted field
    // name goes into that message.
    target.mCleanBtn = Utils.findRequiredViewAsType(source, R.id.btn_clean_input, "field 'mCleanBtn'", ImageView.class);
    target.mInputContentView = Utils.findRequiredViewAsType(source, R.id.et_input_content, "field 'mInputContentView'", EditText.class);
    target.mInputHintView = Utils.findRequiredViewAsType(source, R.id.tv_input_hint, "field 'mInputHintView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchEditText target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCleanBtn = null;
    target.mInputContentView = null;
    target.mInputHintView = null;
  }
}
