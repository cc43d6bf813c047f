/*
 * Decodes variable-width integers from a media extractor input, and can instead collect objects
 * into a fixed array. In the integer format, the leading zero bits of the first byte give the
 * count of bytes that follow. The constructor sets the buffer type: readVarInt needs the
 * no-argument one and append the int one, or the cast throws ClassCastException. position counts
 * bytes consumed or slots filled.
 */
package app.ondemand;

import java.io.IOException;

import androidx.media3.extractor.ExtractorInput;

import androidx.media3.common.util.ParsableByteArray;

public final class ElementReader
{
   // --------------------------------------------------------------------------
   // Public Members
   //---------------------------------------------------------------------------

   public final Object buffer;
   public int position;

   // --------------------------------------------------------------------------
   // Constructors
   //---------------------------------------------------------------------------
   public ElementReader()
   {
      buffer = new ParsableByteArray( 8 );
   }

   public ElementReader( final int maxTrackCount )
   {
      buffer = new Object[256];
   }

   // --------------------------------------------------------------------------
   // Public Methods
   //---------------------------------------------------------------------------
   public long readVarInt( final ExtractorInput input ) throws IOException
   {
      final ParsableByteArray atom = (ParsableByteArray)buffer;
      input.readFully( atom.getData(), 0, 1, false );
      final int expanded = atom.getData()[0] & 0xFF;

      // A zero first byte has no marker bit, so no length can be found and the sentinel is
      // returned without moving position.
      if ( expanded == 0 )
      {
         // malformed variable-width integer
         return Long.MIN_VALUE;
      }

      int mask = 1 << 7;
      int length = 0;

      // For example, a first byte of 0x41 has one leading zero, so length is 1 and clearing marker
      // 0x40 leaves 1. A following byte of 0x02 then gives 0x0102 = 258, and position grows by 2.
      while ( ( expanded & mask ) == 0 )
      {
         mask >>= 1;
         length++;
      }

      long value = expanded & ~mask;

      // length is at most 7 because the first byte is nonzero, so the extra bytes fit in indices 1
      // to 7 of the 8-byte buffer.
      input.readFully( atom.getData(), 1, length, false );

      for ( int i = 0; i < length; i++ )
      {
         value <<= 8;
         value += atom.getData()[i + 1] & 0xFF;
      }

      // Account for the bytes read in byte-wise decoding
      position += length + 1;

      return value;
   }

   public void append( final Object value )
   {
      final Object[] bufferObj = (Object[])buffer;
      // Once all 256 slots are filled, further values are dropped and position stays at 256.
      if ( position < bufferObj.length )
      {
         bufferObj[position] = value;
         position++;
      }
   }
}
