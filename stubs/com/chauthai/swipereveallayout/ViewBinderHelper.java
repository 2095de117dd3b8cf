// Stand-in for the swipe-reveal-layout library (not served by a registry): keeps each row's open state by id
// across view recycling, and with openOnlyOne closes the other rows when one opens.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void bind(SwipeRevealLayout layout, String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.openListener = null;
        layout.setOpened(openIds.contains(id));
        layout.openListener = (changed, open) -> {
            if (!open) {
                openIds.remove(id);
                return;
            }
            if (openOnlyOne) {
                for (SwipeRevealLayout other : new HashSet<>(layouts.values())) {
                    if (other != changed) other.close();
                }
                openIds.clear();
            }
            openIds.add(id);
        };
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }
}
