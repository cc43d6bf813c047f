package q1;

import com.google.common.collect.ImmutableList;

import java.util.List;

import r1.z_2;

/**
 * A group of {@linkplain Cue cues}.
 */
public final class CueGroup implements androidx.media3.common.d_2 
{

   /**
    * Shared group with no cues.
    */
   public static final CueGroup EMPTY =
      new CueGroup(ImmutableList.of() );

   public final ImmutableList<Cue> cues;

   static
   {
      z_2.F( 0 );
      z_2.F( 1 );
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
