// Stand-in for Toro's PlayerSelector: which of the rows that want to play a Container plays. DEFAULT plays them all,
// NONE plays none (the rows are still initialised, so they can be started by hand).
package im.ene.toro;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import im.ene.toro.widget.Container;

public interface PlayerSelector {
    PlayerSelector DEFAULT = (container, items) -> items;
    PlayerSelector NONE = (container, items) -> Collections.emptyList();

    Collection<ToroPlayer> select(Container container, List<ToroPlayer> items);
}
