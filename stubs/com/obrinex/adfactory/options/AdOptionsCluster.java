// Stand-in for the ad SDK's core: the parsed options of one ad.
package com.obrinex.adfactory.options;

public class AdOptionsCluster {
}
