// Stand-in for the ad service: one item of a flow.
package com.obrinex.sadmanager.smartadsbehavior.flow;

public class FlowItem {
    private final Object content;

    FlowItem(Object content) {
        this.content = content;
    }
}
