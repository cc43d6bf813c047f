/*
 * Holds one immutable subtitle cue: either text or a bitmap, plus alignment, line, position, size,
 * window colour, vertical and shear settings. The mutable Builder gathers values, starting from
 * unset sentinels or from an existing cue, and build passes them through the constructor, which
 * enforces the text-or-bitmap rule. EMPTY is a shared cue with empty text. The FIELD_ keys name
 * each property for Bundle storage. equals and hashCode cover every property, and bitmaps are
 * compared by pixels.
 */
package q1;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Objects;

import androidx.media3.common.util.Util;

/** 
 * A subtitle cue holding either text or a bitmap, together with its layout properties.
 */
public final class Cue implements androidx.media3.common.Bundleable 
{
   /**
    * A fresh Builder has neither text nor bitmap, so build throws until one of them is set.
    */
   public static final class Builder 
   {

      public CharSequence text;
      public Bitmap bitmap;
      public Layout.Alignment textAlignment;
      public Layout.Alignment multiRowAlignment;
      public float line;
      public int lineType;
      public int lineAnchor;
      public float position;
      public int positionAnchor;
      public int textSizeType;
      public float textSize;
      public float bitmapHeight;
      public float lineSize;
      public boolean windowColorSet;
      public int windowColor;
      public int verticalType;
      public float shearDegrees;

      public Builder() 
      {
         text = null;
         bitmap = null;
         textAlignment = null;
         multiRowAlignment = null;
         // Float properties start at DIMEN_UNSET and int types at Integer.MIN_VALUE, marking them
         // as not given.
         line = DIMEN_UNSET;
         lineType = Integer.MIN_VALUE;
         lineAnchor = Integer.MIN_VALUE;
         position = DIMEN_UNSET;
         positionAnchor = Integer.MIN_VALUE;
         textSizeType = Integer.MIN_VALUE;
         textSize = DIMEN_UNSET;
         bitmapHeight = DIMEN_UNSET;
         lineSize = DIMEN_UNSET;
         windowColorSet = false;
         // Black is stored as the window colour, but windowColorSet stays false, so the colour is
         // not marked as chosen.
         windowColor = Color.BLACK;
         // shearDegrees is not set here, so it keeps the float default of 0.
         verticalType = Integer.MIN_VALUE;
      }

      /**
       * Copies every property, so build on an unchanged copy gives a cue equal to the source.
       */
      public Builder( Cue cue ) 
      {
         text = cue.text;
         bitmap = cue.bitmap;
         textAlignment = cue.textAlignment;
         multiRowAlignment = cue.multiRowAlignment;
         line = cue.line;
         lineType = cue.lineType;
         lineAnchor = cue.lineAnchor;
         position = cue.position;
         positionAnchor = cue.positionAnchor;
         textSizeType = cue.textSizeType;
         textSize = cue.textSize;
         bitmapHeight = cue.bitmapHeight;
         lineSize = cue.lineSize;
         windowColorSet = cue.windowColorSet;
         windowColor = cue.windowColor;
         verticalType = cue.verticalType;
         shearDegrees = cue.shearDegrees;
      }

      /**
       * Arguments follow the constructor's order, in which bitmap comes fourth, after the two
       * alignments.
       */
      public Cue build() 
      {
         return new Cue(
            text,
            textAlignment,
            multiRowAlignment,
            bitmap,
            line,
            lineType,
            lineAnchor,
            position,
            positionAnchor,
            textSizeType,
            textSize,
            bitmapHeight,
            lineSize,
            windowColorSet,
            windowColor,
            verticalType,
            shearDegrees);
      }
   }
   public static final Cue EMPTY;

   /**
    * DIMEN_UNSET is declared lower down, but as a compile-time constant it is inlined, so the
    * builder already sees its value here rather than 0.
    */
   static
   {
      final Builder builder = new Builder();
      builder.text = "";
      // Empty text meets the text-or-bitmap rule without any bitmap.
      EMPTY = builder.build();
   }

   /**
    * This equals -Float.MAX_VALUE, the most negative finite float, and serves as the unset marker
    * for float dimensions.
    */
   public static final float DIMEN_UNSET = -3.4028235E38F;
   public final CharSequence text;
   public final Bitmap bitmap;
   public final Layout.Alignment textAlignment;

   public final Layout.Alignment multiRowAlignment;

   public final float line;
   public final int lineType;
   public final int lineAnchor;
   public final float position;
   public final int positionAnchor;
   public final int textSizeType;
   public final float textSize;
   public final float bitmapHeight;

   public final float lineSize;

   public final boolean windowColorSet;
   public final int windowColor;

   public final int verticalType;

   public final float shearDegrees;

