package com.allatro.gapp.ui;

import com.allatro.gapp.GuestApplication;
import com.allatro.gapp.common.injection.FragmentComponent;
import com.allatro.gapp.common.di.modules.FragmentModule;

public abstract class BaseInjectedFragment extends androidx.fragment.app.Fragment {
    private FragmentComponent component = null;
    
    /**
     * Get component (will try to initiate it if it wasn't before)
     * @return {@link FragmentComponent} object
     */
    protected FragmentComponent getComponent() {
        // Built on first call and then reused. The application context must be a GuestApplication,
        // or the cast throws ClassCastException.
        if (component == null) {
            component = ((GuestApplication) getActivity().getApplicationContext()).getComponent().fragmentComponent(new FragmentModule(this));
        }
        return component;
    }
}
