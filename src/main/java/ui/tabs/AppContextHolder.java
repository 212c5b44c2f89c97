/*
 * Keeps one process-wide Application reference, which stays null until setApplication stores it.
 */
package ui.tabs;

import android.app.Application;

public class AppContextHolder {

    public static Application application;

    public static void setApplication(Application app){
        application = app;
    }
}
