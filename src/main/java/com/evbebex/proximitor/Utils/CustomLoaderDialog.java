/*
 * Plain Dialog subclass that passes the context through and adds no behaviour of its own.
 */
package com.evbebex.proximitor.Utils;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class CustomLoaderDialog extends Dialog {

    public CustomLoaderDialog(@NonNull Context context) {
        super(context);
    }
}
