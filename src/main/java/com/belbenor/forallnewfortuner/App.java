/*
 * Keeps a static handle to the running Application, set in onCreate, plus two public slots that
 * other classes fill and clear. getInstance returns null until onCreate has run.
 */
package com.belbenor.forallnewfortuner;

import android.app.Application;

import com.belbenor.forallnewfortuner.activities.SearchActivity;
import com.belbenor.forallnewfortuner.fragments.BaseConversationFragment;

public class App extends Application {

    private static App instance;
    public SearchActivity opponentsActivity;
    public BaseConversationFragment baseConversationFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }
}
