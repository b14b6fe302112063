/*
 * Sets isExtension to true and adds Filter5, Filter6 with the caller's sigma, then Filter7, in
 * that order.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;

public class FilterGroup567_Extensions extends BaseFilterGroup567{
    public FilterGroup567_Extensions(Context context,float filter6Sigma){
        this.isExtension = true;
        addFilter(new Filter5(context));
        addFilter(new Filter6(context,filter6Sigma));
        addFilter(new Filter7(context));
    }
}
