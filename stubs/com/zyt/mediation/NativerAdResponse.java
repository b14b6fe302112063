// Stand-in for the com.zyt.mediation ad SDK (not served): a loaded native ad. The stand-in SDK
// never loads one.
package com.zyt.mediation;

import android.view.ViewGroup;

public interface NativerAdResponse {
    void show(ViewGroup container);
}
