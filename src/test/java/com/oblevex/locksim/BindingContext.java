package com.oblevex.locksim;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's context, with bound services run for real as Android runs them: created, bound and
 * connected on the main thread after the bind call returns; destroyed on unbind.
 */
public class BindingContext extends ContextWrapper {

    private final Map<ServiceConnection, ServiceController<? extends Service>> bound = new HashMap<>();

    public BindingContext(Context base) {
        super(base);
    }

    @Override
    public boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                    IBinder binder = controller.get().onBind(intent);
                    bound.put(connection, controller);
                    connection.onServiceConnected(intent.getComponent(), binder);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return true;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        final ServiceController<? extends Service> controller = bound.remove(connection);
        if (controller == null) {
            throw new IllegalArgumentException("Service not registered: " + connection);
        }
        // Android unbinds and destroys the service later, not inside the call
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                controller.get().onUnbind(controller.getIntent());
                controller.destroy();
            }
        });
    }

    /** The first bound instance of the service class, or null. */
    public <T extends Service> T service(Class<T> type) {
        for (ServiceController<? extends Service> controller : bound.values()) {
            if (type.isInstance(controller.get())) {
                return type.cast(controller.get());
            }
        }
        return null;
    }
}
