/*
 * Holds three independent sets of data, each set up by a constructor. The no-argument and
 * collection constructors build a channel selection from copies of the given channels and ids,
 * with kind -1 and no providers. The four-argument constructor stores a kind, a module and two
 * providers. get builds a new RecentsModel on every call, from the first provider's Context and
 * the second's ProfileManager, whatever the kind. The states map and the machine are public fields
 * assigned from outside, and transitions are added by id.
 */
package transitions;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import app.statemachine.StateMachine;
import app.statemachine.Transition2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.ChannelData;
import recents.RecentsModel;

/**
 * A table of named entries, in three uses:
 * the states and transitions of a state machine (a subclass fills them, e.g. MessageWarden);
 * the channels a series recording may use and the ids picked among them;
 * and, built with a kind, the provider of the recents model for the dependency graph.
 */
public class TransitionTable implements Provider<Object> {

    // State machine: states by name, transitions by id, and the machine that runs them.
    public Map<String, Object> states;
    /**
     * A second addTransition with the same id replaces the earlier transition.
     */
    public final Map<String, Transition2> entries = new HashMap<>();
    public StateMachine machine;

    // Channel selection.
    public final List<ChannelData> channels;
    /**
     * A linked set drops duplicate ids and keeps first-insertion order; its contents stay mutable,
     * so the selection can change after construction.
     */
    public final LinkedHashSet<String> selectedIds;

    // Provider.
    public final int kind;
    public final Object module;
    public final Provider<?> first;
    public final Provider<?> second;

    public TransitionTable() {
        this(new ArrayList<ChannelData>(), new ArrayList<String>());
    }

    public TransitionTable(Collection<? extends ChannelData> channels, Collection<String> selectedIds) {
        this.channels = new ArrayList<>(channels);
        this.selectedIds = new LinkedHashSet<>(selectedIds);
        this.kind = -1;
        this.module = null;
        this.first = null;
        this.second = null;
    }

    public TransitionTable(int kind, Object module, Provider<?> first, Provider<?> second) {
        this.channels = new ArrayList<>();
        this.selectedIds = new LinkedHashSet<>();
        this.kind = kind;
        this.module = module;
        this.first = first;
        this.second = second;
    }

    public final void addTransition(String id, Transition2 transition) {
        entries.put(id, transition);
    }

    public final boolean isSelected(String id) {
        return selectedIds.contains(id);
    }

    public final boolean hasSelection() {
        return !selectedIds.isEmpty();
    }

    /** The picked channels, in channel order. */
    public final List<ChannelData> selectedChannels() {
        // The order follows channels, not the selection: channels a, b, c with ids {c, a} selected
        // give [a, c]. Selected ids that match no channel are skipped.
        List<ChannelData> result = new ArrayList<>();
        for (ChannelData channel : channels) {
            if (selectedIds.contains(channel.id)) {
                result.add(channel);
            }
        }
        return result;
    }

    public final ChannelData findChannel(String id) {
        for (ChannelData channel : channels) {
            // The first channel with that id wins; no match gives null.
            if (channel.id.equals(id)) {
                return channel;
            }
        }
        return null;
    }

    /** The recents model (kind 5): the dependency graph's provider of it. */
    @Override
    public Object get() {
        // The casts throw ClassCastException if the providers yield objects of other types.
        return new RecentsModel((Context) first.get(), (ProfileManager) second.get());
    }
}
