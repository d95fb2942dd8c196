/*
 * Plain holder grouping an Activity with a name, a flag and a Bundle.
 */
package com.cm.kinfoc;

import android.app.Activity;
import android.os.Bundle;

public class ActivityHolder {

    public Activity activity = null;
    public String name = null;
    public boolean flag = false;
    public Bundle bundle = null;


}
