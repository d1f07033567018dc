package app.customtabs;

import android.os.IInterface;

/**
 * Callback binder handed to the custom tabs service; only its binder is sent.
 */
public interface ICustomTabsCallback extends IInterface {
}
