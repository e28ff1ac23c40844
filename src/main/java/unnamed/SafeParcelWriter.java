/*
 * Serializes fields into a Parcel as tagged records: each field starts with a header int whose low
 * 16 bits hold the field id and whose high 16 bits hold the payload size. Fixed-size values write
 * that size directly. Variable-size values set the size bits to all ones, write a placeholder int
 * and backfill the real byte length after the payload. Objects are bracketed by beginObjectHeader
 * and finishObjectHeader, called as a pair with the returned start position, and field headers
 * nest inside. Nullable variants write nothing for null, or an empty header when required is true.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

public class SafeParcelWriter {
   public static int beginObjectHeader(@RecentlyNonNull Parcel parcel) {
      // Passes a fixed id; the object's byte length is backfilled by finishObjectHeader.
      return beginVariableHeader(parcel, 20293);
   }

   public static void finishObjectHeader(@RecentlyNonNull Parcel parcel, int start) {
      finishVariableHeader(parcel, start);
   }

   public static void writeBoolean(@RecentlyNonNull Parcel parcel, int id, boolean value) {
      writeHeader(parcel, id, 4);
      parcel.writeInt(value ? 1 : 0);
   }

   public static void writeBooleanObject(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Boolean value, boolean required) {
      // Null with required false leaves no trace; with required true a zero-size header is
      // written.
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         writeHeader(parcel, id, 4);
         parcel.writeInt(value ? 1 : 0);
      }
   }

   public static void writeBundle(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Bundle value, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         // id is reused to hold the payload start returned by beginVariableHeader.
         id = beginVariableHeader(parcel, id);
         parcel.writeBundle(value);
         finishVariableHeader(parcel, id);
      }
   }

   public static void writeDoubleObject(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Double value, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         // Doubles and longs declare 8 bytes; booleans, ints and floats declare 4.
         writeHeader(parcel, id, 8);
         parcel.writeDouble(value);
      }
   }

   public static void writeFloatObject(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Float value, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         writeHeader(parcel, id, 4);
         parcel.writeFloat(value);
      }
   }

   public static void writeBinder(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull IBinder value, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         id = beginVariableHeader(parcel, id);
         parcel.writeStrongBinder(value);
         finishVariableHeader(parcel, id);
      }
   }

   public static void writeInt(@RecentlyNonNull Parcel parcel, int id, int value) {
      writeHeader(parcel, id, 4);
      parcel.writeInt(value);
   }

   public static void writeIntArray(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull int[] value, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         id = beginVariableHeader(parcel, id);
         parcel.writeIntArray(value);
         finishVariableHeader(parcel, id);
      }
   }

   public static void writeLong(@RecentlyNonNull Parcel parcel, int id, long value) {
      writeHeader(parcel, id, 8);
      parcel.writeLong(value);
   }

   public static void writeLongObject(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Long value, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         writeHeader(parcel, id, 8);
         parcel.writeLong(value);
      }
   }

   public static void writeParcelable(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull Parcelable value, int flags, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         id = beginVariableHeader(parcel, id);
         value.writeToParcel(parcel, flags);
         finishVariableHeader(parcel, id);
      }
   }

   public static void writeString(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull String value, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         id = beginVariableHeader(parcel, id);
         parcel.writeString(value);
         finishVariableHeader(parcel, id);
      }
   }

   public static void writeStringList(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull List<String> value, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         id = beginVariableHeader(parcel, id);
         parcel.writeStringList(value);
         finishVariableHeader(parcel, id);
      }
   }

   public static <T extends Parcelable> void writeParcelableArray(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull T[] value, int flags, boolean required) {
      if (value == null) {
         if (required) {
            writeHeader(parcel, id, 0);
         }

      } else {
         // Layout: the element count, then for each element either 0 for null or a length int
         // followed by that element's bytes.
         id = beginVariableHeader(parcel, id);
         int length = value.length;
         parcel.writeInt(length);

         for(int index = 0; index < length; ++index) {
            Parcelable item = value[index];
            if (item == null) {
               parcel.writeInt(0);
            } else {
               writeParcelableInternal(parcel, item, flags);
            }
         }

         finishVariableHeader(parcel, id);
      }
   }

   public static <T extends Parcelable> void writeParcelableList(@RecentlyNonNull Parcel parcel, int id, @RecentlyNonNull List<T> value, boolean isRequired) {
      if (value == null) {
         if (isRequired) {
            writeHeader(parcel, id, 0);
         }
      } else {
         int start = beginVariableHeader(parcel, id);
         int size = value.size();
         parcel.writeInt(size);

         for(int index = 0; index < size; ++index) {
            T item = value.get(index);
            if (item == null) {
               parcel.writeInt(0);
            } else {
               // Always passes flags 0, whereas writeParcelableArray forwards the caller's flags.
               writeParcelableInternal(parcel, item, 0);
            }
         }

         finishVariableHeader(parcel, start);
      }

   }

   // Packs the field id into the low 16 bits and the payload size into the high 16 bits
   private static void writeHeader(Parcel parcel, int id, int size) {
      // Example: id 2 with size 4 gives 0x00040002; an id or size above 0xFFFF would spill into
      // the other half.
      parcel.writeInt(id | size << 16);
   }

   // Writes a header with a placeholder size and returns the position where the payload starts
   private static int beginVariableHeader(Parcel parcel, int id) {
      // OR with -65536 sets all 16 size bits, signalling that the real size follows in the next
      // int.
      parcel.writeInt(id | -65536);
      parcel.writeInt(0);
      // The returned position is just past the placeholder, which finishVariableHeader reaches as
      // start - 4.
      return parcel.dataPosition();
   }

   // Goes back and fills in the payload size written as a placeholder by beginVariableHeader
   private static void finishVariableHeader(Parcel parcel, int start) {
      int end = parcel.dataPosition();
      parcel.setDataPosition(start - 4);
      // Example: start 108, end 140; 32 is written at 104, and the position returns to 140 so
      // later writes append.
      parcel.writeInt(end - start);
      parcel.setDataPosition(end);
   }

   private static <T extends Parcelable> void writeParcelableInternal(Parcel parcel, T value, int flags) {
      int headerPosition = parcel.dataPosition();
      // The 1 is a placeholder overwritten with the element's byte length once it is written, so a
      // null element shows 0 and a written one shows its length.
      parcel.writeInt(1);
      int start = parcel.dataPosition();
      value.writeToParcel(parcel, flags);
      int end = parcel.dataPosition();
      parcel.setDataPosition(headerPosition);
      parcel.writeInt(end - start);
      parcel.setDataPosition(end);
   }
}
