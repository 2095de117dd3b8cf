// Stand-in for the ad SDK's core: a loaded ad item.
package com.obrinex.adfactory.base;

import android.content.Context;

import io.reactivex.Observable;

public interface IBaseEntity {
    Observable<Object> loadResource(Context context, String params);
}
