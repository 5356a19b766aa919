/*
 * Gives subclasses a per-activity ServiceComponent and a content-setting step that also installs a
 * toolbar as the support action bar. viewSetter must be assigned, as BaseToolbarActivityInjector
 * does, before setupRootView runs. getToolbar works only after setupRootView has obtained a
 * toolbar.
 */
package com.allatro.gapp.ui.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.allatro.android.guestapp.tuckhotel.R;
import com.allatro.gapp.GuestApplication;
import com.allatro.gapp.common.injection.ServiceComponent;
import com.allatro.gapp.common.di.modules.ActivityModule;

/**
 * Base activity with a single root layout and an optional toolbar.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {

  private ServiceComponent component;
  private Toolbar toolbar;
  ContentViewSetter viewSetter;

  protected ServiceComponent getComponent() {
    if (component == null) {
      // Built once on first call and cached after that. The application context must be a
      // GuestApplication or the cast throws ClassCastException.
      component = ((GuestApplication) getApplicationContext()).getComponent().activityComponent(new ActivityModule(this));
    }
    return component;
  }

  protected void setupRootView(int layoutId) {
    // Throws NullPointerException if viewSetter was never injected.
    viewSetter.setContentView(layoutId);

    toolbar = (Toolbar) com.stanfy.enroscar.views.a_2.a(this, R.id.toolbar);
    // A null result leaves the support action bar unset and makes later getToolbar calls throw.
    if (toolbar != null) {
      setSupportActionBar(toolbar);
    }
  }

  protected Toolbar getToolbar() {
    if (toolbar == null) {
      throw new IllegalStateException("Tool bar is not initialized. Have you called setupRootView?");
    }
    return toolbar;
  }

}
