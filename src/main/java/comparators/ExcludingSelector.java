package comparators;

import android.os.SystemClock;
import android.util.Pair;

import collect.CollectionHelper;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import media.SourceUrl;

/** Randomly selects tracks, excluding those that are explicitly excluded. */
public final class ExcludingSelector {

  /**
   * Keyed by the (location, weight) pairs of the chosen group. The same group keeps returning the
   * same track instead of a new random pick.
   */
  public final HashMap<List<Pair<String, Integer>>, SourceUrl> selectionCache;
  public final Random random;
  public final HashMap<String, Long> excludedTracks;
  public final HashMap<Integer, Long> excludedGroups;

  /** Creates an instance. */
  public ExcludingSelector() {
    random = new Random();
    selectionCache = new HashMap<>();
    excludedTracks = new HashMap<>();
    excludedGroups = new HashMap<>();
  }

  /**
   * Adds an id to the excluded list, keeping the later expiry if it is already excluded.
   *
   * @param trackId identifier to exclude
   * @param exclusionDurationMs the elapsed-realtime at which the exclusion ends
   */
  public static <T> void putMaxExpiry(
          T trackId, long exclusionDurationMs, HashMap<T, Long> excludedIds)
  {
    // Keeps the later expiry. For example, an existing 5000 and a new 3000 leave 5000.
    long newExpiry = exclusionDurationMs;
    if (excludedIds.containsKey(trackId)) {
      newExpiry = Math.max(newExpiry, excludedIds.get(trackId));
    }
    excludedIds.put(trackId, newExpiry);
  }

  /** Removes any exclusions that have expired. */
  public static void removeExpired(long currentTime, HashMap<?, Long> excludedTracks) {
    // Keys are collected first and removed afterwards, because removing from a HashMap while
    // iterating its entry set would throw.
    ArrayList<Object> toRemove = new ArrayList<>();
    for (Map.Entry<?, Long> entry : excludedTracks.entrySet()) {
      // An expiry equal to the current time already counts as expired.
      if (entry.getValue() <= currentTime) {
        toRemove.add(entry.getKey());
      }
    }
    for (int i = 0; i < toRemove.size(); i++) {
      excludedTracks.remove(toRemove.get(i));
    }
  }

  /**
   * Returns the tracks that are not currently excluded.
   *
   * @param tracks The tracks to filter.
   */
  public final ArrayList<SourceUrl> filterAvailable(ImmutableList<SourceUrl> tracks) {
    long currentTime = SystemClock.elapsedRealtime();
    removeExpired(currentTime, excludedTracks);
    removeExpired(currentTime, excludedGroups);
    ArrayList<SourceUrl> enabledTracks = new ArrayList<>();
    for (int i = 0; i < tracks.size(); i++) {
      SourceUrl track = tracks.get(i);
      // A track is excluded if its location is excluded or its whole priority group is.
      if (!excludedTracks.containsKey(track.location) && !excludedGroups.containsKey(track.priority)) {
        enabledTracks.add(track);
      }
    }
    return enabledTracks;
  }

  /**
   * Randomly selects a track from the set not excluded.
   *
   * @param tracks the tracks to select from
   * @return the selection
   */
  public final SourceUrl selectRandomTrack(ImmutableList<SourceUrl> tracks) {
    ArrayList<SourceUrl> enabledTracks = filterAvailable(tracks);
    if (enabledTracks.size() < 2) {
      // With no track left this returns null. With one, it returns that track.
      return (SourceUrl) CollectionHelper.firstOrDefault(enabledTracks, null);
    }
    Collections.sort(enabledTracks, new SortComparator(0));
    ArrayList<Pair<String, Integer>> trackIdentifiers = new ArrayList<>();
    // Only the leading run of tracks sharing the first track's priority is considered, so the sort
    // must place equal priorities next to each other.
    int groupIndex = enabledTracks.get(0).priority;
    for (int i = 0; i < enabledTracks.size(); i++) {
      SourceUrl track = enabledTracks.get(i);
      if (groupIndex == track.priority) {
        Pair<String, Integer> pair = new Pair<>(track.location, track.weight);
        trackIdentifiers.add(pair);
      } else {
        break;
      }
    }
    if (trackIdentifiers.size() == 1) {
      return enabledTracks.get(0);
    }
    SourceUrl selected = selectionCache.get(trackIdentifiers);
    if (selected == null) {
      List<SourceUrl> bestTracks = enabledTracks.subList(0, trackIdentifiers.size());
      int totalWeight = 0;
      for (int i = 0; i < bestTracks.size(); i++) {
        totalWeight += bestTracks.get(i).weight;
      }
      // The group's weights must sum to a positive value, or nextInt throws. For weights 1 and 3
      // the total is 4: draw 0 picks the first, 1–3 the second.
      int selection = random.nextInt(totalWeight);
      int current = 0;
      for (int i = 0; i < bestTracks.size(); i++) {
        selected = bestTracks.get(i);
        current += selected.weight;
        if (selection < current) {
          break;
        }
      }
      // If the loop ends without a match, the last track is taken.
      if (selection >= current) {
        selected = (SourceUrl) CollectionHelper.last(bestTracks);
      }
      selectionCache.put(trackIdentifiers, selected);
    }
    return selected;
  }
}
