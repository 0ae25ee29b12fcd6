package unnamed;

import android.os.Bundle;

/** Receives what a service hands on, packed in a Bundle. */
public abstract class BaseBundleReceiver {
    public abstract void onReceive(Bundle bundle);
}
