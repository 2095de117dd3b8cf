// Stand-in for the ad service: the flow of a behaviour config, a list of items.
package com.obrinex.sadmanager.smartadsbehavior.flow;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class Flow {
    private final List<?> items;

    public Flow(Map<String, Object> flow) {
        Object items = flow.get("items");
        this.items = items instanceof List ? (List<?>) items : java.util.Collections.emptyList();
    }

    public Observable<FlowItem> getFlowItem(int index) {
        return index < items.size() ? Observable.just(new FlowItem(items.get(index))) : Observable.empty();
    }
}
