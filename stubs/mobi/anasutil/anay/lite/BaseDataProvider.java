// Stand-in for the mobi.anasutil analytics SDK's BaseDataProvider (proprietary, not served): the Google
// advertising id comes from Play services, which this host lacks, so no id is known (null).
package mobi.anasutil.anay.lite;

import android.content.Context;

public class BaseDataProvider {
    public static String getGaid(Context context) {
        return null;
    }
}
