// Stand-in for the ad SDK's core: one group of parsed options.
package com.obrinex.adfactory.options;

import java.io.Serializable;

public class AdOption implements Serializable {
}
