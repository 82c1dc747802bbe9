// Stand-in for the ThinkAndroid library's application base class: only what this app uses.
package com.ta;

import android.app.Application;

public class TAApplication extends Application {
}
