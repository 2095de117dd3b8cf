// Stand-in for the ad service: which ads it may show.
package com.obrinex.sadmanager.support;

public enum SAdManagerStatus {
    AllElemets,
    Nothing
}
