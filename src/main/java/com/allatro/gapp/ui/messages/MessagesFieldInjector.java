/*
 * Gives a messages fragment its presenter, font and analytics through three independent static
 * setters; each plain field write overwrites earlier values and accepts null.
 */
package com.allatro.gapp.ui.messages;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.ui.customviews.AllatroFont;

public final class MessagesFieldInjector {

    public static void setPresenter(MessagesFragment target, MessagesPresenter presenter){
        target.presenter = presenter;
    }

    public static void setAllatroFont(MessagesFragment target, AllatroFont allatroFont){
        target.allatroFont = allatroFont;
    }

    public static void setAnalytics(MessagesFragment target, Analytics analytics){
        target.analytics = analytics;
    }
}
