/*
 * Each field is typed Object and cast where it is used. As a result, get works only on an instance
 * built with the provider constructor, and visit works only on one built with the no-argument
 * constructor, whose second field is a CompactMap from node to adjacency list. visit is a
 * depth-first topological sort that appends every dependency before the node that needs it.
 */
package scheduling2;

import android.content.Context;

import scheduling.CredentialResponse;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Provider;

import collection.CompactMap;

import app.inject.Factory;

import jobs.ConfiguredScheduler;

import pools.ObjectPool;

import storage.Preferences;

import time.DataSource2Provider;

/**
 * Serves two uses: a factory that builds a {@link ConfiguredScheduler} from providers,
 * and a dependency graph that is sorted with {@link #visit}. Each field holds the value
 * of whichever use the instance was created for.
 */
public final class TransportBackendFactory implements Factory
{
	public final Object contextOrPool;
	public final Object preferencesOrGraph;
	public final Object configOrSorted;
	public final Object clockOrTempMarks;

	public TransportBackendFactory(
			Provider applicationContextProvider,
			Provider wallClockProvider,
			CredentialResponse configProvider) {
		// The monotonic clock comes from a shared instance rather than a constructor argument.
		DataSource2Provider monotonicClockProvider =
				DataSource2Provider.INSTANCE;
		this.contextOrPool = applicationContextProvider;
		this.preferencesOrGraph = wallClockProvider;
		this.configOrSorted = configProvider;
		this.clockOrTempMarks = monotonicClockProvider;
	}

    @Override
	public final Object get() {
		// Each call reads every provider again and builds a new scheduler.
		Context context = (Context) ((Provider) contextOrPool).get();
		Preferences preferences = (Preferences) ((Provider) preferencesOrGraph).get();
		SchedulerConfig config = (SchedulerConfig) ((Provider) configOrSorted).get();
		// The clock is fetched but not passed to the scheduler
		((Provider) clockOrTempMarks).get();
		return new ConfiguredScheduler(context, preferences, config);
	}

	public final void visit(Object obj, ArrayList<Object> list, HashSet<Object> tempMark)
	{
		// Nodes already placed return at once, so shared dependencies appear only once.
		if (list.contains(obj))
		{
			return;
		}

		// The node is still on the current path, so this is a cycle. For example, A→B→A throws on
		// the second A.
		if (tempMark.contains(obj))
		{
			throw new RuntimeException("This graph contains cyclic dependencies");
		}

		tempMark.add(obj);
		// A node with no entry is treated as a leaf.
		ArrayList<Object> neighbours = (ArrayList<Object>) ((CompactMap) preferencesOrGraph).getOrDefault(obj, null);
		if (neighbours != null)
		{
			for (int i = 0, n = neighbours.size(); i < n; i++)
			{
				Object neighbour = neighbours.get(i);
				visit(neighbour, list, tempMark);
			}
		}

		// Example: A→[B, C] appends B, then C, then A.
		tempMark.remove(obj);
		list.add(obj);
	}

	public TransportBackendFactory() {
  		// visit reads only the graph map and uses the list and set passed to it.
  		contextOrPool = new ObjectPool<>(10);
  		preferencesOrGraph = new CompactMap<>();
  		configOrSorted = new ArrayList<>();
		clockOrTempMarks = new HashSet<>();
	}
}
