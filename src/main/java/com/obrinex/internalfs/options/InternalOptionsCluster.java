/*
 * Holds one InternalAdOptions as an AdOptionsCluster; it is null until setInternalAdOptions is
 * called and can be replaced at any time.
 */
package com.obrinex.internalfs.options;

import com.obrinex.adfactory.options.AdOptionsCluster;

public class InternalOptionsCluster extends AdOptionsCluster {
    private InternalAdOptions internalAdOptions;

    public InternalAdOptions getInternalAdOptions() {
        return internalAdOptions;
    }

    public void setInternalAdOptions(InternalAdOptions internalAdOptions) {
        this.internalAdOptions = internalAdOptions;
    }
}
