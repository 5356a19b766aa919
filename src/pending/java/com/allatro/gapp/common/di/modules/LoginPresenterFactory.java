package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.ui.login.activation.AccountActivator;
import com.squareup.a.r;
import javax.a.a_2;

/**
 * The produced type is AccountActivator; the method named provideLoginPresenter calls
 * provideAccountActivator.
 */
public final class LoginPresenterFactory implements b.a.b_2 {
    private final PresenterModule uiModule;
    private final a_2<r> bus;

    @Override
    public Object b() {
        return get();
    }

    /**
     * Stores bus unresolved; bus.b() runs on every get(), so the module receives whatever the
     * provider returns at that moment.
     */
    public LoginPresenterFactory(PresenterModule uiModule, a_2<r> bus) {
        this.uiModule = uiModule;
        this.bus = bus;
    }

    public AccountActivator get() {
        return provideLoginPresenter(uiModule, bus.b());
    }

    public static LoginPresenterFactory create(PresenterModule uiModule, a_2<r> bus) {
        return new LoginPresenterFactory(uiModule, bus);
    }

    public static AccountActivator provideLoginPresenter(PresenterModule uiModule, r bus) {
        return b.a.d_2.a(uiModule.provideAccountActivator(bus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
