// Stand-in for the ad SDK's core: an ad item built from its loaded parameters (banner_id, type, ...).
package com.obrinex.adfactory.base;

import com.obrinex.rxbase.exceptions.EcoRuntimeException;

import io.reactivex.Observable;

import java.util.Map;

public abstract class BaseEntity implements IBaseEntity {
    protected EcoRuntimeException exception;
    private final Map<String, Object> parameters;
    private String bannerId;
    private String type;

    protected BaseEntity(Map<String, Object> parameters) {
        this.parameters = parameters;
        parseParams(parameters);
    }

    public void parseParams(Map<String, Object> parameters) {
        bannerId = (String) parameters.get("banner_id");
        type = (String) parameters.get("type");
    }

    protected Observable<Map<String, Object>> getParams() {
        return Observable.just(parameters);
    }

    protected String getBannerId() {
        return bannerId;
    }

    protected String getType() {
        return type;
    }
}
