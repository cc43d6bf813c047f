package q1;

import com.google.common.collect.ImmutableList;

import java.util.List;

import androidx.media3.common.util.Util;

/**
 * A group of {@linkplain Cue cues}.
 */
public final class CueGroup implements androidx.media3.common.Bundleable 
{

   /**
    * Shared group with no cues.
    */
   public static final CueGroup EMPTY =
      new CueGroup(ImmutableList.of() );

   public final ImmutableList<Cue> cues;

   static
   {
      Util.intToStringMaxRadix( 0 );
      Util.intToStringMaxRadix( 1 );
   }

   /**
    * Creates a new instance with the given cues.
    *
    * @param cues The cues included in the group.
    */

   public CueGroup(List<Cue> cues) 
   {
      // copyOf snapshots the list, so later changes to the caller's list do not show; a null
      // element throws NullPointerException.
      this.cues = ImmutableList.copyOf( cues );
   }

}