   /**
    * Keys are the numbers written in base 36, so 0 gives "0", 10 gives "a" and 16 gives "g";
    * changing a number changes the key.
    */
   public static final String FIELD_TEXT = Util.intToStringMaxRadix( 0 );
   public static final String FIELD_TEXT_ALIGNMENT = Util.intToStringMaxRadix( 1 );
   public static final String FIELD_MULTI_ROW_ALIGNMENT = Util.intToStringMaxRadix( 2 );
   public static final String FIELD_BITMAP = Util.intToStringMaxRadix( 3 );
   public static final String FIELD_LINE = Util.intToStringMaxRadix( 4 );
   public static final String FIELD_LINE_TYPE = Util.intToStringMaxRadix( 5 );
   public static final String FIELD_LINE_ANCHOR = Util.intToStringMaxRadix( 6 );
   public static final String FIELD_POSITION = Util.intToStringMaxRadix( 7 );
   public static final String FIELD_POSITION_ANCHOR = Util.intToStringMaxRadix( 8 );
   public static final String FIELD_TEXT_SIZE = Util.intToStringMaxRadix( 9 );
   public static final String FIELD_TEXT_SIZE_TYPE = Util.intToStringMaxRadix( 10 );
   public static final String FIELD_WINDOW_COLOR = Util.intToStringMaxRadix( 11 );
   public static final String FIELD_WINDOW_COLOR_SET = Util.intToStringMaxRadix( 12 );
   public static final String FIELD_VERTICAL_TYPE = Util.intToStringMaxRadix( 13 );
   public static final String FIELD_SHEAR_DEGREES = Util.intToStringMaxRadix( 14 );
   public static final String FIELD_SIZE = Util.intToStringMaxRadix( 15 );
   public static final String FIELD_BITMAP_HEIGHT = Util.intToStringMaxRadix( 16 );

   public static final o1.c_2 CREATOR = new o1.c_2( 8 );
   public Cue(
      CharSequence text,
      Layout.Alignment textAlignment,
      Layout.Alignment multiRowAlignment,
      Bitmap bitmap,
      float line,
      int lineType,
      int lineAnchor,
      float position,
      int positionAnchor,
      int textSizeType,
      float textSize,
      float bitmapHeight,
      float lineSize,
      boolean windowColorSet,
      int windowColor,
      int verticalType,
      float shearDegrees) 
   {

      // exactly one of text and bitmap must be given
      if ( text == null )
      {
         // With no text, a null bitmap throws NullPointerException.
         Objects.requireNonNull( bitmap );
      }
      else
      {
         // With text, a bitmap as well throws IllegalArgumentException, so a cue never holds both.
         androidx.media3.common.util.Assertions.checkArgument( bitmap == null );
      }

      if ( text instanceof Spanned ) 
      {
         // Spanned text is copied into a SpannedString, so later edits to the caller's text do not
         // change the cue while its spans are kept.
         this.text = SpannedString.valueOf( text );
      }
      else if ( text != null ) 
      {
         // Plain text is turned into a String, which is immutable.
         this.text = text.toString();
      } 
      else
      {
         this.text = null;
      }

      this.textAlignment = textAlignment;
      this.multiRowAlignment = multiRowAlignment;
      this.bitmap = bitmap;
      this.line = line;
      this.lineType = lineType;
      this.lineAnchor = lineAnchor;
      this.position = position;
      this.positionAnchor = positionAnchor;
      this.bitmapHeight = bitmapHeight;
      this.lineSize = lineSize;
      this.windowColorSet = windowColorSet;
      this.windowColor = windowColor;
      this.textSizeType = textSizeType;
      this.textSize = textSize;
      this.verticalType = verticalType;
      this.shearDegrees = shearDegrees;
   }



   @Override
   public boolean equals( Object obj ) 
   {
      if ( this == obj )
      {
         return true;
      }
      // getClass rather than instanceof is used, so only objects of exactly this class can be
      // equal.
      if ( obj == null || getClass() != obj.getClass() )
      {
         return false;
      }

      Cue other = (Cue) obj;

      // Whether the bitmaps are equal.
      boolean bitmapsAreEqual;
      if ( this.bitmap == null )
      {
         bitmapsAreEqual = other.bitmap == null;
      }
      else 
      {
         // sameAs compares size, config and pixels, so two separate bitmaps with the same image
         // count as equal.
         bitmapsAreEqual = other.bitmap != null && this.bitmap.sameAs( other.bitmap );
      }

      // TextUtils.equals compares characters, so span markup is ignored. Floats use ==, so a NaN
      // value never equals itself and such a cue is unequal even to a copy.
      return TextUtils.equals( this.text, other.text )
         && this.textAlignment == other.textAlignment
         && this.multiRowAlignment == other.multiRowAlignment
         && bitmapsAreEqual
         && this.line == other.line
         && this.lineType == other.lineType
         && this.lineAnchor == other.lineAnchor
         && this.position == other.position
         && this.positionAnchor == other.positionAnchor
         && this.bitmapHeight == other.bitmapHeight
         && this.lineSize == other.lineSize
         && this.windowColorSet == other.windowColorSet
         && this.windowColor == other.windowColor
         && this.textSizeType == other.textSizeType
         && this.textSize == other.textSize
         && this.verticalType == other.verticalType
         && this.shearDegrees == other.shearDegrees;
   }

   @Override
   public int hashCode() 
   {
      // Each primitive is boxed into the array, and the hash follows their order.
      return Arrays.hashCode( new Object[] {
         text,
         textAlignment,
         multiRowAlignment,
         bitmap,
         line,
         lineType,
         lineAnchor,
         position,
         positionAnchor,
         bitmapHeight,
         lineSize,
         windowColorSet,
         windowColor,
         textSizeType,
         textSize,
         verticalType,
         shearDegrees} );
   }
}
